// Stand-in for the ad service's interstitial: no network; it reports loaded at once, and showing only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private String idBloque;
    private AdListener escuchador;

    public InterstitialAd( Context context ) {
    }

    public void setAdUnitId( String idBloque ) {
        this.idBloque = idBloque;
    }

    public void setAdListener( AdListener escuchador ) {
        this.escuchador = escuchador;
    }

    public void loadAd( AdRequest peticion ) {
        // The listener is called before loadAd returns; the real ad loads asynchronously.
        escuchador.onAdLoaded();
    }

    public void show() {
        Log.d( "InterstitialAd", "--->interstitial mostrado " + idBloque );
    }
}
