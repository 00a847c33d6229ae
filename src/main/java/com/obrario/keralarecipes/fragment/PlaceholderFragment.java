/*
 * Loads one page of recipes as a JSON array over HTTP, shows it in a list and stores each entry in
 * the local database. The static fields searchquery and s carry the request from the newInstance
 * factories into onCreate. If searchquery is "noquery", s is used as a full URL; otherwise s is a
 * search term added to the search link. If the device reports no connection, a dialog appears
 * instead. A null or "[]" response, or some failures, replace this screen with
 * PlaceholderFragment1. A successful response goes through firstjson and then setdata on the main
 * thread.
 */
package com.obrario.keralarecipes.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obrario.keralarecipes.Database;
import com.obrario.keralarecipes.Globalvariables;
import com.obrario.keralarecipes.InternetConnection;
import com.obrario.keralarecipes.R;
import com.obrario.keralarecipes.ServiceHandler;
import com.obrario.keralarecipes.adapter.MainAdapter;
import com.obrario.keralarecipes.adapter.RecipeAdapter;
import com.obrario.keralarecipes.models.Firstmodel;
import com.obrario.keralarecipes.utilities.MaterialDialog;
import com.obrario.keralarecipes.utilities.SmoothProgressBar;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A placeholder fragment containing a simple view.
 */
public class PlaceholderFragment extends Fragment implements DialogInterface {

    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Built by setdata once the fetch finishes and attached again in onStart and onResume, so it
     * stays null until the first response arrives.
     */
    RecipeAdapter adptr;
    public static String inputString;
    /**
     * The request shared with onCreate: a next-page URL taken from the arguments, or the search
     * term copied from searchquery when there are no arguments.
     */
    public static String s;
    ArrayList<Firstmodel> list;
    MaterialDialog mMaterialDialog;
    Database dbb;
    ListView lv;
    MainAdapter adpter;
    /**
     * Created and shown in onPreExecute and dismissed in onPostExecute, so it blocks input for the
     * whole fetch.
     */
    ProgressDialog dialog = null;
    String value1, value2, value3, value4;
    /**
     * Static application context used by Database and RecipeAdapter; onCreate sets it before
     * onCreateView and firstjson use it.
     */
    static Context conn;
    View view;
    /**
     * The sentinel "noquery" marks URL mode; any other value is treated as a search term.
     */
    public static String searchquery;
    Context con;
    public InterstitialAd mInterstitialAd;
    ImageView img_fav_btn;
    ServiceHandler sh = new ServiceHandler();
    Globalvariables golv = new Globalvariables();
    public static SmoothProgressBar spb;

    /**
     * Every new instance resets searchquery to URL mode, so newInstance(String) must overwrite it
     * after construction, not before.
     */
    public PlaceholderFragment() {
        searchquery = "noquery";
    }

    public static String outputString = null;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static PlaceholderFragment newInstance(int sectionNumber) {
        // Stores only the section number; onCreate reads "name" and "nextpage", which this bundle
        // does not contain, so Bundle.getString returns null for both.
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        searchquery = "noquery";

        return fragment;
    }

    /**
     * Sets no arguments, so getArguments() returns null in onCreate, and the resulting exception
     * sends it down the catch branch that takes s from searchquery.
     */
    public static PlaceholderFragment newInstance(String sectionNumber) {
        PlaceholderFragment fragment = new PlaceholderFragment();

        searchquery = sectionNumber;
        inputString = searchquery;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_recipes, container, false);
        view = rootView;
        // conn was already assigned in onCreate, which runs before onCreateView.
        dbb = new Database(conn, "chicken_recipe_DB", null, 1);

        ((Globalvariables) getActivity().getApplication()).getTracker(Globalvariables.TrackerName.APP_TRACKER);
        // Sends a screen-view hit under the name "inner Category" through the application's
        // tracker.
        Tracker t = ((Globalvariables) getActivity().getApplication()).getTracker(Globalvariables.TrackerName.APP_TRACKER);
        t.setScreenName("inner Category");
        t.send(new HitBuilders.AppViewBuilder().build());
        conn = getActivity().getApplicationContext();


