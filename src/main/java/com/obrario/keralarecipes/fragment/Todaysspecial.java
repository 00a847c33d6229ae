/*
 * Shows one featured recipe fetched from the server for the signed-in user. The screen has
 * ingredient and direction lists, comments, a rating and a "made it" count, plus actions for
 * favourites, a shopping cart, sharing, PDF download and reporting. onCreateView wires the views
 * and starts HttpAsyncTask. Its reply goes through secondjsonparse, which fills the static recipe
 * fields and the comment list, and then loadvalues binds those fields to the lists and attaches
 * the listeners that send recipedata_id. Every server call is a GET through the shared
 * ServiceHandler inside an AsyncTask, and the views are updated in onPostExecute on the main
 * thread; favourites and cart entries go through Database instances opened on demand.
 */
package com.obrario.keralarecipes.fragment;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.ShareActionProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.obrario.keralarecipes.Database;
import com.obrario.keralarecipes.Globalvariables;
import com.obrario.keralarecipes.InternetConnection;
import com.obrario.keralarecipes.R;
import com.obrario.keralarecipes.ServiceHandler;
import com.obrario.keralarecipes.adapter.CommentsAdapter;
import com.obrario.keralarecipes.adapter.DirctnAdapter;
import com.obrario.keralarecipes.adapter.IngrAdapter;
import com.obrario.keralarecipes.models.Commentmodel;
import com.obrario.keralarecipes.models.Firstmodel;
import com.obrario.keralarecipes.models.Secondmodel;
import com.obrario.keralarecipes.utilities.MaterialDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Much of the parsed recipe (name, image URL, times, ingredient and direction arrays) and several
 * views live in static fields. They are shared by every instance and keep the last parsed values
 * until a new response overwrites them.
 */
public class Todaysspecial extends Fragment {
    View view;
    ProgressBar spinner;
    public static ListView lv1;
    public static ListView lv;
    /**
     * Ingredient and direction lines split from the last parsed response; loadvalues and the share
     * task both read these arrays.
     */
    public static String[] ingredients;
    public static String[] direction;
    public static String dishimageurl;
    public static Database dbb;
    public static Database dbb2;
    public static ListView lv_comments;
    public static Database dbb1;
    public static String totaltime;
    public static String cooktime;
    public static String dir;
    public static String incr;
    public static String dishname;
    public String name, image, nextpage, ingredname;
    IngrAdapter adpter;
    LinearLayout commenting_layout;
    public static TextView tv;
    public static Database dbb3;
    TextView flag_recipe,tv_usercomment_label,tv_addComment;
    CommentsAdapter adptr;
    public static ImageView iv;
    ImageView img_fav_btn, img_fav_share, imgv_made_it;
    ProgressDialog mProgressDialog;
    ShareActionProvider mShareActionProvider;
    /**
     * Shared by every task below to run its GET request and return the reply as a string.
     */
    ServiceHandler serviceHandler = new ServiceHandler();
    String recipe, recipedata, recipedirns;
    TextView prepp, coook;
    public static String prepairtime;
    TextView totalTimeText, tv_reipe_user, tv_avg_rate;
    MaterialDialog mMaterialDialog;
    Globalvariables globalVars = new Globalvariables();
    Button submit_comment;
    EditText ed_comments;
    LinearLayout rating_layout;
    RatingBar ratingBar;
    String report_message;
    /**
     * Server id of the shown recipe, set only by secondjsonparse. The PDF and made-it click
     * handlers are wired in onCreateView, before the first response, so they use whatever value
     * this holds at click time.
     */
    String recipedata_id = "";

    /**
     * Application context taken in onCreateView and passed to Database, the adapters and the
     * connectivity checks; it stays null until that assignment runs.
     */
    Context conn;
    String all;
    ArrayList<Firstmodel> list;
    ArrayList<Commentmodel> list_cmnt;
    ArrayList<Secondmodel> desc;

