/*
 * Lists other apps from the our_apps_link JSON feed, leaves out the entry whose name matches this
 * app's name, and opens an app's nextpage link when it is tapped. onCreate styles the action bar
 * title, then either starts HttpAsyncTask when InternetConnection reports a connection or shows a
 * dialog whose OK closes the activity. The task fetches the feed off the main thread.
 * onPostExecute parses it with firstjson, which also writes each kept entry to chicken_recipe_DB,
 * hides the progress bar and binds Ourappsadapter through setdata. firstjson and setdata rely on
 * view and lv having been assigned in onCreateView.
 */
package com.obrario.keralarecipes.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.obrario.keralarecipes.Database;
import com.obrario.keralarecipes.Globalvariables;
import com.obrario.keralarecipes.InternetConnection;
import com.obrario.keralarecipes.R;
import com.obrario.keralarecipes.ServiceHandler;
import com.obrario.keralarecipes.adapter.Ourappsadapter;
import com.obrario.keralarecipes.models.Firstmodel;
import com.obrario.keralarecipes.utilities.MaterialDialog;
import com.obrario.keralarecipes.utilities.SmoothProgressBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Moreapps extends Fragment implements DialogInterface {
    private static final String ARG_SECTION_NUMBER = "section_number";
    ListView lv;
    Ourappsadapter adpter;
    Context con;
    String value1, value2, value3, value4;
    /**
     * Static and reassigned in both onCreate and onCreateView; the adapter and the database are
     * built on this application context.
     */
    static Context conn;

    Database dbb;
    ArrayList<Firstmodel> list;
    ServiceHandler sh = new ServiceHandler();
    MaterialDialog mMaterialDialog;

    public static SmoothProgressBar spb;
    public SmoothProgressBar mProgressBar;
    public InterstitialAd mInterstitialAd;
    /**
     * Static and shared by all instances: the int overload sets it to "noquery" and the String
     * overload to its argument; nothing in this file reads it.
     */
    public static String searchquery;
    View view;
    Globalvariables golv = new Globalvariables();

    public static Moreapps newInstance(int sectionNumber) {
        Moreapps fragment = new Moreapps();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        searchquery = "noquery";
        return fragment;
    }

    /**
     * Unlike the int overload, this one sets no arguments bundle.
     */
    public static Moreapps newInstance(String sectionNumber) {
        Moreapps fragment = new Moreapps();
        searchquery = sectionNumber;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.moreapps, container, false);
        getActivity().setTitle("Our Apps");

        conn = getActivity().getApplicationContext();
        mProgressBar = new SmoothProgressBar(conn);

        view = rootView;

        lv = (ListView) rootView.findViewById(R.id.firstlist);
        golv.setFragmentName("Moreapps");

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.chickenrecipes, menu);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int actionBarTitle = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        TextView actionBarTitleView = (TextView) getActivity().getWindow().findViewById(actionBarTitle);
        Typeface KingthingsOrganica = Typeface.createFromAsset(getActivity().getAssets(), "Kingthings Organica.ttf");
        if (actionBarTitleView != null) {
            actionBarTitleView.setTypeface(KingthingsOrganica);
        }

        conn = getActivity().getApplicationContext();
        InternetConnection intcon = new InternetConnection();
        // With no connection nothing is fetched, and the dialog below is the only way forward.
        if (intcon.isInternetOn(getActivity().getApplicationContext())) {
            new HttpAsyncTask().execute(getResources().getString(R.string.our_apps_link));
        } else {
            mMaterialDialog = new MaterialDialog(getActivity()).setTitle(" NO INTERNET")
                    .setMessage("Please switch on your internet and try again!")
                    .setPositiveButton("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();
                            // finish closes the whole host activity, not only this fragment.
                            getActivity().finish();
                        }
                    });
            mMaterialDialog.show();

        }
    }


    public class HttpAsyncTask extends
            AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {

            return sh.GET(urls[0]);
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            firstjson(result);
            // Runs after parsing, whether the feed parsed or not, so the bar is hidden even when
            // no items were found.
            mProgressBar.setVisibility(View.GONE);


            setdata();

        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);


        }
    }

    public void setdata() {

        // A NullPointerException while binding is swallowed, leaving the list without an adapter
        // or click listener.
        try {
            adpter = new Ourappsadapter(conn, list);

            lv.setAdapter(adpter);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The entry's nextpage is parsed as a URI at tap time and opened by whichever
                    // app handles ACTION_VIEW.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(list.get(position).nextpage));
                    startActivity(intent);


                }
            });


        } catch (NullPointerException e) {

        }


    }
    public void firstjson(final String result) {
        list = new ArrayList<Firstmodel>();

        // A new Database is opened on each parse, with the same name and version Favourite uses.
        dbb = new Database(conn, "chicken_recipe_DB", null, 1);

        try {

            JSONArray arr = new JSONArray(result);
            // An empty array only shows a short Snackbar on the stored root view; the list is then
            // bound empty.
            if (arr.length() <= 0)
                Snackbar.make(view, "No Items found.", Snackbar.LENGTH_SHORT)
                        .show();

            // The name test ignores case, so for a feed of three apps where one is named like this
            // app, two are listed and two are stored.
            for (int a = 0, k = 0; a < arr.length(); a++) {
                Firstmodel model = new Firstmodel();
                JSONObject jsonobj = arr.getJSONObject(a);

                // skip this app's own entry
                if (!jsonobj.getString("name").equalsIgnoreCase(getResources().getString(R.string.app_name))) {
                    model.name = jsonobj.getString("name");
                    model.image = jsonobj.getString("image");
                    model.nextpage = jsonobj.getString("nextpage");
                    list.add(model);
                    // Every kept entry is written to the database each time the feed loads, as
                    // well as added to the list.
                    dbb.insertall(model.name, model.image, model.nextpage);
                    k++;
                }

            }


        } catch (JSONException e) {
            // A JSONException ends the loop; entries kept before it stay in both the list and the
            // database.
            e.printStackTrace();
        }




    }

    @Override
    public void cancel() {

    }

    @Override
    public void dismiss() {

    }
}
