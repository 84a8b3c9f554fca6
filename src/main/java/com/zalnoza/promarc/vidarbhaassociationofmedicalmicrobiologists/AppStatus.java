/*
 * Tells whether the device has a connected active network, through one shared instance whose
 * connectivity manager each getInstance call replaces with the application context's.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppStatus {

    private static AppStatus instance = new AppStatus();
    private ConnectivityManager connectivityManager;

    public static AppStatus getInstance(Context context) {
        instance.connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return instance;
    }

    public boolean isOnline() {
        // No active network gives null, which counts as offline.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
