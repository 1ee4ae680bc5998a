/*
 * Counts app starts in a private preferences file and, when a start brings the count to
 * ARRANQUES_HASTA_PREGUNTAR, resets it to zero and shows a three-button rating dialog. Rate and
 * "no gracias" share one listener that stores a flag, after which app_launched always returns at
 * once; only rate also opens the store page. The neutral button has no listener, so it just closes
 * the dialog and the reset count restarts the wait. The dialog is built on the constructor's
 * context, which must therefore be able to show windows, such as an activity.
 */
package com.solvirex.fast.internet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Cuenta los arranques y, cada tantos, pregunta si se quiere calificar la app.
 */
public class RateMyApp {

    private static final String NOMBRE_SHARED_RATE = "FAST_INTERNET_SHARED_RATE";
    private static final String NOMBRE_ARRANQUES_SHARED = "FAST_INTERNET_SHARED_RATE_ARRANQUES";
    private static final String NOMBRE_NO_PREGUNTAR_SHARED = "FAST_INTERNET_SHARED_RATE_NO_PREGUNTAR";
    private static final int ARRANQUES_HASTA_PREGUNTAR = 5;
    private Context contexto;

    public RateMyApp( Context contexto ) {
        this.contexto = contexto;
    }

    public void app_launched(){
        final SharedPreferences preferencias = contexto.getSharedPreferences(NOMBRE_SHARED_RATE, Context.MODE_PRIVATE);
        if( preferencias.getBoolean( NOMBRE_NO_PREGUNTAR_SHARED, false ) ){
            return;
        }
        // A missing count reads as 0, so the first start stores 1 and the fifth turns a stored 4
        // into 5, which is not below the limit and goes on to the dialog.
        int arranques = preferencias.getInt( NOMBRE_ARRANQUES_SHARED, 0 ) + 1;
        if( arranques < ARRANQUES_HASTA_PREGUNTAR ){
            preferencias.edit().putInt( NOMBRE_ARRANQUES_SHARED, arranques ).commit();
            return;
        }
        // Con "mas tarde" se pregunta otra vez tras otros tantos arranques.
        preferencias.edit().putInt( NOMBRE_ARRANQUES_SHARED, 0 ).commit();

        // Calificar y "no gracias" dejan de preguntar; calificar abre la app en la tienda.
        DialogInterface.OnClickListener noPreguntarMas = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogo, int boton) {
                // The flag is committed before the store is opened, so if startActivity throws,
                // the prompt still stays off.
                preferencias.edit().putBoolean( NOMBRE_NO_PREGUNTAR_SHARED, true ).commit();
                if( boton == DialogInterface.BUTTON_POSITIVE ){
                    contexto.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + contexto.getPackageName() ) ) );
                }
            }
        };
        new AlertDialog.Builder( contexto )
                .setTitle( R.string.calificar_titulo )
                .setMessage( R.string.calificar_mensaje )
                .setPositiveButton( R.string.calificar, noPreguntarMas )
                .setNeutralButton( R.string.mas_tarde, null )
                .setNegativeButton( R.string.no_gracias, noPreguntarMas )
                .show();
    }
}
