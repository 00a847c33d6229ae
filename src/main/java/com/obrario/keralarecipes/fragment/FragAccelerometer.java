/*
 * Shows a grid of items fetched as JSON from the shake.php endpoint, with a banner ad, and reacts
 * to a device shake by vibrating for 500 ms and making the grid visible. onCreateView starts
 * GetJsonShake: its background step does the HTTP GET through ServiceHandler, and onPostExecute
 * parses the array into name and image pairs and binds a ShakeAdapter. Accelerometer listening
 * starts in onResume when the device supports it and stops in onStop or onDestroy if it is still
 * active.
 */
package com.obrario.keralarecipes.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obrario.keralarecipes.AccelerometerListener;
import com.obrario.keralarecipes.AccelerometerManager;
import com.obrario.keralarecipes.R;
import com.obrario.keralarecipes.ServiceHandler;
import com.obrario.keralarecipes.adapter.ShakeAdapter;
import com.obrario.keralarecipes.models.Firstmodel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragAccelerometer extends Fragment implements AccelerometerListener {
    GridView gv;
    AdRequest adRequest;
    ShakeAdapter adapterarrshake;
    ArrayList<Firstmodel> arrshake;
    AdView mAdView;
    int pos;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.fragment_accelerometer, container, false);
        gv = (GridView) vi.findViewById(R.id.gv_shake);
        adRequest = new AdRequest.Builder().build();
        mAdView = (AdView) vi.findViewById(R.id.adView_shake);
        mAdView.loadAd(adRequest);
        // The URL is the json_link string with shake.php appended directly, with no separator
        // added between them.
        new GetJsonShake().execute(getResources().getString(R.string.json_link) + "shake.php");

        return vi;

    }

    @Override
    public void onAccelerationChanged(float x, float y, float z) {

    }

    @Override
    public void onShake(float force) {
        Vibrator vr = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        //Vibrate for 500 milliseconds
        vr.vibrate(500);
        // Every shake vibrates and reveals the grid again; a shake before the download finishes
        // reveals a grid with no adapter yet.
        gv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This fragment registers itself as the listener, which is why it implements
        // AccelerometerListener.
        if (AccelerometerManager.isSupported(getActivity())) {
            //Start Accelerometer Listening
            AccelerometerManager.startListening(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping here pairs with the start in onResume, so returning to the screen registers the
        // listener again.
        if (AccelerometerManager.isListening()) {

            //Stop Accelerometer Listening
            AccelerometerManager.stopListening();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("Sensor", "Service  distroy");
        // Repeats the stop in case listening is still active when the fragment is destroyed.
        if (AccelerometerManager.isListening()) {
            //Stop Accelerometer Listening
            AccelerometerManager.stopListening();
        }
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, which is where
     * the GridView may be touched.
     */
    private class GetJsonShake extends AsyncTask<String, Void, String> {
        ServiceHandler s = new ServiceHandler();

        @Override
        protected String doInBackground(String... url) {
            return s.GET(url[0]);
        }

        @Override
        protected void onPostExecute(String resultshake) {
            super.onPostExecute(resultshake);
            // Parsing must come first because setdatashake reads the arrshake list that
            // jsonparseshake builds.
            jsonparseshake(resultshake);
            setdatashake();
        }
    }

    private void setdatashake() {
        adapterarrshake = new ShakeAdapter(getActivity(), arrshake);
        gv.setAdapter(adapterarrshake);
    }

    private void jsonparseshake(String resultshake) {
        // A fresh list per parse: text that is not a JSON array leaves it empty, and an error
        // midway keeps the entries already added, e.g. two of five if the third lacks "image".
        arrshake = new ArrayList<Firstmodel>();
        try {
            JSONArray reader = new JSONArray(resultshake);
            for (int i = 0; i < reader.length(); i++) {
                Firstmodel f = new Firstmodel();
                JSONObject reader2 = reader.getJSONObject(i);
                pos = i;
                f.name = reader2.getString("name");
                f.image = reader2.getString("image");
                arrshake.add(f);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
