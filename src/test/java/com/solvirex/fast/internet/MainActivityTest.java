/*
 * Robolectric tests that start MainActivity afresh through Arrancar.iniciar and watch it through
 * its fields (valorXactual, the two series, modoTurboActivo, tareaImpl), its switch, dialogs,
 * toasts and the log tags written by the BugSense and ad classes. Time passes in real milliseconds
 * while the main looper is idled, and progress is counted in ticks, each tick being valorXactual
 * rising by 2 and one point added to each series. Preferences saved by one start stay for later
 * starts in the same test, which the turbo and rating tests rely on; Robolectric gives each test
 * fresh ones.
 */
package com.solvirex.fast.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.jjoe64.graphview.GraphViewDataInterface;
import com.jjoe64.graphview.GraphViewSeries;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Colours the activity is expected to paint the download and upload series and legend with.
     */
    private static final int AZUL = Color.rgb( 0, 60, 150 ), ROJO = Color.rgb( 255, 40, 0 );
    private ActivityController<MainActivity> app;
    private MainActivity actividad;

    private MainActivity iniciar() {
        // Any earlier activity is destroyed first, so each test runs at most one at a time.
        cerrar();
        app = Arrancar.iniciar();
        return actividad = app.get();
    }

    /** Closing ends the drawing task, which else holds the executor that every later start shares. */
    @After
    public void cerrar() {
        // The isDestroyed check stops a second destroy when a test has already called cerrar
        // itself before @After runs it again.
        if ( app != null && !actividad.isDestroyed() ) {
            app.pause().stop().destroy();
        }
    }

    private String texto( int id ) {
        return actividad.getString( id );
    }

    private static void esperarHasta( BooleanSupplier condicion ) throws InterruptedException {
        // The condition is checked before each 20 ms wait, so one already true returns at once;
        // after 30 s the assertion fails the test.
        for ( long fin = System.currentTimeMillis() + 30000; !condicion.getAsBoolean(); Arrancar.esperar( 20 ) ) {
            assertTrue( System.currentTimeMillis() < fin );
        }
    }

    private void esperarTicks( int ticks ) throws InterruptedException {
        // E.g. valorXactual 10 and ticks 3 wait until it reaches at least 16.
        int hasta = actividad.valorXactual + 2 * ticks;
        esperarHasta( () -> actividad.valorXactual >= hasta );
    }

    private List<String> dibujo() {
        List<String> trazos = new ArrayList<>();
        ( (LinearLayout) actividad.findViewById( R.id.graph1 ) ).getChildAt( 0 ).draw( new Canvas() {
            @Override
            public void drawText( String texto, float x, float y, Paint pintura ) {
                trazos.add( texto + pintura.getColor() );
            }

            @Override
            public void drawLine( float x0, float y0, float x1, float y1, Paint pintura ) {
                trazos.add( "linea" + pintura.getColor() );
            }
        } );
        return trazos;
    }

    /** Records what MainActivity appends to a series, and hands it on. */
    private static GraphViewSeries grabadora( GraphViewSeries serie, List<Double> valores ) {
        // Only the activity's field points at this wrapper; the graph keeps drawing the wrapped
        // series, which still gets every point.
        return new GraphViewSeries( "", null, new GraphViewDataInterface[0] ) {
            @Override
            public void appendData( GraphViewDataInterface punto, boolean scrollToEnd, int maxDataCount ) {
                valores.add( punto.getY() );
                serie.appendData( punto, scrollToEnd, maxDataCount );
            }
        };
    }

    /** Each next tick appends a download and an upload point, within their min..max. */
    private void valoresEntre( int ticks, int... rangos ) throws InterruptedException {
        // Index 0 holds download and 1 upload; rangos gives download min and max, then upload min
        // and max, e.g. 61, 83, 14, 31.
        List<List<Double>> valores = List.of( new ArrayList<>(), new ArrayList<>() );
        actividad.serieDeDatosVelocidadDescarga = grabadora( actividad.serieDeDatosVelocidadDescarga, valores.get( 0 ) );
        actividad.serieDeDatosVelocidadSubida = grabadora( actividad.serieDeDatosVelocidadSubida, valores.get( 1 ) );
        esperarTicks( ticks );
        for ( int i = 0; i < 2; i++ ) {
            // Exactly ticks points must have come in, not merely at least that many.
            assertEquals( ticks, valores.get( i ).size() );
            for ( double valor : valores.get( i ) ) {
                assertTrue( valor + "", valor >= rangos[2 * i] && valor <= rangos[2 * i + 1] );
            }
        }
    }

    private Switch boton() {
        return actividad.findViewById( R.id.switch1 );
    }

    private boolean turboTrasReiniciar() {
        iniciar();
        // Both the switch and the field must show turbo after a fresh start reads the saved state.
        return boton().isChecked() && actividad.modoTurboActivo;
    }

    /** Clicks the switch and sees the dialog's messages in turn until it closes; returns its ticks. */
    private int ticksDelDialogo( int... mensajes ) throws InterruptedException {
        boton().performClick();
        ProgressDialog dialogo = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Ticks are counted from the moment the dialog opens until it closes.
        int inicio = actividad.valorXactual;
        assertFalse( shadowOf( dialogo ).isCancelable() );
        assertEquals( texto( R.string.espere ), shadowOf( dialogo ).getTitle() );
        for ( int id : mensajes ) {
            // Messages must show in this order; each wait starts only once the previous message
            // has appeared.
            esperarHasta( () -> texto( id ).equals( String.valueOf( shadowOf( dialogo ).getMessage() ) ) );
        }
        esperarHasta( () -> !dialogo.isShowing() );
        // E.g. valorXactual going from 40 to 90 gives 25 ticks.
        return ( actividad.valorXactual - inicio ) / 2;
    }

    /** Starts the app until it asks to rate it, at most 6 times; returns the starts, or 0. */
    private int arranquesHastaPregunta() {
        for ( int arranque = 1; arranque <= 6; arranque++ ) {
            // A new prompt is told apart by identity, since the last alert dialog stays the latest
            // across restarts; six starts exceed the limit of five, so a due prompt would show.
            Object antes = ShadowAlertDialog.getLatestAlertDialog();
            iniciar();
            if ( ShadowAlertDialog.getLatestAlertDialog() != antes ) {
                return arranque;
            }
        }
        return 0;
    }

    private void pulsar( int boton ) throws InterruptedException {
        ShadowAlertDialog.getLatestAlertDialog().getButton( boton ).performClick();
        // The 50 ms let work the click posts, such as starting the store activity, run.
        Arrancar.esperar( 50 );
    }

    @Test
    public void inicio() throws InterruptedException {
        iniciar();
        assertTrue( actividad.getIntent().hasCategory( Intent.CATEGORY_LAUNCHER ) );
        assertFalse( boton().isChecked() );
        // The BugSense log line shows the crash session was started during startup.
        assertFalse( ShadowLog.getLogsForTag( "BugSense" ).isEmpty() );
        esperarTicks( 1 );
        // GraphView here labels the Y axis only with maxY and minY, so "150" and "0" in dark grey
        // check the activity's Y bounds and label colour.
        assertTrue( dibujo().containsAll( List.of( texto( R.string.velocidad ) + Color.BLACK, texto( R.string.descarga ) + AZUL,
                texto( R.string.subida ) + ROJO, "150" + Color.DKGRAY, "0" + Color.DKGRAY ) ) );
    }

    @Test
    public void anuncios() {
        iniciar();
        assertFalse( ShadowLog.getLogsForTag( "AdView" ).isEmpty() );
        // This tag is logged only by show(), so the activity did show the interstitial.
        assertFalse( ShadowLog.getLogsForTag( "InterstitialAd" ).isEmpty() );
    }

    @Test
    public void graficaEnVivo() throws InterruptedException {
        long inicio = System.currentTimeMillis();
        iniciar();
        valoresEntre( 21, 61, 83, 14, 31 );
        // Twenty gaps separate 21 points, so this asserts at least 700 ms per tick.
        assertTrue( System.currentTimeMillis() - inicio >= 20 * 700 );
        // One line joins each pair of neighbouring points, so 19 lines mean the series keeps 20
        // points although at least 21 were appended.
        assertEquals( 19, Collections.frequency( dibujo(), "linea" + AZUL ) );
        assertEquals( 19, Collections.frequency( dibujo(), "linea" + ROJO ) );

        shadowOf( actividad.getSystemService( ConnectivityManager.class ) ).setActiveNetworkInfo( null );
        // Without an active network both series must receive exactly 0.
        valoresEntre( 1, 0, 0, 0, 0 );
    }

    @Test
    public void turboActivado() throws InterruptedException {
        iniciar();
        ConnectivityManager conexiones = actividad.getSystemService( ConnectivityManager.class );
        NetworkInfo conectado = conexiones.getActiveNetworkInfo();
        shadowOf( conexiones ).setActiveNetworkInfo( null );
        boton().performClick();
        assertEquals( texto( R.string.no_hay_internet ), ShadowToast.getTextOfLatestToast() );
        assertFalse( boton().isChecked() );
        // No dialog at all has been shown in this test, so the click without network opened no
        // progress dialog.
        assertNull( ShadowDialog.getLatestDialog() );

        shadowOf( conexiones ).setActiveNetworkInfo( conectado );
        // Activation shows five messages in turn and lasts 25 ticks.
        assertEquals( 25, ticksDelDialogo( R.string.analizando, R.string.wifi, R.string.dns, R.string.ttl, R.string.tresg ) );
        assertEquals( texto( R.string.modo_turbo_activado ), ShadowToast.getTextOfLatestToast() );
        // Turbo raises both ranges, download from 61..83 to 96..134.
        valoresEntre( 2, 96, 134, 33, 65 );
        assertTrue( turboTrasReiniciar() );
    }

    private void turboGuardado() {
        // Sets and saves turbo directly, skipping the dialog, so the next start begins in turbo.
        iniciar().modoTurboActivo = true;
        actividad.guardarModoTurboEnShared();
        cerrar();
    }

    @Test
    public void turboDesactivado() throws InterruptedException {
        turboGuardado();
        iniciar();
        // Deactivation shows a single message and lasts 15 ticks.
        assertEquals( 15, ticksDelDialogo( R.string.revirtiendo ) );
        assertEquals( texto( R.string.modo_turbo_desactivado ), ShadowToast.getTextOfLatestToast() );
        assertFalse( turboTrasReiniciar() );
    }

    @Test
    public void estadoGuardado() throws InterruptedException {
        turboGuardado();
        assertTrue( turboTrasReiniciar() );
        valoresEntre( 2, 96, 134, 33, 65 );
    }

    @Test
    public void calificar() throws InterruptedException {
        assertEquals( 5, arranquesHastaPregunta() );
        pulsar( DialogInterface.BUTTON_POSITIVE );
        Intent tienda = shadowOf( actividad ).getNextStartedActivity();
        assertEquals( Intent.ACTION_VIEW, tienda.getAction() );
        assertEquals( "market://details?id=com.solvirex.fast.internet", tienda.getDataString() );
        // After rating, six more starts show no prompt.
        assertEquals( 0, arranquesHastaPregunta() );
    }

    @Test
    public void calificarMasTardeYNoGracias() throws InterruptedException {
        assertEquals( 5, arranquesHastaPregunta() );
        pulsar( DialogInterface.BUTTON_NEUTRAL );
        // "Mas tarde" leaves the count reset, so the fifth next start asks again.
        assertEquals( 5, arranquesHastaPregunta() );
        pulsar( DialogInterface.BUTTON_NEGATIVE );
        assertEquals( 0, arranquesHastaPregunta() );
    }

    @Test
    public void atrasYCierre() {
        // The task is taken before the activity is destroyed, so its state can be checked
        // afterwards.
        AsyncTask<?, ?, ?> tarea = iniciar().tareaImpl;
        actividad.onBackPressed();
        assertTrue( actividad.isFinishing() );
        cerrar();
        // Destroying the finished activity must cancel its drawing task.
        assertTrue( tarea.isCancelled() );
    }
}
