/*
 * Static helpers shared by the screens: the backend address every request is built from, a
 * connectivity check, and the current time as text in two patterns.
 */
package com.oblerex.bilenkazanir;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Setttings {
    // The backend's address; the system property "baseUrl" points it elsewhere.
    public static String BaseUrl = System.getProperty("baseUrl", "http://127.0.0.1:8080");

    public static boolean internetErisim(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline just like a network that is
        // present but not connected.
        return info != null && info.isConnected();
    }

    public static String getFormattedTime() {
        return new SimpleDateFormat("dd.MM.yyyy").format(new Date());
    }

    public static String getDateTime() {
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date());
    }
}
