// Small working replacement for GraphView 3.x (not served in that version): labels and legend style.
package com.jjoe64.graphview;

import android.graphics.Color;

public class GraphViewStyle {

    int anchoLeyenda = 120;
    int colorEtiquetasHorizontales = Color.GRAY;
    int colorEtiquetasVerticales = Color.GRAY;
    int numEtiquetasHorizontales = 3;

    public void setLegendWidth( int legendWidth ) {
        anchoLeyenda = legendWidth;
    }

    public void setHorizontalLabelsColor( int color ) {
        colorEtiquetasHorizontales = color;
    }

    public void setVerticalLabelsColor( int color ) {
        colorEtiquetasVerticales = color;
    }

    public void setNumHorizontalLabels( int numHorizontalLabels ) {
        numEtiquetasHorizontales = numHorizontalLabels;
    }
}
