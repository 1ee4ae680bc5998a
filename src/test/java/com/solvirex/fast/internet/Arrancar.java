/*
 * Starts MainActivity from the launcher intent under Robolectric, then lets real time pass while
 * running whatever the app posts to the main looper. It prints valorXactual once a second and
 * finally takes the activity through pause, stop and destroy. MainActivityTest reuses iniciar and
 * esperar for its own starts and waits.
 */
package com.solvirex.fast.internet;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the app in its host as the launcher does, for -Dsegundos (10): mvn test -Dtest=Arrancar -Dsegundos=10 */
@RunWith(RobolectricTestRunner.class)
public class Arrancar {

    static ActivityController<MainActivity> iniciar() {
        Context contexto = RuntimeEnvironment.getApplication();
        // setup() drives the activity through create, start and resume until it is visible, so its
        // startup work has run when this returns.
        return Robolectric.buildActivity( MainActivity.class,
                contexto.getPackageManager().getLaunchIntentForPackage( contexto.getPackageName() ) ).setup();
    }

    /** Real time goes by while the main looper runs what the app posts to it. */
    static void esperar( long milisegundos ) throws InterruptedException {
        // The clock is checked every 20 ms, so a wait may run up to one step past its length, and
        // a length of 0 or less returns without idling.
        for ( long fin = System.currentTimeMillis() + milisegundos; System.currentTimeMillis() < fin; ) {
            Thread.sleep( 20 );
            shadowOf( Looper.getMainLooper() ).idle();
        }
    }

    @Test
    public void arrancar() throws InterruptedException {
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> app = iniciar();
        // Long.getLong gives 10 when the property is missing or not a number.
        for ( long segundos = Long.getLong( "segundos", 10 ); segundos > 0; segundos-- ) {
            esperar( 1000 );
            System.out.println( "puntos dibujados: " + app.get().valorXactual );
        }
        app.pause().stop().destroy();
    }
}
