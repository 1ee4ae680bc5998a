// Stand-in for the BugSense crash-report service: no network. The session installs, once, a handler that
// logs each uncaught exception under the key and hands it on.
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public class BugSenseHandler {

    private static boolean sesionIniciada = false;

    public static synchronized void initAndStartSession( Context context, final String apiKey ) {
        Log.d( "BugSense", "--->sesion iniciada " + apiKey );
        if ( sesionIniciada ) {
            return;
        }
        sesionIniciada = true;
        final Thread.UncaughtExceptionHandler anterior = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler( new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException( Thread hilo, Throwable error ) {
                Log.e( "BugSense", "--->fallo de " + apiKey, error );
                if ( anterior != null ) {
                    anterior.uncaughtException( hilo, error );
                }
            }
        } );
    }
}
