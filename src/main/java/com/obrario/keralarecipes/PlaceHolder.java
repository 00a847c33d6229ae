/*
 * Shows a grid of recipes fetched as a JSON array from a remote link, or from a search URL built
 * from the query. onCreate reads the title, next-page link and search query from the intent
 * extras. If the device is online it starts HttpAsyncTask; if not, it shows a dialog that closes
 * the activity. The task shows a progress dialog, downloads on a background thread and, back on
 * the main thread, either returns to the main screen or calls firstjson then setdata. Those two
 * must run in that order, because setdata binds the list that firstjson fills. The static s and
 * searchquery are shared by every instance.
 */
package com.obrario.keralarecipes;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obrario.keralarecipes.adapter.RecipeAdapter;
import com.obrario.keralarecipes.models.Firstmodel;
import com.obrario.keralarecipes.utilities.MaterialDialog;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceHolder extends AppCompatActivity implements DialogInterface {

    private static final String ARG_SECTION_NUMBER = "section_number";

    String value1,value2,value3,value4;
    /**
     * "noquery" marks the absence of a search, and onCreate compares against it to choose the
     * plain link. Being static, it keeps its last value until an intent with extras resets it.
     */
    public static String searchquery = "noquery";
    ProgressDialog progressDialog;
    public static String s;
    RecipeAdapter adptr;
    ArrayList<Firstmodel> list;
    View view;
    GridView gv ;
    ServiceHandler sh = new ServiceHandler();
    public static String outputString = null;
    public static String inputString ;
    Globalvariables golv=new Globalvariables();
    Database dbb;
    /**
     * Created in onPreExecute and dismissed in onPostExecute or onDestroy. It stays null when no
     * task was started, as on the offline path.
     */
    ProgressDialog dialog = null;
    boolean backpressed = false;
    MaterialDialog mMaterialDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_placeholder);

        view= findViewById(android.R.id.content);
        value1=getResources().getString(R.string.app_name);

        try
        {
            // getExtras() is null when the activity is started without extras, and that
            // NullPointerException is what sends control to the catch below.
            value1 = getIntent().getExtras().getString("name",
                    "defaultKey");
            // Value one is used to fetch title.

            s = getIntent().getExtras().getString("nextpage","defaultKey");
            //next page link
            searchquery =getIntent().getExtras().getString("search","noquery");
            //search query
            this.setTitle(value1);

        }
        catch (Exception e)
        {
            value1=getResources().getString(R.string.app_name);
            // s takes whatever searchquery currently holds, so it can carry a query from an
            // earlier instance, since the field is static.
            s = searchquery;
            this.setTitle(value1);
        }

        try {
            // An empty "name" extra gives an empty title, which is replaced by the app name here.
            if(this.getTitle().equals("")){
                this.setTitle(R.string.app_name);
            }

        }
        catch (Exception e){
            this.setTitle(R.string.app_name);
        }

        // Looks up the platform action bar title by resource name. A failed lookup gives 0 and
        // then a null view, so the typeface is applied only when the view exists.
        int actionBarTitle = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        TextView actionBarTitleView = (TextView)getWindow().findViewById(actionBarTitle);
        Typeface KingthingsOrganica = Typeface.createFromAsset(getAssets(), "Kingthings Organica.ttf");
        if(actionBarTitleView != null){
            actionBarTitleView.setTypeface(KingthingsOrganica);
        }


        InternetConnection intcon = new InternetConnection();

        // The page link is recorded before the connectivity check, so it is stored even when
        // offline.
        golv.setLastPage(s);
        if(intcon.isInternetOn(PlaceHolder.this)){
            try{

                // Chooses the URL. A search appends the URL-encoded query to the search link, for
                // example link + "fish+curry".
                if(searchquery.equals("noquery")) {
                    new HttpAsyncTask().execute(s);
                }
                else {
                    new HttpAsyncTask().execute(getResources().getString(R.string.placeholderfragment_search_link)+URLEncoder.encode(searchquery, "utf-8"));
                }
            }
            catch (Exception e){

                // Any exception while building or starting the request, such as from
                // URLEncoder.encode, opens the main screen; this activity is not finished.
                Intent intent = new Intent( PlaceHolder.this, KeralaRecipesMain.class);
                startActivity(intent);
            }

        }else{

            mMaterialDialog=new MaterialDialog(this)
                    .setTitle(" NO INTERNET")
                    .setMessage("Please switch on your internet and try again!")
                    .setPositiveButton("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mMaterialDialog.dismiss();
                            finish();


                        }
                    });
            mMaterialDialog.show();
        }


        dbb = new Database(this, "chicken_recipe_DB", null, 1);
        golv.getTracker(Globalvariables.TrackerName.APP_TRACKER);
        // Sends one screen-view hit labelled "inner Category" on each onCreate.
        Tracker t = golv.getTracker(Globalvariables.TrackerName.APP_TRACKER);
        t.setScreenName("inner Category");
        t.send(new HitBuilders.AppViewBuilder().build());
        // gv is assigned after the task starts. That is still in time, because onPostExecute runs
        // on the main thread only after onCreate has returned.
        gv = (GridView) findViewById(R.id.gv_placeholder);


        AdRequest adRequest = new AdRequest.Builder().build();
        AdView mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(adRequest);

        golv.setFragmentName("PlaceholderFragment");


    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();

        finish();//closes this activity
    }

    @Override
    protected void onPause() {


        super.onPause();


    }

    @Override
    protected void onDestroy() {
        // the loading dialog goes with its window, before a late result could dismiss it on a detached one
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Both DialogInterface methods have empty bodies, so calling dismiss or cancel on the activity
     * does nothing.
     */
    @Override
    public void dismiss() {

    }

    @Override
    public void cancel() {

    }






    /**
     * Binds the list filled by firstjson to the grid. If list or gv is null, the resulting
     * NullPointerException opens the main screen instead.
     */
    public void setdata() {


        try{



            adptr=new RecipeAdapter(this,list,getFragmentManager());
            gv.setAdapter(adptr);
        }
        catch (NullPointerException e){

            Intent intent = new Intent( PlaceHolder.this, KeralaRecipesMain.class);
            startActivity(intent);
        }

    }


    /**
     * Each array element must have "dishname", "imageurl" and "nextpage". A missing key throws
     * JSONException, which ends the loop early. For example, with 3 elements where the second
     * lacks "imageurl", list keeps 1 model and the database keeps 1 inserted row. Text that is not
     * a JSON array leaves list empty.
     */
    public void firstjson(String result)
    {


        list = new ArrayList<>() ;
        dbb = new Database(this, "chicken_recipe_DB", null, 1);

        try {
            //get the whole result as an array
            JSONArray arr = new JSONArray(result);
            // onPostExecute already filters the exact text "[]", so only other empty forms, such
            // as "[ ]", reach the snackbar here.
            if(arr.length() > 0)
            {
            }
            else
            {
                Snackbar.make(view, "No Items found."
                        , Snackbar.LENGTH_SHORT).show();
            }

            for (int i = 0; i < arr.length(); i++) {


                Firstmodel model = new Firstmodel();

                JSONObject jsonobj = arr.getJSONObject(i);
                model.name = jsonobj.getString("dishname");//attribut name should be same in your jsonarray
                model.image = jsonobj.getString("imageurl");
                model.nextpage = jsonobj.getString("nextpage");
                list.add(model);
                // Each row is written to the database as soon as it is parsed, so rows written
                // before a parse error remain.
                dbb.insertall(model.name,model.image,model.nextpage);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs onPreExecute, doInBackground and onPostExecute in that order. Only the middle one runs
     * off the main thread.
     */
    public class HttpAsyncTask extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... urls) {
            // s1 stays null if GET throws, and onPostExecute handles that the same way as an empty
            // result.
            String s1 = null;

            try {
                // Only the first URL passed to execute is fetched.
                s1 = sh.GET(urls[0]);
            } catch (Exception e) {

                Intent intent = new Intent( PlaceHolder.this, KeralaRecipesMain.class);
                startActivity(intent);
            }

            return s1;

        }


        // on pre execute shows dialog
        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // Stored in the activity's field so that onDestroy can dismiss it. Because it is not
            // cancelable, the back key cannot close it while loading.
            dialog = new ProgressDialog(PlaceHolder.this);

            dialog.setMessage("Processing...");
            dialog.setCancelable(false);
            dialog.show();



        }

        // on post execute create and set adapter
        @Override
        protected void onPostExecute(String result) {

            // Both a failed download (null) and an empty array show the snackbar and open the main
            // screen, without finishing this activity.
            if(result == null || result.equals("[]"))
            {
                Snackbar.make(view, "No Items found."
                        , Snackbar.LENGTH_SHORT).show();

                Intent intent = new Intent( PlaceHolder.this, KeralaRecipesMain.class);
                startActivity(intent);


            }
            else
            {
                firstjson(result);
                setdata();
            }
            // Dismissed on both branches, after parsing and binding have finished.
            dialog.dismiss();

        }



        @Override
        protected void onProgressUpdate(Void... values) {

            super.onProgressUpdate(values);

        }
    }



}