        lv = (ListView) rootView.findViewById(R.id.recipe_list);
        lv.setScrollContainer(false);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });


        // Loads a banner into the layout's AdView with a default request.
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        mAdView.loadAd(adRequest);


        golv.setFragmentName("PlaceholderFragment");
        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
        // adptr is still null here on first start, so the list stays empty until setdata runs.
        lv.setAdapter(adptr);
        GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());


    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.chickenrecipes, menu);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        value1 = getResources().getString(R.string.app_name);
        // With no arguments, calling getString throws; the catch branch uses the app name as the
        // title and the search term as s.
        try {
            value1 = getArguments().getString("name");
            s = getArguments().getString("nextpage");
            getActivity().setTitle(value1);

        } catch (Exception e) {
            value1 = getResources().getString(R.string.app_name);
            s = searchquery;
            getActivity().setTitle(value1);
        }

        try {
            // A title that is still empty falls back to the app name.
            if (getActivity().getTitle().equals("")) {

                getActivity().setTitle(R.string.app_name);
            }

        } catch (Exception e) {
            getActivity().setTitle(R.string.app_name);
        }
        // Looks up the platform's action bar title view by its resource name and, only if it
        // exists, applies a font loaded from assets.
        int actionBarTitle = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        TextView actionBarTitleView = (TextView) getActivity().getWindow().findViewById(actionBarTitle);

        Typeface KingthingsOrganica = Typeface.createFromAsset(getActivity().getAssets(), "Kingthings Organica.ttf");

        if (actionBarTitleView != null) {
            actionBarTitleView.setTypeface(KingthingsOrganica);
        }


        conn = getActivity().getApplicationContext();

        InternetConnection intcon = new InternetConnection();

        getArguments();
        golv.setLastPage(s);
        // The fetch only starts when the connection check returns true.
        if (intcon.isInternetOn(getActivity().getApplicationContext()) == true) {
            try {
                // "noquery" means s is a full next-page URL; otherwise s is a search term appended,
                // URL-encoded, to the search link.
                if (searchquery.equals("noquery")) {
                    // For example, searchquery "fish curry" gives the search link followed by
                    // "fish+curry", because URLEncoder turns spaces into plus signs.
                    new HttpAsyncTask().execute(s);
                } else new HttpAsyncTask().execute(getResources().getString(R.string.placeholderfragment_search_link) + URLEncoder.encode(s, "utf-8"));
            } catch (Exception e) {
                // Any failure while starting the request replaces this screen with
                // PlaceholderFragment1 and puts the transaction on the back stack.
                Fragment fragment = new PlaceholderFragment1();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.content_kerala_recipes_main, fragment).addToBackStack("null").commit();
            }
        } else {
            // Closing the dialog finishes the whole activity, not just this fragment.
            mMaterialDialog = new MaterialDialog(getActivity())
                    .setTitle(" NO INTERNET")
                    .setMessage("Please switch on your internet and try again!")
                    .setPositiveButton("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();
                            getActivity().finish();
                        }
                    });
            mMaterialDialog.show();

        }
    }

    /**
     * Wraps the parsed list in a new adapter and expands the ListView to show every row; a
     * NullPointerException instead swaps in PlaceholderFragment1 without a back-stack entry.
     */
    public void setdata() {

        try {
            lv.setScrollContainer(false);
            adptr = new RecipeAdapter(conn, list, getFragmentManager());
            lv.setAdapter(adptr);
            Helper.getListViewSize(lv);
        } catch (NullPointerException n) {
            Fragment fragment = new PlaceholderFragment1();
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.content_kerala_recipes_main, fragment).commit();
        }
    }

    /**
     * Rebuilds list from a JSON array of objects with the keys dishname, imageurl and nextpage.
     * Each entry goes into both the list and the database. For example,
     * "[{"dishname":"A","imageurl":"u","nextpage":"p"}]" yields one model and one insert. On a
     * JSONException, the entries parsed before it are kept.
     */
    public void firstjson(String result) {
        list = new ArrayList<Firstmodel>();
        dbb = new Database(conn, "chicken_recipe_DB", null, 1);
        try {

            JSONArray arr = new JSONArray(result);
            // Shows a notice but still continues to the empty loop, leaving list empty.
            if (arr.length() <= 0) {
                Snackbar.make(view, "No Items found.", Snackbar.LENGTH_SHORT).show();
            }

            for (int i = 0; i < arr.length(); i++) {
                Firstmodel model = new Firstmodel();
                JSONObject jsonobj = arr.getJSONObject(i);
                model.name = jsonobj.getString("dishname");
                model.image = jsonobj.getString("imageurl");
                model.nextpage = jsonobj.getString("nextpage");

                list.add(model);
                dbb.insertall(model.name, model.image, model.nextpage);

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static helper with no state of its own, so setdata and onResume can call it on any ListView.
     */
    public static class Helper {

        /**
         * Sets the ListView height to the sum of all row heights plus the dividers between them,
         * so the full list shows without internal scrolling. For example, three rows of 100 px and
         * a 2 px divider give 300 + 2 × 2 = 304 px. Nothing changes when the adapter is null.
         */
        public static void getListViewSize(ListView myListView) {
            ListAdapter myListAdapter = myListView.getAdapter();

            if (myListAdapter != null) {
                int totalHeight = 0;
                int size = 0;
                //Get the height of the items in the list view
                for (size = 0; size < myListAdapter.getCount(); size++) {
                    // A new row view is built for each position, with no recycled view passed in,
                    // just to measure it.
                    View listItem = myListAdapter.getView(size, null, myListView);
                    // Each row reports its natural height.
                    listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    totalHeight += listItem.getMeasuredHeight();
                }
                //Get the height of all the dividers that will go in between all the items.
                int totalDividersHeight = myListView.getDividerHeight() * (myListAdapter.getCount() - 1);
                //Now set the height
                ViewGroup.LayoutParams params = myListView.getLayoutParams();
                //Assign height
                params.height = totalDividersHeight + totalHeight;
                //Pass the height to List view params
                myListView.setLayoutParams(params);
            }
        }
    }

    /**
     * These DialogInterface methods do nothing.
     */
    @Override
    public void cancel() {

    }

    @Override
    public void dismiss() {

    }


    /**
     * Fetches the URL in the background and hands the body to onPostExecute, which parses and
     * shows it on the main thread.
     */
    public class HttpAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            String s = null;
            try {
                // Only urls[0] is used; if sh.GET throws, s stays null, which onPostExecute treats
                // as no results.
                s = sh.GET(urls[0]);
            } catch (Exception e) {
                Fragment fragment = new PlaceholderFragment1();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.content_kerala_recipes_main, fragment).addToBackStack("Home").commit();
            }
            return s;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Processing...");
            dialog.setCancelable(false);
            dialog.show();

        }

        /**
         * Either branch ends by dismissing the progress dialog that onPreExecute opened.
         */
        @Override
        protected void onPostExecute(String result) {


            // A failed fetch (null) or an empty JSON array sends the user to PlaceholderFragment1
            // instead of showing an empty list.
            if (result == null || result.equals("[]")) {
                Snackbar.make(view, "No Items found.", Snackbar.LENGTH_SHORT).show();
                Fragment fragment = new PlaceholderFragment1();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.content_kerala_recipes_main, fragment).addToBackStack("null").commit();

            } else {
                // The order matters: firstjson must fill list before setdata builds the adapter
                // from it.
                firstjson(result);

                setdata();
            }

            dialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Reattaches the existing adapter and sizes the list again, since the height is set by hand
     * and not by the layout; any exception is only printed.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {


            if (adptr != null) {
                lv.setAdapter(adptr);

                Helper.getListViewSize(lv);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
