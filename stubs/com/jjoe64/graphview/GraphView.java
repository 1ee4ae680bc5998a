// Small working replacement for GraphView 3.x (not served in that version): title, series as lines, axis
// labels and legend at the bottom. No touch scrolling or zooming: it always shows every point.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class GraphView extends View {

    public enum LegendAlign { BOTTOM }

    private final String titulo;
    private final GraphViewStyle estilo = new GraphViewStyle();
    private final List<GraphViewSeries> series = new ArrayList<>();
    private final Paint pintura = new Paint( Paint.ANTI_ALIAS_FLAG );
    private final RectF area = new RectF();
    private boolean mostrarLeyenda;
    private double minX, maxX, minY, maxY;

    public GraphView( Context context, String title ) {
        super( context );
        titulo = title;
    }

    /**
     * Y bounds come only from this call, where the real graph otherwise fits Y to the data; X is
     * recomputed from the points on every draw.
     */
    public void setManualYAxisBounds( double max, double min ) {
        maxY = max;
        minY = min;
    }

    public void setScrollable( boolean scrollable ) {
    }

    public void setScalable( boolean scalable ) {
    }

    public void setShowLegend( boolean showLegend ) {
        mostrarLeyenda = showLegend;
    }

    /**
     * The argument is ignored; the legend is always drawn under the graph, whatever alignment is
     * asked for.
     */
    public void setLegendAlign( LegendAlign legendAlign ) {
    }

    public GraphViewStyle getGraphViewStyle() {
        return estilo;
    }

    public void addSeries( GraphViewSeries serie ) {
        series.add( serie );
    }

    public void redrawAll() {
        invalidate();
    }

    private float enX( double x ) {
        return area.left + (float) ( ( x - minX ) / Math.max( maxX - minX, 1 ) * area.width() );
    }

    private float enY( double y ) {
        return area.bottom - (float) ( ( y - minY ) / ( maxY - minY ) * area.height() );
    }

    @Override
    protected void onDraw( Canvas lienzo ) {
        float texto = 14 * getResources().getDisplayMetrics().density;
        int filasLeyenda = mostrarLeyenda ? series.size() : 0;
        pintura.setTextSize( texto );
        pintura.setStrokeWidth( texto / 5 );
        area.set( pintura.measureText( "" + Math.round( maxY ) ) + texto / 2, texto * 2, getWidth() - texto, getHeight() - texto * ( filasLeyenda + 2 ) );
        minX = Double.MAX_VALUE;
        maxX = -Double.MAX_VALUE;
        for ( GraphViewSeries serie : series ) {
            for ( GraphViewDataInterface punto : serie.valores ) {
                minX = Math.min( minX, punto.getX() );
                maxX = Math.max( maxX, punto.getX() );
            }
        }

        pintura.setTextAlign( Paint.Align.CENTER );
        pintura.setColor( Color.BLACK );
        lienzo.drawText( titulo, getWidth() / 2f, texto * 1.3f, pintura );
        pintura.setColor( estilo.colorEtiquetasHorizontales );
        for ( int i = 0; minX <= maxX && i < estilo.numEtiquetasHorizontales; i++ ) {
            double x = minX + ( maxX - minX ) * i / Math.max( 1, estilo.numEtiquetasHorizontales - 1 );
            lienzo.drawText( "" + Math.round( x ), enX( x ), area.bottom + texto * 1.3f, pintura );
        }
        pintura.setTextAlign( Paint.Align.LEFT );
        pintura.setColor( estilo.colorEtiquetasVerticales );
        lienzo.drawText( "" + Math.round( maxY ), 0, area.top + texto / 2, pintura );
        lienzo.drawText( "" + Math.round( minY ), 0, area.bottom, pintura );

        for ( int i = 0; i < series.size(); i++ ) {
            GraphViewSeries serie = series.get( i );
            pintura.setColor( serie.estilo.color );
            for ( int punto = 1; punto < serie.valores.length; punto++ ) {
                GraphViewDataInterface desde = serie.valores[punto - 1], hasta = serie.valores[punto];
                lienzo.drawLine( enX( desde.getX() ), enY( desde.getY() ), enX( hasta.getX() ), enY( hasta.getY() ), pintura );
            }
            if ( mostrarLeyenda ) {
                lienzo.drawText( serie.descripcion, getWidth() - estilo.anchoLeyenda,
                        getHeight() - texto * ( filasLeyenda - i - 0.7f ), pintura );
            }
        }
    }
}
