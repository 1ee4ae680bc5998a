// Stand-in for the BugSense crash-report service: no network; starting the session only logs it.
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public class BugSenseHandler {

    public static void initAndStartSession( Context context, String apiKey ) {
        Log.d( "BugSense", "--->sesion iniciada " + apiKey );
    }
}