    InterstitialAd mInterstitialAd;
    Secondmodel model;
    /**
     * Ensures onComplete is registered at most once per fragment, and tells onDestroy whether it
     * has to be unregistered.
     */
    boolean downloadReceiverRegistered;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_dishes, container, false);
        getActivity().setTitle("Today's Special");

        getArguments();
        // The name, image and nextpage arguments seed the favourite check below; loadvalues later
        // replaces them with the values from the server response.
        name = getArguments().getString("name");
        image = getArguments().getString("image");
        nextpage = getArguments().getString("nextpage");
        ingredname = getArguments().getString("ingredname");
        dbb2 = new Database(conn, "chicken_recipe_DB0", null, 1);
        dbb = new Database(conn, "chicken_recipe_DB", null, 1);
        dbb2.close();
        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        globalVars.setFragmentName("NextPage");

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
                "Helvetica Light.ttf");

        TextView ingr = (TextView) rootView.findViewById(R.id.ing_head);
        TextView dir = (TextView) rootView.findViewById(R.id.dirctn_head);
        TextView cook = (TextView) rootView.findViewById(R.id.cook);
        TextView time = (TextView) rootView.findViewById(R.id.txt_time);
        TextView serves = (TextView) rootView.findViewById(R.id.txt_serve);
        TextView serve_head = (TextView) rootView.findViewById(R.id.serves_head);
        ingr.setTypeface(tf);
        dir.setTypeface(tf);
        cook.setTypeface(tf);
        time.setTypeface(tf);
        serve_head.setTypeface(tf);
        serves.setTypeface(tf);
        ratingBar = (RatingBar) rootView.findViewById(R.id.recipe_ratingbar);
        lv_comments = (ListView) rootView.findViewById(R.id.lv_comments);
        submit_comment = (Button) rootView.findViewById(R.id.submit_comment);
        ed_comments = (EditText) rootView.findViewById(R.id.ed_comments);
        flag_recipe = (TextView) rootView.findViewById(R.id.imgv_flag);
        commenting_layout = (LinearLayout) rootView.findViewById(R.id.commenting_layout);
        tv_addComment = (TextView) rootView.findViewById(R.id.tv_AddComment);
        tv_avg_rate = (TextView) rootView.findViewById(R.id.tv_avg_rate);
        tv_usercomment_label = (TextView) rootView.findViewById(R.id.tv_usercomment_label);
        rating_layout = (LinearLayout) rootView.findViewById(R.id.rating_layout);
        imgv_made_it = (ImageView) rootView.findViewById(R.id.iv_i_made);
        tv_reipe_user = (TextView) rootView.findViewById(R.id.tv_reipe_user);
        conn = getActivity().getApplicationContext();
        InternetConnection con = new InternetConnection();

        // When offline, a dialog offers only OK, which closes the host activity. The fetch below
        // is started either way, so its result can still arrive while the dialog is up.
        if (!con.isInternetOn(conn)) {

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

        // Starts the main fetch, built from the configured endpoint with the user's email
        // appended; its reply drives secondjsonparse and then loadvalues.
        new HttpAsyncTask().execute(getResources().getString(R.string.todayspecial_user) + Globalvariables.user_email);
        iv = (ImageView) rootView.findViewById(R.id.img_dishes);
        tv = (TextView) rootView.findViewById(R.id.txt_name);
        totalTimeText = (TextView) rootView.findViewById(R.id.txt_time);
        // Tapping the dish image opens a fresh Database and calls getfavourites; the returned
        // value is not used here.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbb = new Database(conn, "chicken_recipe_DB", null, 1);
                dbb.getfavourites();
            }
        });
        final ImageView pdf = (ImageView) rootView.findViewById(R.id.imgv_pdfdwnld);
        pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Snackbar.make(v, "Starting download...", Snackbar.LENGTH_SHORT).show();
                // The PDF is addressed by recipedata_id, so it always belongs to whichever recipe
                // was parsed last.
                final String url = getResources().getString(R.string.pdf_download) + recipedata_id + ".pdf";
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setDescription("Contains Recipe ingredients and preparation details. Downloaded from Kerala Recipes By Examplesoft.");
                request.setTitle("Kerala Recipe");
                // Media scanning and the completed-download notification are requested only from
                // API 11 up, where these Request methods exist.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                }

                Random rand = new Random();
                // A random long makes each download's file name distinct. filename is static and
                // onComplete reads it, so a second download started before the first finishes
                // changes which file gets opened.
                filename = "KeralaRecipe-" + rand.nextLong();
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename + ".pdf");
                DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                manager.enqueue(request);
                // The receiver is registered on the first download only; later downloads reuse it.
                if (!downloadReceiverRegistered) {
                    getActivity().registerReceiver(onComplete, new IntentFilter(
                            DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    downloadReceiverRegistered = true;
                }


            }

        });
        img_fav_btn = (ImageView) rootView.findViewById(R.id.imgv_fav);

        dbb = new Database(conn, "chicken_recipe_DB", null, 1);

        // The heart icon shows whether the favourites table already holds this name: fav when it
        // is absent, fav_add when it is present.
        if (dbb.isdataabsent(name)) {
            img_fav_btn.setBackgroundResource(R.drawable.fav);
        } else {
            img_fav_btn.setBackgroundResource(R.drawable.fav_add);
        }
        imgv_made_it.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the user email and recipe id; Httpmaderequest then sets the icon and the
                // count from the reply.
                new Httpmaderequest().execute(getResources().getString(R.string.made_it_usermail)
                        + Globalvariables.user_email + "&recipedata_id=" + recipedata_id);
            }
        });

        img_fav_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbb = new Database(conn, "chicken_recipe_DB", null, 1);
                // Toggles the favourite. When absent, it inserts name, image and nextpage and
                // shows fav_add; otherwise it deletes by name and shows fav. loadvalues replaces
                // name with dishname, so the key used depends on whether the response has been
                // bound yet.
                if (dbb.isdataabsent(name)) {
                    img_fav_btn.setVisibility(View.VISIBLE);
                    dbb.insertfavourites(name, image, nextpage);
                    img_fav_btn.setBackgroundResource(R.drawable.fav_add);
                    Snackbar.make(v, "Added to favourites", Snackbar.LENGTH_SHORT).show();

                } else {
                    img_fav_btn.setVisibility(View.VISIBLE);
                    Snackbar.make(v, "removed from favourites", Snackbar.LENGTH_SHORT).show();
                    dbb.delete_favourates(name);
                    img_fav_btn.setBackgroundResource(R.drawable.fav);
                }
            }
        });
        img_fav_share = (ImageView) rootView.findViewById(R.id.imgv_share);
        img_fav_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current image URL; the task downloads the image, builds the share
                // text and opens a chooser.
                new HttpRecipeIMgTask().execute(image);
            }

        });
        tv_addComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only reveals the comment box. The comment parsers hide it again when the user
                // already has a comment.
                if (commenting_layout.getVisibility() != View.VISIBLE) {
                    commenting_layout.setVisibility(View.VISIBLE);
                }
            }
        });

        return rootView;

    }

    /**
     * Turns the server's dollar-separated ingredient string into an array. Example: "$1&frasl;2
     * cup rice$ salt$" is trimmed, whitespace runs collapse to one space, and the outer dollars
     * are dropped. Splitting gives ["1&frasl;2 cup rice", " salt"], and the entity replacement
     * turns the first into "1/2 cup rice". Input without separators gives a one-element array;
     * blank elements are filtered out later in loadvalues.
     */
    public String[] incredntssort(String incr) {
        String[] inf;
        String s = incr.trim().replaceAll("\\s{2,}", " ");

        // Dropping one leading separator keeps split from producing an empty first element; a
        // trailing empty element would be discarded by split anyway.
        if (s.startsWith("$")) {
            s = s.substring(1, s.length());
        }
        if (s.endsWith("$")) {
            s = s.substring(0, s.length() - 1);
        }

        inf = s.split("\\$");

        for (int i = 0; i < inf.length; i++) {

            // "&frasl;" is the HTML fraction-slash entity and is replaced with a plain slash.
            inf[i] = inf[i].replace("&frasl;", "/");

        }


        return inf;
    }

    /**
     * Splits directions the same way as incredntssort, without the fraction replacement. Each
     * element becomes one numbered step, and an empty directions string still yields a single
     * blank step.
     */
    public String[] directionsssort(String dir) {
        String[] dirr;
        String s = dir.trim().replaceAll("\\s{2,}", " ");

        if (s.startsWith("$")) {
            s = s.substring(1, s.length());
        }
        if (s.endsWith("$")) {
            s = s.substring(0, s.length() - 1);
        }

        dirr = s.split("\\$");

        for (int i = 0; i < dirr.length; i++) {

            dirr[i] = dirr[i].replaceAll("  ", "");

        }

        return dirr;
    }

    /**
     * Binds the parsed static fields to the views, so it must run after secondjsonparse has filled
     * them. The lists are looked up through getActivity(), so the fragment's view must already be
     * attached. It also replaces name, image and nextpage so favourites and cart entries use the
     * server's recipe.
     */
    public void loadvalues() {
        Globalvariables.imageLoader.displayImage(dishimageurl, iv, Globalvariables.options);
        tv.setText(dishname);
        name = dishname;
        image = dishimageurl;
        // nextpage becomes the inner-data endpoint plus the recipe id, and is stored alongside
        // favourites and cart entries.
        nextpage = getResources().getString(R.string.inner_data) + recipedata_id;
        final ArrayList<String> l = new ArrayList<String>();
        ArrayList<String> dr = new ArrayList<String>();
        ArrayList<String> num = new ArrayList<String>();
        lv = (ListView) getActivity().findViewById(R.id.lst_ingr);
        lv.setScrollContainer(false);
        // Blank ingredients are skipped, so adapter rows and click positions index the filtered
        // list l, not ingredients.
        for (int i = 0; i < ingredients.length; i++) {
            if (ingredients[i].trim().length() > 0)
                l.add(ingredients[i]);

        }

        adpter = new IngrAdapter(conn, l, name, image, nextpage);

        lv.setAdapter(adpter);
        lv1 = (ListView) getActivity().findViewById(R.id.lst_dir);
        // Step numbers are 1-based strings paired by position with each direction, e.g. the third
        // direction gets "3".
        for (int i = 0; i < direction.length; i++) {
            num.add("" + (i + 1));
            dr.add(direction[i]);
        }

        DirctnAdapter adap = new DirctnAdapter(conn, dr, num);

        lv1.setAdapter(adap);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                dbb1 = new Database(conn, "chicken_recipe_DB", null, 1);
                ingredname = l.get(position);
                // Single quotes are stripped before the name is used as a cart key, so the lookup,
                // insert and delete all use the same stripped text.
                ingredname = ingredname.replaceAll("'", "");
                // Toggles the ingredient in the cart table under this recipe's name;
                // notifyDataSetChanged lets the adapter redraw each row's state.
                if (dbb1.isingrdataabsent(ingredname)) {

                    dbb1.insertingredients(ingredname, name, image, nextpage);
                    adpter.notifyDataSetChanged();
                    Snackbar.make(view, ingredname + " is added to cart", Snackbar.LENGTH_SHORT).show();
                } else {
                    dbb1.delete_ingredients(name, ingredname);
                    adpter.notifyDataSetChanged();
                    Snackbar.make(view, ingredname + " will be  removed", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
        submit_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // An empty comment is rejected with a snackbar and nothing is sent.
                if (ed_comments.getText().toString().length() < 1) {
                    Snackbar.make(view, "Please enter your comment", Snackbar.LENGTH_LONG).show();
                } else {
                    try {
                        // The comment text and user name are URL-encoded as UTF-8, which every
                        // Java platform supports, so the catch is not expected to run. The reply
                        // is the refreshed comment list, handed to firstjson.
                        new HttpAsyncComments().execute(
                                getResources().getString(R.string.comments_link)
                                        + URLEncoder.encode(ed_comments.getText().toString(), "utf-8")
                                        + "&recipedata_id=" + recipedata_id
                                        + "&user_email=" + Globalvariables.user_email
                                        + "&user_name=" + URLEncoder.encode(Globalvariables.user_name, "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        // Attached only after secondjsonparse has applied the user's saved rating, so that initial
        // setRating sends nothing. Every later change, whether by touch or by code, sends the new
        // value with the recipe id and email, and the reply is ignored.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, final float v, boolean b) {
                new HttpRatetask().execute(getResources().getString(R.string.rate_it_user)
                        + v + "&recipedata_id=" + recipedata_id + "&user_email=" + Globalvariables.user_email);
                ed_comments.setText("");

            }
        });
        // Opens a report dialog whose only content is a free-text reason field.
        flag_recipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle("Report Recipe");
                final EditText input = new EditText(getActivity());
                input.setHint("Reason..");
                input.setTextSize(12);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                input.setLayoutParams(lp);
                alertDialog.setView(input);
                alertDialog.setPositiveButton("Report",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                report_message = input.getText().toString();
                                // A blank reason sends nothing and the dialog simply closes.
                                if (!report_message.equalsIgnoreCase("")) {
                                    try {
                                        new HttpReportTask().execute(getResources().getString(R.string.report_issue)
                                                + recipedata_id + "&user_email=" + Globalvariables.user_email
                                                + "&reason=" + URLEncoder.encode(report_message, "utf-8"));
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        });

                alertDialog.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                alertDialog.show();
            }
        });
        // Heights are fixed only after both adapters are set, because the measurement asks each
        // adapter for its rows.
        setListViewHeightBasedOnItems(lv);
        setListViewHeightBasedOnItems(lv1);

        // Shows the "hh:mm H" string built by secondjsonparse.
        totalTimeText.setText(totaltime);
    }

    /**
     * Parses the main recipe response. The "comments" array is required: without it getJSONArray
     * throws and every field below is skipped, leaving the static values from any earlier parse.
     * Fields read with optString come back as an empty string when missing.
     */
    public void secondjsonparse(String result) {
        try {
            JSONObject myJson = new JSONObject(result);
            JSONArray json_comment_arr = myJson.getJSONArray("comments");
            if (json_comment_arr == null) {
                Log.e("JSON", "comment empty");
            } else
                Log.e("JSON", "comment not empty" + json_comment_arr.length());
            list_cmnt = new ArrayList<>();

            try {
                if (json_comment_arr.length() > 0) {

                }
                for (int i = 0; i < json_comment_arr.length(); i++) {
                    Commentmodel model = new Commentmodel();
                    JSONObject jsonobj = json_comment_arr.getJSONObject(i);

                    model.cmnt_user_name = jsonobj.getString("user");
                    model.cmnt_user_cmnt = jsonobj.getString("comment");
                    model.cmnt_date = jsonobj.getString("date");

                    list_cmnt.add(model);
                    // A comment whose user is "me" (any case) counts as the current user's. Its
                    // text pre-fills the editor, the button becomes "Update", and the comment box
                    // stays hidden until Add Comment is tapped.
                    if (model.cmnt_user_name.equalsIgnoreCase("me")) {
                        ed_comments.setText(model.cmnt_user_cmnt);
                        submit_comment.setText("Update");
                        commenting_layout.setVisibility(View.GONE);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setCommentData();
            setListViewHeightBasedOnItems(lv_comments);

            // A missing or non-numeric user_rating makes parseFloat throw, and the rating bar is
            // left as it was.
            try {
                String user_rate = myJson.optString("user_rating");
                ratingBar.setRating(Float.parseFloat(user_rate));
            } catch (Exception e) {

            }
            try {
                String rating = myJson.optString("rating");
                BigDecimal rating_rounded = new BigDecimal(rating);
                // The average is rounded to one decimal, half up: "3.45" becomes "3.5" and "4"
                // becomes "4.0". A missing value makes BigDecimal throw and leaves the label
                // unchanged.
                final String avg_rating = rating_rounded.setScale(1, BigDecimal.ROUND_HALF_UP).toString();
                tv_avg_rate.setText(avg_rating);
            } catch (Exception e) {

            }
            // These values overwrite the shared static fields that loadvalues and the share task
            // read.
            dishname = myJson.optString("name");
            dishimageurl = myJson.optString("image");
            totaltime = myJson.optString("totaltime");
            prepairtime = myJson.optString("preptime");
            cooktime = myJson.optString("cooktime");
            dir = myJson.optString("directions");
            incr = myJson.optString("incredients");
            // Set here, before loadvalues attaches the comment, rating and report listeners that
            // send it.
            recipedata_id = myJson.optString("recipe_id");
            try {
                // "1" shows the made_it icon; any other value, including a missing one, shows
                // make_it.
                String user_made = myJson.optString("user_madeit");
                if (user_made.equals("1")) {
                    imgv_made_it.setImageResource(R.drawable.made_it);
                } else {
                    imgv_made_it.setImageResource(R.drawable.make_it);
                }
            } catch (Exception e) {

            }
            try {
                String made_count = myJson.optString("madeit");
                tv_reipe_user.setText(made_count + " users have cooked this recipe");
            } catch (Exception e) {

            }
            // The arrays read by loadvalues and the share task are built here from the raw
            // strings.
            ingredients = incredntssort(incr);
            direction = directionsssort(dir);
            // Rewrites totaltime into "hh:mm H". Labels and spaces are removed, each hour or
            // minute unit word becomes "#", and the text is split on "#". Example: "Total Time 1
            // hr 30 mins" becomes "1hr30mins", then "1#30mins", then "1#30#". That splits into
            // ["1","30"] and ends as "01:30 H".
            String hrs = "00", mins = "00";

            totaltime = totaltime.replaceAll("Total Time", "");
            totaltime = totaltime.replaceAll(" ", "");

            String time = totaltime;

            // The longest hour unit present wins, "hrs" before "hr" before a bare "h". So "2hrs"
            // becomes "2#" rather than "2#rs".
            if (time.contains("h") || time.contains("H")) {
                if (time.contains("hr") || time.contains("Hr")) {
                    if (time.contains("hrs") || time.contains("Hrs")) {
                        time = time.replaceAll("Hrs", "#");
                        time = time.replaceAll("hrs", "#");
                    } else {
                        time = time.replaceAll("Hr", "#");
                        time = time.replaceAll("hr", "#");
                    }
                } else {
                    time = time.replaceAll("H", "#");
                    time = time.replaceAll("h", "#");
                }
            }

            // Minutes follow the same longest-first order: "mins", then "min", then "mi", then
            // "m".
            if (time.contains("M") || time.contains("m")) {
                if (time.contains("Mi") || time.contains("mi")) {
                    if (time.contains("Min") || time.contains("min")) {
                        if (time.contains("Mins") || time.contains("mins")) {
                            time = time.replaceAll("Mins", "#");
                            time = time.replaceAll("mins", "#");
                        } else {
                            time = time.replaceAll("Min", "#");
                            time = time.replaceAll("min", "#");
                        }
                    } else {
                        time = time.replaceAll("Mi", "#");
                        time = time.replaceAll("mi", "#");

                    }
                } else {
                    time = time.replaceAll("M", "#");
                    time = time.replaceAll("m", "#");
                }
            }

            // split drops trailing empty strings, so "45#" gives ["45"].
            String[] ttimes = time.split("#");

            // The branch is chosen from totaltime, which still holds the unit letters. With both
            // units present, the first part is hours and the second minutes, each zero-padded to
            // two digits.
            if (((totaltime.contains("H") || totaltime.contains("h") || totaltime.contains("Hr") || totaltime.contains("hr") || totaltime.contains("Hrs") || totaltime.contains("hrs")))
                    && (totaltime.contains("M") || totaltime.contains("m") || totaltime.contains("Mi") || totaltime.contains("mi") || totaltime.contains("Min") || totaltime.contains("min") || totaltime.contains("Mins") || totaltime.contains("mins"))) {
                int x = Integer.parseInt(ttimes[0]);
                if (x < 10) {
                    hrs = "0" + x;
                } else {
                    hrs = "" + x;
                }
                int y = Integer.parseInt(ttimes[1]);

                if (y < 10) {
                    mins = "0" + y;

                } else {
                    mins = "" + y;
                }
            } else {
                // Hours only: "2hrs" gives ["2"] and ends as "02:00 H".
                if (((totaltime.contains("H") || totaltime.contains("h") || totaltime.contains("Hr") || totaltime.contains("hr") || totaltime.contains("Hrs") || totaltime.contains("hrs"))) && !(totaltime.contains("M") || totaltime.contains("m") || totaltime.contains("Mi") || totaltime.contains("mi") || totaltime.contains("Min") || totaltime.contains("min") || totaltime.contains("Mins") || totaltime.contains("mins"))) {
                    int x = Integer.parseInt(ttimes[0]);
                    if (x < 10) {
                        hrs = "0" + x;
                    } else {
                        hrs = "" + x;
                    }
                    mins = "00";
                } else {
                    // Minutes only: "45mins" ends as "00:45 H". When no unit letter appears, no
                    // branch runs and the result is "00:00 H".
                    if (!(totaltime.contains("H") || totaltime.contains("h") || totaltime.contains("Hr") || totaltime.contains("hr") || totaltime.contains("Hrs") || totaltime.contains("hrs")) && (totaltime.contains("M") || totaltime.contains("m") || totaltime.contains("Mi") || totaltime.contains("mi") || totaltime.contains("Min") || totaltime.contains("min") || totaltime.contains("Mins") || totaltime.contains("mins"))) {
                        int y = Integer.parseInt(ttimes[0]);

                        if (y < 10) {
                            mins = "0" + y;

                        } else {
                            mins = "" + y;
                        }
                        hrs = "00";
                    }
                }
            }
            totaltime = hrs + ":" + mins + " H";
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a list's height to the sum of its rows so it shows every row without scrolling on its
     * own. Each row is measured at most the list's current width, with unbounded height. Example:
     * three 100px rows with a 2px divider give 300 + 2*2 = 304px. Returns false, changing nothing,
     * when no adapter is set.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                View item = listAdapter.getView(itemPos, null, listView);
                int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
                item.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() *
                    (numberOfItems - 1);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // requestLayout after setLayoutParams makes the new height take effect on the next
            // layout pass.
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();

            return true;

        } else {
            return false;
        }

    }

    /**
     * Sends a new comment. A non-cancelable progress dialog blocks input until firstjson has
     * parsed the reply.
     */
    public class HttpAsyncComments extends AsyncTask<String, Void, String> {
        /**
         * The dialog is built when the task object is created, so getActivity() must be non-null
         * at that moment.
         */
        ProgressDialog pd = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Submitting your request..");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            return serviceHandler.GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            firstjson(result);
            pd.dismiss();
        }
    }


    /**
     * Downloads the dish image and shares it with a text version of the recipe. doInBackground
     * decodes the image into a bitmap, then fetches the same URL again and writes the raw bytes to
     * recipe_image.jpeg in the external storage root. Errors are only logged, and the bitmap stays
     * null if decoding never completed.
     */
    public class HttpRecipeIMgTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String imageURL = urls[0];
            Bitmap bitmap = null;
            try {
                // Download Image from URL
                InputStream input = new URL(imageURL).openStream();
                // Decode Bitmap
                bitmap = BitmapFactory.decodeStream(input);
                input.close();

                URL url = new URL(urls[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoOutput(true);
                // connect
                urlConnection.connect();
                // set the path where we want to save the file in this case going to save it on the root directory of the sd card.
                File SDCardRoot = Environment.getExternalStorageDirectory();
                // create a new file, specifying the path, and the filename which we want to save the file as.
                File file = new File(SDCardRoot, "recipe_image.jpeg");

                FileOutputStream fileOutput = new FileOutputStream(file);

                // Stream used for reading the data from the internet
                InputStream inputStream = urlConnection.getInputStream();
                urlConnection.getContentLength();
                // variable to store total downloaded bytes
                int downloadedSize = 0;

                // create a buffer...
                byte[] buffer = new byte[1024];
                int bufferLength = 0;
                // Copies the response into the file in 1024-byte chunks until read signals end of
                // stream.
                while ((bufferLength = inputStream.read(buffer)) > 0) {

                    fileOutput.write(buffer, 0, bufferLength);
                    downloadedSize += bufferLength;
                }
                fileOutput.close();
                inputStream.close();
                urlConnection.disconnect();


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            mProgressDialog.dismiss();
            try {
                // The share text has the name between asterisks, an Ingredients heading with
                // numbered lines, and a Directions heading with each step on its own line after an
                // asterisk, followed by a store link.
                recipedata = "*" + name.trim() + "*\n\n";
                recipedata += "*Ingredients*";
                recipedirns = "*Directions*";
                for (int i = 1; i < (ingredients.length - 1); i++) {

                    recipedata += "\n" + i + "." + ingredients[i];
                }

                for (int j = 0; j < direction.length; j++) {

                    recipedirns += "\n*" + direction[j];
                }


                recipe = recipedata + "\n\n" + recipedirns;
                recipe += "\n\n For more Recipes...";
                recipe += getResources().getString(R.string.playstore_link);


                String extension = MimeTypeMap.getFileExtensionFromUrl(Environment.getExternalStorageDirectory() + "/recipe_img.jpeg");
                if (extension != null) {
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                }

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");

                // The bitmap is recompressed as JPEG at quality 100 into temporary_file.jpg on
                // external storage, which is the file EXTRA_STREAM names. If the download failed,
                // result is null, compress throws, and the outer catch skips the share sheet.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                result.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                File f = new File(Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg");
                try {
                    f.createNewFile();
                    FileOutputStream fo = new FileOutputStream(f);
                    fo.write(bytes.toByteArray());
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                share.putExtra(Intent.EXTRA_TEXT, recipe);
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/temporary_file.jpg"));
                // The chooser lets the user pick the receiving app, which is offered both the text
                // and the image.
                startActivity(Intent.createChooser(share, "Share Image"));
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }


    /**
     * Opens a local PDF in an app that handles application/pdf. FLAG_ACTIVITY_NO_HISTORY keeps
     * that viewer out of the back stack once the user leaves it. It is called only from
     * onComplete.
     */
    protected void openFile(String fileName) {

        File file = new File(fileName);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);

    }

    /**
     * Marks "made it" for this user and recipe; the reply carries the user's flag and the total
     * count.
     */
    public class Httpmaderequest extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            return serviceHandler.GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {

                JSONObject r = new JSONObject(s);
                String madeit = r.optString("user_madeit");
                String made_count_total = r.optString("madeit");
                // Only "1" and "0" update the views; any other value leaves both the icon and the
                // count as they were.
                if (madeit.equals("1")) {
                    imgv_made_it.setImageResource(R.drawable.made_it);
                    tv_reipe_user.setText(made_count_total + " users have cooked this recipe");
                } else if (madeit.equals("0")) {
                    imgv_made_it.setImageResource(R.drawable.make_it);
                    tv_reipe_user.setText(made_count_total + " users have cooked this recipe");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * Sends a rating; the reply is never read.
     */
    public class HttpRatetask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            return serviceHandler.GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }

    /**
     * Sends a recipe report behind a non-cancelable progress dialog.
     */
    public class HttpReportTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());

        @Override
        protected String doInBackground(String... urls) {
            return serviceHandler.GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog closes whatever the reply contains, and the reply itself is not read.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Reporting recipe..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

    }


    /**
     * Replaces the comments adapter with a new one over list_cmnt, then resizes the list to fit
     * every comment.
     */
    public void setCommentData() {
        adptr = new CommentsAdapter(conn, list_cmnt);
        lv_comments.invalidate();
        lv_comments.setAdapter(adptr);
        setListViewHeightBasedOnItems(lv_comments);

    }


    /**
     * Runs the main recipe fetch started in onCreateView.
     */
    public class HttpAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            return serviceHandler.GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {

            // Parsing must come first, since loadvalues reads the static fields it fills. Binding
            // runs only if the device is still online. Any exception from loadvalues is swallowed,
            // so the screen may be left partly filled.
            secondjsonparse(result);
            InternetConnection con = new InternetConnection();
            if (con.isInternetOn(conn)) {
                try {
                    loadvalues();
                } catch (Exception e) {

                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Unregisters only if a download registered the receiver, since unregistering one that was
     * never registered throws IllegalArgumentException.
     */
    @Override
    public void onDestroy() {
        if (downloadReceiverRegistered) {
            getActivity().unregisterReceiver(onComplete);
        }
        super.onDestroy();
    }

    /**
     * Name without ".pdf" of the most recent download, written by the PDF click handler and read
     * by onComplete.
     */
    static String filename;
    /**
     * Opens the latest downloaded PDF when a download-complete broadcast arrives. The download id
     * in the intent is not checked, and any failure to open is ignored.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {

            try {
                openFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + filename + ".pdf");
            } catch (Exception e) {

            }
        }
    };

    /**
     * Parses the reply to a submitted comment the same way secondjsonparse reads comments,
     * rebuilding list_cmnt and the comment list. Every exception is swallowed, so a reply that
     * fails to parse, or lacks "comments", leaves the old comments on screen.
     */
    public void firstjson(String result) {
        try {
            JSONObject myJson = new JSONObject(result);
            JSONArray json_comment_arr = myJson.getJSONArray("comments");
            if (json_comment_arr == null) {
                Log.e("JSON", "comment empty");
            } else
                Log.e("JSON", "comment not empty" + json_comment_arr.length());
            list_cmnt = new ArrayList<>();

            try {
                if (json_comment_arr.length() > 0) {

                }
                for (int i = 0; i < json_comment_arr.length(); i++) {
                    Commentmodel model = new Commentmodel();
                    JSONObject jsonobj = json_comment_arr.getJSONObject(i);

                    model.cmnt_user_name = jsonobj.getString("user");
                    model.cmnt_user_cmnt = jsonobj.getString("comment");
                    model.cmnt_date = jsonobj.getString("date");

                    list_cmnt.add(model);
                    if (model.cmnt_user_name.equalsIgnoreCase("me")) {
                        ed_comments.setText(model.cmnt_user_cmnt);
                        submit_comment.setText("Update");
                        commenting_layout.setVisibility(View.GONE);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setCommentData();
            setListViewHeightBasedOnItems(lv_comments);
            onResume();
        }  catch (Exception e) {

        }


    }
}
