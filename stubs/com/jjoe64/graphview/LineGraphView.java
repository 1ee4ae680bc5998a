// Small working replacement for GraphView 3.x (not served in that version): the graph of lines.
package com.jjoe64.graphview;

import android.content.Context;

public class LineGraphView extends GraphView {

    public LineGraphView( Context context, String title ) {
        super( context, title );
    }
}
