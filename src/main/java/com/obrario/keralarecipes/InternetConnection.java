package com.obrario.keralarecipes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection {
    public final boolean isInternetOn(Context con) {
        boolean a=false;
        ConnectivityManager connec=(ConnectivityManager)con.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Indexes 0 and 1 are the mobile and Wi-Fi network types; CONNECTING counts as online.
        if(connec.getNetworkInfo(0).getState()== NetworkInfo.State.CONNECTED||
                connec.getNetworkInfo(0).getState()== NetworkInfo.State.CONNECTING||
                connec.getNetworkInfo(1).getState()==NetworkInfo.State.CONNECTING||
                connec.getNetworkInfo(1).getState()==NetworkInfo.State.CONNECTED ){

            return a=true;

        }else if(
                connec.getNetworkInfo(0).getState()==NetworkInfo.State.DISCONNECTED||
                        connec.getNetworkInfo(1).getState()==NetworkInfo.State.DISCONNECTED){
            return a=false;
        }

        // Any other state combination falls through to false.
        return a;
    }
}
