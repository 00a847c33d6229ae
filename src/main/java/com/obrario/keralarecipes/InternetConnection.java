package com.obrario.keralarecipes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection {
    public final boolean isInternetOn(Context con) {
        boolean a=false;
        ConnectivityManager connec=(ConnectivityManager)con.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Indexes 0 and 1 are the mobile and Wi-Fi network types; CONNECTING counts as online.
        if(state(connec.getNetworkInfo(0))== NetworkInfo.State.CONNECTED||
                state(connec.getNetworkInfo(0))== NetworkInfo.State.CONNECTING||
                state(connec.getNetworkInfo(1))==NetworkInfo.State.CONNECTING||
                state(connec.getNetworkInfo(1))==NetworkInfo.State.CONNECTED ){

            return a=true;

        }else if(
                state(connec.getNetworkInfo(0))==NetworkInfo.State.DISCONNECTED||
                        state(connec.getNetworkInfo(1))==NetworkInfo.State.DISCONNECTED){
            return a=false;
        }

        // Any other state combination falls through to false.
        return a;
    }

    /**
     * A device without that kind of network (a Wi-Fi-only tablet has no mobile one) counts as disconnected from it.
     */
    private static NetworkInfo.State state(NetworkInfo info) {
        return info == null ? NetworkInfo.State.DISCONNECTED : info.getState();
    }
}
