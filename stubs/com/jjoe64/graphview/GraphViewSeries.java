// Small working replacement for GraphView 3.x (not served in that version): a named series and its colour.
package com.jjoe64.graphview;

import java.util.Arrays;

public class GraphViewSeries {

    final String descripcion;
    final GraphViewSeriesStyle estilo;
    GraphViewDataInterface[] valores;

    public GraphViewSeries( String description, GraphViewSeriesStyle style, GraphViewDataInterface[] values ) {
        descripcion = description;
        estilo = style != null ? style : new GraphViewSeriesStyle();
        valores = values;
    }

    public GraphViewSeriesStyle getStyle() {
        return estilo;
    }

    // Keeps the last maxDataCount points. The graph shows them all, so there is nothing to scroll.
    public void appendData( GraphViewDataInterface value, boolean scrollToEnd, int maxDataCount ) {
        int desde = Math.max( 0, valores.length + 1 - maxDataCount );
        GraphViewDataInterface[] nuevos = Arrays.copyOfRange( valores, desde, valores.length + 1 );
        nuevos[nuevos.length - 1] = value;
        valores = nuevos;
    }

    public static class GraphViewSeriesStyle {
        public int color = 0xff0077cc;
    }
}
