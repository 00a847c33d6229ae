/*
 * Decides whether the device is online by checking the mobile and Wi-Fi networks, with a helper
 * that treats a missing network as disconnected.
 */
package com.obrario.keralarecipes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection {
    /**
     * Other network types, such as Ethernet, are not checked and cannot make this return true.
     */
    public final boolean isInternetOn(Context con) {
        boolean a=false;
        ConnectivityManager connec=(ConnectivityManager)con.getSystemService(Context.CONNECTIVITY_SERVICE);

        // CONNECTING counts as online.
        if(state(connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE))== NetworkInfo.State.CONNECTED||
                state(connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE))== NetworkInfo.State.CONNECTING||
                state(connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI))==NetworkInfo.State.CONNECTING||
                state(connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI))==NetworkInfo.State.CONNECTED ){

            return a=true;

        }else if(
                state(connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE))==NetworkInfo.State.DISCONNECTED||
                        state(connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI))==NetworkInfo.State.DISCONNECTED){
            return a=false;
        }

        return a;
    }

    /**
     * A device without that kind of network (a Wi-Fi-only tablet has no mobile one) counts as disconnected from it.
     */
    private static NetworkInfo.State state(NetworkInfo info) {
        return info == null ? NetworkInfo.State.DISCONNECTED : info.getState();
    }
}
