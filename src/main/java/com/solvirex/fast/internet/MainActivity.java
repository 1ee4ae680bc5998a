/*
 * Draws a two-series line graph of download and upload speeds that is fed every 700 ms with random
 * values, or with zeros when no network is connected. The value ranges depend on a turbo flag that
 * is kept in shared preferences. Tapping the switch opens a progress dialog that cannot be
 * cancelled. The background loop's UI-thread callback advances a counter by 5 on each tick,
 * changes the dialog message, and at the final step flips the flag, saves it and dismisses the
 * dialog. The flag, dialog, counter and x position are all read and written only on the UI thread.
 * onCreate also loads a banner and an interstitial ad, starts a crash-reporting session and calls
 * RateMyApp.
 */
package com.solvirex.fast.internet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewDataInterface;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.LineGraphView;

import java.util.Random;

public class MainActivity extends Activity {

    /**
     * Preference file name and key for the turbo flag, shared by obtenerModoTurboShared (read) and
     * guardarModoTurboEnShared (write).
     */
    private static final String NOMBRE_SHARED_TURBO = "FAST_INTERNET_SHARED_TURBO";
    private static final String NOMBRE_TURBO_SHARED = "FAST_INTERNET_SHARED_TURBO_ACTIVO";
    private AdView adView;
    ProgressDialog dialogoTrabajando;
    /**
     * Selects which value ranges the loop draws from; it changes only when a dialog reaches its
     * final step.
     */
    boolean modoTurboActivo = false;
    GraphViewSeries serieDeDatosVelocidadDescarga;
    GraphViewSeries serieDeDatosVelocidadSubida;
    GraphView graphViewImpl;
    TareaDibujaGrafica tareaImpl;
    /**
     * Advances by 5 per tick only while the dialog is showing; every threshold checked (25 to 125)
     * is a multiple of 5, so exact equality is reached.
     */
    int progresoDialogo = 0;
    /**
     * Shared x position for both series; each tick uses two values, so from 0 upload gets 0, 2, 4…
     * and download gets 1, 3, 5….
     */
    int valorXactual = 0;
    /**
     * nextInt(max - min) yields 0 to max-min-1, so a plotted value runs from min to max-1; normal
     * download, for example, is 61 to 83, and 84 never appears.
     */
    int VALOR_MIN_DESCARGA_NORMAL = 61;
    int VALOR_MAX_DESCARGA_NORMAL = 84;
    int VALOR_MIN_DESCARGA_TURBO = 96;
    int VALOR_MAX_DESCARGA_TURBO = 135;
    int VALOR_MIN_SUBIDA_NORMAL = 14;
    int VALOR_MAX_SUBIDA_NORMAL = 32;
    int VALOR_MIN_SUBIDA_TURBO = 33;
    int VALOR_MAX_SUBIDA_TURBO = 66;
    boolean debug = false;
    InterstitialAd interstitialBack;
    InterstitialAd interstitialInicial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");

        setContentView(R.layout.activity_main);

        //Obtengo el shared si ya se activo.
        modoTurboActivo = obtenerModoTurboShared();
        Log.d("FUCK", "--->MAIN CREADO");
        Log.d("NumVeces", "--->tercera");

        interstitialInicial = new InterstitialAd(this);

