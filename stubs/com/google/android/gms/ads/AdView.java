// Stand-in for the ad service's banner: an empty view that only logs its requests; no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    public AdView( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    public void loadAd( AdRequest peticion ) {
        Log.d( "AdView", "--->banner pedido" );
    }
}