        interstitialInicial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // The listener is registered before loadAd, so the interstitial is shown as soon as it
        // finishes loading.
        interstitialInicial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialInicial.show();
            }
        });
        interstitialInicial.loadAd(new AdRequest.Builder().build());

        new RateMyApp(this).app_launched();

        adView = (AdView)findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());



        // init series data
        serieDeDatosVelocidadDescarga = new GraphViewSeries(
                this.getResources().getString(R.string.descarga),
                null,
                new GraphViewDataInterface[0]
        );
        serieDeDatosVelocidadDescarga.getStyle().color = Color.rgb(0, 60, 150);
        serieDeDatosVelocidadSubida = new GraphViewSeries(
                getResources().getString(R.string.subida),
                null,
                new GraphViewDataInterface[0]
        );
        serieDeDatosVelocidadSubida.getStyle().color = Color.rgb(255, 40, 0);
        graphViewImpl = new LineGraphView( this, getResources().getString(R.string.velocidad) );
        // Fixed 0 to 150 axis, which covers the highest possible value of 134 (turbo download).
        graphViewImpl.setManualYAxisBounds(150, 0);
        graphViewImpl.setScrollable(true);
        graphViewImpl.setScalable(true);
        graphViewImpl.setShowLegend(true);
        graphViewImpl.setLegendAlign(GraphView.LegendAlign.BOTTOM);
        graphViewImpl.getGraphViewStyle().setLegendWidth(190);
        graphViewImpl.getGraphViewStyle().setHorizontalLabelsColor(Color.DKGRAY);
        graphViewImpl.getGraphViewStyle().setVerticalLabelsColor(Color.DKGRAY);
        graphViewImpl.getGraphViewStyle().setNumHorizontalLabels(5);

        graphViewImpl.addSeries(serieDeDatosVelocidadDescarga);
        graphViewImpl.addSeries(serieDeDatosVelocidadSubida);

        LinearLayout layout = (LinearLayout) findViewById(R.id.graph1);
        layout.addView(graphViewImpl);
        // Started only after both series exist and the graph is attached, because its callback
        // appends to them and redraws.
        tareaImpl = new TareaDibujaGrafica();
        tareaImpl.execute();

        Switch botonModoTurbo = ( Switch ) findViewById(R.id.switch1);
        botonModoTurbo.setChecked( modoTurboActivo );

        // The Switch has already toggled itself when this runs; the click only opens the dialog,
        // and modoTurboActivo changes later, from the loop.
        botonModoTurbo.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialogoTrabajando = new ProgressDialog(MainActivity.this);
                dialogoTrabajando.setCancelable(false);
                dialogoTrabajando.setTitle( getResources().getString(R.string.espere) );

                // The connectivity check applies only when turning turbo on; turning it off always
                // opens the dialog.
                if(modoTurboActivo){
                    dialogoTrabajando.setMessage( getResources().getString(R.string.revirtiendo ));
                }else{
                    if(!hayInternet()){
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.no_hay_internet), Toast.LENGTH_SHORT).show();
                        ((Switch) view).setChecked(false);
                        return;
                    }
                    dialogoTrabajando.setMessage( getResources().getString(R.string.analizando ));
                }
                dialogoTrabajando.show();
            }
        });
    }

    /**
     * Returns false when there is no active network (null) and when the active network is not
     * connected.
     */
    private boolean hayInternet(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    private boolean obtenerModoTurboShared(){
        SharedPreferences preferencias = getSharedPreferences(NOMBRE_SHARED_TURBO, Context.MODE_PRIVATE);
        return preferencias.getBoolean ( NOMBRE_TURBO_SHARED, false );
    }

        /*****
         *
         * Guarda en el shared preferences el estado del modo turbo.
         *
         ****/
    public void guardarModoTurboEnShared(){
        SharedPreferences preferencias = getSharedPreferences(NOMBRE_SHARED_TURBO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferencias.edit();
        // clear removes every key in this preference file, so afterwards it holds only the flag;
        // commit writes synchronously on the calling UI thread.
        editor.clear();
        editor.putBoolean(NOMBRE_TURBO_SHARED, modoTurboActivo);
        editor.commit();

    }

    /**
     * Finishes the activity directly instead of using the default back handling.
     */
    public void onBackPressed(){
            finish();
    }

    @Override
    protected void onDestroy() {
        Log.d("FUCK", "--->DESTRUYENDO");
        // Null when the switch was never tapped, or after a turbo-on run completes.
        if(dialogoTrabajando != null){
            dialogoTrabajando.dismiss();
        }
        // cancel(false) does not interrupt the sleep, so the loop stops after its current 700 ms
        // wait; Runnables already queued check isCancelled and do nothing.
        tareaImpl.cancel(false);
        tareaImpl= null;
        super.onDestroy();
    }

    /**
     * Each loop pass posts one Runnable to the UI thread and then sleeps, so graph and dialog
     * state are changed only on the UI thread.
     */
    private class TareaDibujaGrafica extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground( Object... params ) {

            final Random generator = new Random();
            while ( ! isCancelled() ){

                MainActivity.this.runOnUiThread(new Runnable() {

                    public void run() {
                        // A Runnable can still run after the task is cancelled, because it was
                        // queued before cancellation.
                        if ( isCancelled() ) {
                            return;
                        }
                        // Insercion de los valores aleatorios > los valores (cant) es la cantidad random para la velocidad.
                        if ( hayInternet() ) {
                            if ( modoTurboActivo ) {
                                int cant = generator.nextInt ( VALOR_MAX_SUBIDA_TURBO - VALOR_MIN_SUBIDA_TURBO );
                                // appendData with scrollToEnd false and a limit of 20 keeps each
                                // series at no more than 20 points.
                                serieDeDatosVelocidadSubida.appendData( new PuntoEnGrafica( valorXactual++, VALOR_MIN_SUBIDA_TURBO + cant  ) ,false, 20 );
                                cant = generator.nextInt ( VALOR_MAX_DESCARGA_TURBO - VALOR_MIN_DESCARGA_TURBO );
                                serieDeDatosVelocidadDescarga.appendData ( new PuntoEnGrafica(valorXactual++, VALOR_MIN_DESCARGA_TURBO + cant ) ,false, 20 );
                            } else {
                                int cant = generator.nextInt ( VALOR_MAX_SUBIDA_NORMAL - VALOR_MIN_SUBIDA_NORMAL );
                                serieDeDatosVelocidadSubida.appendData ( new PuntoEnGrafica( valorXactual++, VALOR_MIN_SUBIDA_NORMAL + cant  ) ,false, 20 );
                                cant= generator.nextInt ( VALOR_MAX_DESCARGA_NORMAL - VALOR_MIN_DESCARGA_NORMAL );
                                serieDeDatosVelocidadDescarga.appendData ( new PuntoEnGrafica( valorXactual++, VALOR_MIN_DESCARGA_NORMAL + cant ) ,false, 20 );
                            }
                        } else {
                            // With no connection, both series get a point at 0 so the x position
                            // keeps advancing.
                            serieDeDatosVelocidadSubida.appendData( new PuntoEnGrafica( valorXactual ++, 0 ), false, 20 );
                            serieDeDatosVelocidadDescarga.appendData( new PuntoEnGrafica( valorXactual ++, 0),false, 20 );
                        }

                        graphViewImpl.redrawAll();

                        // The counter moves only while a dialog is on screen, so it stays fixed
                        // between runs.
                        if(dialogoTrabajando != null && dialogoTrabajando.isShowing()){
                            progresoDialogo = progresoDialogo + 5;
                            if( modoTurboActivo ){
                                // Turning off finishes after 15 ticks (75/5), about 10.5 s; a
                                // switch tap before the reset would resume from the leftover
                                // count.
                                if(progresoDialogo == 75){
                                            /*Finalizo el progres dialog y desactivo el modo turbo, setteo el progresso de mi dialog a cero.*/
                                    progresoDialogo = 0;
                                    modoTurboActivo = false;
                                    guardarModoTurboEnShared();
                                    dialogoTrabajando.dismiss();
                                    Toast.makeText(MainActivity.this, getResources().getString(R.string.modo_turbo_desactivado), Toast.LENGTH_SHORT).show();
                                }
                            }else {

                                // Turning on shows four step messages, at ticks 5, 10, 15 and 20,
                                // and finishes at tick 25, about 17.5 s.
                                if( progresoDialogo == 25 ){
                                    dialogoTrabajando.setMessage(getResources().getString(R.string.wifi));
                                }else if (progresoDialogo == 50){
                                    dialogoTrabajando.setMessage(getResources().getString(R.string.dns));
                                }else if (progresoDialogo == 75){
                                    dialogoTrabajando.setMessage(getResources().getString(R.string.ttl));
                                }else if (progresoDialogo == 100){
                                    dialogoTrabajando.setMessage(getResources().getString(R.string.tresg));
                                }else if (progresoDialogo == 125){
                                    try{
                                        // Repeats the showing check before changing the flag. Any
                                        // exception is ignored, and finally nulls the dialog in
                                        // every case, so later ticks skip this branch until the
                                        // next tap.
                                        if (dialogoTrabajando!= null && dialogoTrabajando.isShowing() ){
                                    /*Finalizo el progres dialog y activo el modo turbo, setteo el progresso de mi dialog a cero.*/
                                            progresoDialogo = 0;
                                            modoTurboActivo = true;
                                            guardarModoTurboEnShared();
                                            dialogoTrabajando.dismiss();
                                            Toast.makeText(MainActivity.this, getResources().getString(R.string.modo_turbo_activado), Toast.LENGTH_SHORT).show();
                                        }
                                    }catch (IllegalArgumentException e){
                                        // se ignora
                                    }catch (Exception e){
                                        // se ignora
                                    }
                                    finally {
                                        dialogoTrabajando = null;
                                    }
                                }
                            }
                        }
                    }
                });

                try {
                    // Sets the 700 ms spacing between points; an interruption is printed and the
                    // loop continues.
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Holds one fixed x, y pair in the form the graph series accepts.
     */
    private class PuntoEnGrafica implements GraphViewDataInterface {
        double x;
        double y;
        public PuntoEnGrafica( double x,  double y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public double getX() {
            return this.x;
        }

        @Override
        public double getY() {
            return this.y;
        }
    }
}
