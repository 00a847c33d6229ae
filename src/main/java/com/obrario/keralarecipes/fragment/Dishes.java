/*
 * Shows one recipe's detail screen and the user actions on it. onCreateView reads the recipe link
 * from the fragment arguments and starts HttpAsyncTask. That task's result goes first to
 * secondjsonparse, which fills the static ingredients and direction arrays, and then to
 * loadvalues, which builds the list views from them; loadvalues must always run after the parse.
 * Comment, rate, "made it", report, share and PDF actions each start a small AsyncTask that sends
 * a GET through the shared ServiceHandler, built from recipedata_id and the signed-in user in
 * Globalvariables. Favourites and cart ingredients live in a local Database keyed by recipe name.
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
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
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
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obrario.keralarecipes.Database;
import com.obrario.keralarecipes.Globalvariables;
import com.obrario.keralarecipes.InternetConnection;
import com.obrario.keralarecipes.R;
import com.obrario.keralarecipes.ServiceHandler;
import com.obrario.keralarecipes.adapter.CommentsAdapter;
import com.obrario.keralarecipes.adapter.DirctnAdapter;
import com.obrario.keralarecipes.adapter.IngrAdapter;
import com.obrario.keralarecipes.models.Commentmodel;
import com.obrario.keralarecipes.utilities.MaterialDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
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

public class Dishes extends Fragment {

    String all;
    ServiceHandler sh = new ServiceHandler();
    ProgressDialog mProgressDialog;
    /**
     * nextpage is the recipe link passed in the arguments; it is both the load URL and the source
     * of recipedata_id, and it is stored with favourites and cart rows.
     */
    public String ingredname, image, name, nextpage;
    /**
     * Static, so every instance of this fragment shares them; secondjsonparse assigns them, and
     * loadvalues and the share task read them.
     */
    public static String[] ingredients, direction;
    public static String prepairtime, cooktime, totaltime, serve, dir, incr;
    Bitmap bitmap;
    /**
     * Static and overwritten by each PDF click, so the completion receiver always opens the most
     * recently requested file name.
     */
    static String filename;
    private CoordinatorLayout coordinatorLayout;
    View view; int width, height;
    IngrAdapter adpter;
    CommentsAdapter adptr;
    TextView serves, tv_recipe_user, tv_avg_rate,tv_reipe_user;
    RatingBar ratingBar;
    TextView tot, tv_addComment;
    String recipedata, recipe, recipedirns;
    public static ListView lv, lv1, lv_comments;
    public static Database dbb, dbb1, dbb2, dbb3;
    ImageView img_fav_btn, img_fav_share,imgv_made_it;
    EditText ed_comments;
    Context conn;
    AdView mAdView;
    LinearLayout linearLayoutcard, commenting_layout, adLayout;
    ArrayList<Commentmodel> list_cmnt;
    Typeface tf;
    Button submit_comment;
    TextView flag_recipe;
    Globalvariables golv = new Globalvariables();
CircleImageView cimg_rate_cbtn;
    public static final String MyPREFERENCES = "MyPrefs";
    int h;
    SharedPreferences sharedpreferences;
    ScrollView scrollViewbkdimage;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    SharedPreferences.Editor editor;
    /**
     * Stays empty until onCreateView derives it, so every request URL built before that point
     * would carry an empty id.
     */
    String recipedata_id = "";
    String report_message;
    MaterialDialog mMaterialDialog;
    /**
     * Records whether onComplete is registered, so the receiver is added at most once and
     * onDestroy unregisters only what was registered.
     */
    boolean downloadReceiverRegistered;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image loader is a process-wide singleton; it is initialised with the default
        // configuration before onCreateView calls displayImage.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        // Disk caching lets the header image be shown again without another download.
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).build();

        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_dishes, container, false);
        getActivity().setTitle("Preparations");


        conn = getActivity().getApplicationContext();
        // The arguments must carry "name", "image" and "nextpage"; a missing nextpage makes the
        // substring call below throw.
        name = getArguments().getString("name");
        image = getArguments().getString("image");
        nextpage = getArguments().getString("nextpage");
        recipedata_id = nextpage.substring(nextpage.indexOf("=") + 1, nextpage.length());
        ingredname = getArguments().getString("ingredname");

        // dbb2 is opened and closed at once, while dbb stays open for the favourite check further
        // down.
        dbb2 = new Database(conn, "chicken_recipe_DB", null, 1);
        dbb = new Database(conn, "chicken_recipe_DB", null, 1);
        dbb2.close();
        // The main load starts before the views below are looked up, but its result is handled on
        // the UI thread only after onCreateView returns. The user's email is appended so that the
        // per-user fields read by secondjsonparse can come back.
        new HttpAsyncTask().execute(nextpage + "&user_email=" + Globalvariables.user_email);
        mAdView = (AdView)  rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        golv.setFragmentName("NextPage");
        // createFromAsset throws if the named font file is absent from the app's assets.
        tf = Typeface.createFromAsset(getActivity().getAssets(), "Helvetica Light.ttf");
        //set font
        adLayout = (LinearLayout)  rootView.findViewById(R.id.adLayout);
        TextView ingr = (TextView)  rootView.findViewById(R.id.ing_head);
        TextView dir = (TextView)  rootView.findViewById(R.id.dirctn_head);
        TextView cook = (TextView)  rootView.findViewById(R.id.cook);
        // time and tot point to the same view; tot is kept so that loadvalues can set the total
        // time later.
        TextView time = tot = (TextView)  rootView.findViewById(R.id.txt_time);
        serves = (TextView)  rootView.findViewById(R.id.txt_serve);
        tv_avg_rate = (TextView)  rootView.findViewById(R.id.tv_avg_rate);
        tv_recipe_user = (TextView)  rootView.findViewById(R.id.tv_recipe_user);
        ratingBar = (RatingBar)  rootView.findViewById(R.id.recipe_ratingbar);
        lv_comments = (ListView)  rootView.findViewById(R.id.lv_comments);
        submit_comment = (Button)  rootView.findViewById(R.id.submit_comment);
        ed_comments = (EditText)  rootView.findViewById(R.id.ed_comments);
        flag_recipe = (TextView)  rootView.findViewById(R.id.imgv_flag);
        commenting_layout = (LinearLayout)  rootView.findViewById(R.id.commenting_layout);
        tv_addComment = (TextView)  rootView.findViewById(R.id.tv_AddComment);
        imgv_made_it=(ImageView)rootView.findViewById(R.id.iv_i_made);
        tv_reipe_user=(TextView)rootView.findViewById(R.id.tv_reipe_user);
        final Typeface myTypeface = Typeface.createFromAsset(conn.getAssets(), "HELVETICA CYRILLIC UPRIGHT.TTF");

        editor = sharedpreferences.edit();
        tv_recipe_user.setTypeface(myTypeface);
        TextView serve_head = (TextView)  rootView.findViewById(R.id.serves_head);
        ingr.setTypeface(tf);
        dir.setTypeface(tf);
        cook.setTypeface(tf);
        time.setTypeface(tf);
        serve_head.setTypeface(tf);
        serves.setTypeface(tf);
        tv_recipe_user.setText(Globalvariables.user_name);

        InternetConnection con = new InternetConnection();
        // Runs after the load request has already started; the OK button finishes the whole host
        // activity, not just this fragment.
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
        submit_comment.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View view) {
                                                  // A comment needs a signed-in user with a non-empty
                                                  // name and at least one character of text;
                                                  // whitespace-only text still passes the check.
                                                  if (Globalvariables.user_name != null && !Globalvariables.user_name.equalsIgnoreCase("")) {
                                                      if (ed_comments.getText().toString().length() < 1) {
                                                          Snackbar.make(view, "Please enter your comment", Snackbar.LENGTH_SHORT)
                                                                  .show();
                                                      } else {
                                                          try {
                                                              // The comment text and user name are URL-encoded as
                                                              // UTF-8, while the id and email are appended as they
                                                              // are. Encoding errors are swallowed, so no request
                                                              // is sent in that case.
                                                              new HttpAsyncComments().execute(getResources().getString(R.string.comments_link) + URLEncoder.encode(ed_comments.getText().toString(), "utf-8") + "&recipedata_id=" + recipedata_id + "&user_email=" + Globalvariables.user_email + "&user_name=" + URLEncoder.encode(Globalvariables.user_name, "utf-8"));

                                                          } catch (Exception e) {

                                                          }
                                                      }
                                                  } else {
                                                      Snackbar.make(view, "Please Sign in", Snackbar.LENGTH_LONG)
                                                              .show();
                                                  }
                                              }
                                          }

        );
        imgv_made_it.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        // The server response, handled in Httpmaderequest,
                                                        // decides the icon and count; this click only sends
                                                        // the user's email and the recipe id.
                                                        new Httpmaderequest().execute(getResources().getString(R.string.made_it_usermail)+Globalvariables.user_email+"&recipedata_id="+recipedata_id);

                                                    }
                                                }

        );
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                                                   @Override
                                                   public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                                                       // only the user's own rating is sent, not the stored one that a load sets
                                                       if (b) {
                                                           // The float is appended in Java's text form, e.g. 4
                                                           // stars sends "4.0" and 3.5 stars sends "3.5"; the
                                                           // response is ignored.
                                                           new HttpRatetask().execute(getResources().getString(R.string.rate_it_user)+v+"&recipedata_id="+recipedata_id+"&user_email="+Globalvariables.user_email);
                                                       }

                                                   }
                                               }

        );
        ImageView iv = (ImageView)  rootView.findViewById(R.id.img_dishes);
        TextView tv = (TextView)  rootView.findViewById(R.id.txt_name);

        iv.requestFocus();
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fresh Database on every tap; the result of getfavourites is not used
                // here.
                dbb = new Database(conn, "chicken_recipe_DB", null, 1);
                dbb.getfavourites();
            }
        });
        tv_addComment.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View view) {
                                                 // This listener only shows the comment box;
                                                 // secondjsonparse and firstjson hide it when the
                                                 // user already has a comment.
                                                 if (commenting_layout.getVisibility() != View.VISIBLE) {
                                                     commenting_layout.setVisibility(View.VISIBLE);
                                                 }
                                             }

                                         }

        );

        flag_recipe.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                                               alertDialog.setTitle("Report Recipe");
                                               final EditText input = new EditText(getActivity());
                                               input.setHint("Reason..");
                                               input.setTextSize(12);
                                               LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                               input.setLayoutParams(lp);
                                               alertDialog.setView(input);

                                               alertDialog.setPositiveButton("Report",
                                                       new DialogInterface.OnClickListener() {
                                                           public void onClick(DialogInterface dialog, int which) {

                                                               // An empty reason sends nothing and closes the
                                                               // dialog, but a reason made only of spaces is still
                                                               // sent.
                                                               report_message=input.getText().toString();
                                                               if(!report_message.equalsIgnoreCase("")){
                                                                   try {
                                                                       // Only the reason is URL-encoded; HttpReportTask
                                                                       // shows a blocking dialog until the GET returns.
                                                                       new HttpReportTask().execute(getResources().getString(R.string.report_issue)+recipedata_id+"&user_email="+Globalvariables.user_email+"&reason="+URLEncoder.encode(report_message, "utf-8"));
                                                                   } catch (java.io.UnsupportedEncodingException e) {

                                                                   }
                                                              } }
                                                       });

                                               alertDialog.setNegativeButton("Cancel",
                                                       new DialogInterface.OnClickListener() {
                                                           public void onClick(DialogInterface dialog, int which) {
                                                               dialog.cancel();
                                                           }
                                                       });


                                               alertDialog.show();
                                           }
                                       }

        );
        final ImageView pdf =(ImageView)rootView.findViewById(R.id.imgv_pdfdwnld);
        pdf.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Snackbar.make(v, "Starting download...", Snackbar.LENGTH_SHORT)
                                            .show();
                                    // The PDF address is the configured prefix followed by the
                                    // recipe id and ".pdf", e.g. id 42 gives "...42.pdf".
                                    String url= getResources().getString(R.string.pdf_download)+recipedata_id+".pdf";
                                    DownloadManager.Request request = new DownloadManager.Request(
                                            Uri.parse(url));
                                    request.setDescription("Contains Recipe ingredients and preparation details. Downloaded from Kerala Recipes By Samplecorp.");
                                    request.setTitle("Kerala Recipe");

                                    // Media scanning and the completion notification are only
                                    // requested on API 11 and above.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        request.allowScanningByMediaScanner();
                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                    }
                                    Random rand=new Random();
                                    // Random.nextLong can be negative, giving names such as
                                    // "KeralaRecipe--8123..."; the name is kept in the static
                                    // field so the receiver can rebuild the path.
                                    filename= "KeralaRecipe-"+rand.nextLong();
                                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename+".pdf");

                                    // get download service and enqueue file
                                    DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                                    manager.enqueue(request);
                                    // Registration happens on the first download only; later
                                    // downloads reuse the same receiver.
                                    if (!downloadReceiverRegistered) {
                                        getActivity().registerReceiver(onComplete,
                                                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                                        downloadReceiverRegistered = true;
                                    }
                                }
                            }
        );

        img_fav_btn = (ImageView)  rootView.findViewById(R.id.imgv_fav);

        dbb = new Database(conn, "chicken_recipe_DB", null, 1);
        // The initial icon reflects whether a favourite row with this recipe name exists, using
        // the same test as the click toggle below.
        if (dbb.isdataabsent(name)
                ) {
            img_fav_btn.setBackgroundResource(R.drawable.fav);
        } else {
            img_fav_btn.setBackgroundResource(R.drawable.fav_add);
        }

        img_fav_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbb = new Database(conn, "chicken_recipe_DB", null, 1);

                // Toggles the favourite: if no row has this name, one is inserted with image and
                // link; otherwise every row for the name is deleted, and the icon is switched to
                // match.
                if (dbb.isdataabsent(name)) {

                    img_fav_btn.setVisibility(View.VISIBLE);
                    dbb.insertfavourites(name, image, nextpage);
                    img_fav_btn.setBackgroundResource(R.drawable.fav_add);
                    Snackbar.make(v, "Added to favourites", Snackbar.LENGTH_SHORT)
                            .show();

                } else {
                    img_fav_btn.setVisibility(View.VISIBLE);

                    Snackbar.make(v, "removed from favourites", Snackbar.LENGTH_SHORT)
                            .show();
                    dbb.delete_favourates(name);
                    img_fav_btn.setBackgroundResource(R.drawable.fav);
                }
            }
        });
        // adsharecount is raised by each successful share in HttpRecipeIMgTask; from three shares
        // on, the ad is hidden when the view is next created.
        if (Globalvariables.adsharecount >=3){
            mAdView.setVisibility(View.GONE);
// The Handler is bound to the UI thread's looper, so the delayed runnable can touch the ad view
// directly.
Handler handler= new Handler();


            // hide the ad for a minute after repeated shares
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdView.setVisibility(View.VISIBLE);
                    Globalvariables.adsharecount =0;
                }
            }, 60000);
        }
        img_fav_share = (ImageView)  rootView.findViewById(R.id.imgv_share);

        // Loads the header image asynchronously using the disk-cache options built in onCreate.
        imageLoader.displayImage(image, iv, options);

        img_fav_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing downloads the image again from its URL instead of reusing the displayed
                // copy.
                new HttpRecipeIMgTask().execute(image);

            }
        });
        tv.setText(name);

        return rootView;
    }




    /**
     * Prepares the "$"-separated ingredient text: runs of two or more whitespace characters become
     * one space, one "$" is removed at each end, and the rest is split on "$". For example " $1
     * cup&frasl;2 rice$  salt $" becomes ["1 cup/2 rice", " salt "]. Empty input yields a
     * one-element array holding "".
     */
    public String[] incredntssort(String incr) {
        String s = incr.trim().replaceAll("\\s{2,}", " ");
        if (s.startsWith("$")) {
            s = s.substring(1, s.length());
        }

        if (s.endsWith("$")) {
            s = s.substring(0, s.length() - 1);
        }
        // "$" is a regex end anchor, so it must be escaped for split; String.split also drops
        // trailing empty pieces.
        String[] inf = s.split("\\$");
        for (int i = 0; i < inf.length; i++) {
            // Blank pieces stay in the array unchanged; loadvalues filters them out before
            // display.
            if (inf[i].trim().replaceAll(" +", " ").length() > 0) {
                inf[i] = inf[i].replace("&frasl;", "/");
            }
        }
        return inf;
    }

    /**
     * Uses the same "$" splitting as incredntssort, but blank steps are kept, and loadvalues gives
     * each of them a step number.
     */
    public String[] directionsssort(String dir) {
        String s = dir.trim().replaceAll("\\s{2,}", " ");
        if (s.startsWith("$")) {
            s = s.substring(1, s.length());
        }

        if (s.endsWith("$")) {
            s = s.substring(0, s.length() - 1);
        }
        String[] dirr = s.split("\\$");
        for (int i = 0; i < dirr.length; i++) {
            if (dirr[i].trim().replaceAll(" +", " ").length() > 0) {
                dirr[i] = dirr[i].replaceAll("  ", "");
            }
        }
        return dirr;
    }


    @Override
    public void onDestroy() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // hence the flag check.
        if (downloadReceiverRegistered) {
            getActivity().unregisterReceiver(onComplete);
        }
        super.onDestroy();
    }

    //Broadcast receiver class to receive events after file download
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // Ignores the download id in the intent and opens whatever name filename currently
            // holds; any failure, such as having no PDF viewer, is swallowed.
            try {
                openFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) +"/"+filename+".pdf");

            } catch (Exception e) {

            }
        }

    };

    //Function to open the downloaded files automatically
    protected void openFile(String fileName)
    {
        File file = new File(fileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        startActivity(intent);
    }

    /**
     * Precondition: secondjsonparse has set ingredients and direction, and the fragment is
     * attached, since the lists are found through getActivity().
     */
    public void loadvalues() {


        // l is final because the item click listener reads it by position; positions match this
        // filtered list, not the raw ingredients array.
        final ArrayList<String> l = new ArrayList<String>();
        ArrayList<String> dr = new ArrayList<String>();
        ArrayList<String> num = new ArrayList<String>();


        lv = (ListView)  getActivity().findViewById(R.id.lst_ingr);
        lv.setScrollContainer(false);
        // Ingredients that are blank after trimming are skipped, so the shown list can be shorter
        // than the array.
        for (int i = 0; i < ingredients.length; i++) {
            if (ingredients[i].trim().length() > 0) {
                l.add(ingredients[i]);
            }
        }

        adpter = new IngrAdapter(conn, l, name, image, nextpage);
        lv.setAdapter(adpter);

        lv1 = (ListView)  getActivity().findViewById(R.id.lst_dir);

        // Every direction is kept and numbered from 1, e.g. three steps give "1", "2", "3", even
        // when a step is blank.
        for (int i = 0; i < direction.length; i++) {

            num.add((i + 1) + "");
            dr.add(direction[i]);

        }
        //Adapter for direction list view


        DirctnAdapter adap = new DirctnAdapter(conn, dr, num);
        lv1.setAdapter(adap);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Each tap opens a new Database; the ingredient name is taken from the
                            // filtered list at the tapped position.
                            dbb1 = new Database(conn, "chicken_recipe_DB", null, 1);
                            ingredname = l.get(position);
                            // Apostrophes are removed before both lookup and insert, e.g. "baker's
                            // yeast" becomes "bakers yeast", so stored and searched names always
                            // match.
                            ingredname = ingredname.replaceAll("'", "");

                            // Toggles the cart entry: absent means insert with the recipe details,
                            // present means delete by recipe name and ingredient;
                            // notifyDataSetChanged redraws rows after either change.
                            if (dbb1.isingrdataabsent(ingredname)) {

                                dbb1.insertingredients(ingredname, name, image, nextpage);
                                adpter.notifyDataSetChanged();

                                Snackbar.make(view, ingredname + " is added to cart", Snackbar.LENGTH_SHORT)
                                        .show();


                            } else {

                                dbb1.delete_ingredients(name, ingredname);
                                adpter.notifyDataSetChanged();
                                Snackbar.make(view, ingredname + " will be removed", Snackbar.LENGTH_SHORT)
                                        .show();

                            }

            }

        });

        // Expands both lists to the full height of their rows so they don't scroll on their own;
        // this only works after the adapters above are set.
        setListViewHeightBasedOnItems(lv);
        setListViewHeightBasedOnItems(lv1);


        tot.setText(totaltime);
        serves.setText(serve);

    }

    /**
     * Parses the main recipe response. A missing "comments" array throws straight to the outer
     * catch, and then none of the later fields, nor ingredients and direction, are updated.
     */
    public void secondjsonparse(String result) {
        try {
            JSONObject myJson = new JSONObject(result);

            JSONArray json_comment_arr = myJson.getJSONArray("comments");
            if (json_comment_arr == null) {
                Log.e("JSON", "comment empty");
            } else {
                Log.e("JSON", "comment not empty" + json_comment_arr.length());
            }
            list_cmnt = new ArrayList<Commentmodel>();
            try {
                if (json_comment_arr.length() <= 0) {

                }

                for (int i = 0; i < json_comment_arr.length(); i++) {
                    Commentmodel model = new Commentmodel();
                    JSONObject jsonobj = json_comment_arr.getJSONObject(i);
                    model.cmnt_user_name = jsonobj.getString("user");
                    model.cmnt_user_cmnt = jsonobj.getString("comment");
                    model.cmnt_date = jsonobj.getString("date");
                    list_cmnt.add(model);
                    // A comment by the user "me" (in any case) is put into the edit box, the
                    // button becomes "Update", and the box is hidden until "Add comment" is
                    // tapped.
                    if(model.cmnt_user_name.equalsIgnoreCase("me")){
                        ed_comments.setText(model.cmnt_user_cmnt);
                        submit_comment.setText("Update");
                        commenting_layout.setVisibility(View.GONE);
                    }
                }

            } catch (JSONException e) {

            }

            // Replaces the comment adapter with the freshly built list; a response with no
            // comments clears the list view.
            setCommentData();

            setListViewHeightBasedOnItems(lv_comments);
            // optString returns "" for a missing key, so the sorters below then get "" rather than
            // null.
            dir = myJson.optString("directions");
            incr = myJson.optString("incredients");
            try {
                String user_madeit = myJson.optString("user_madeit");
                // Only the exact string "1" shows the made icon; anything else, including a
                // missing key, shows the other icon.
                if (user_madeit.equals("1")) {
                    imgv_made_it.setImageResource(R.drawable.made_it);
                } else {

                    imgv_made_it.setImageResource(R.drawable.make_it);
                }
            } catch (Exception e) {

            }

            try {
                String user_rate = myJson.optString("user_rating");

                // An empty or non-numeric value throws NumberFormatException, which is caught,
                // leaving the bar unchanged. A value set here counts as not from the user, so the
                // listener sends nothing.
                ratingBar.setRating(Float.parseFloat(user_rate));
            } catch (Exception e) {

            }

            try {
                String rating =myJson.optString("rating");
                // Rounds to one decimal place with halves rounded up, e.g. "3.666" gives "3.7",
                // "2.25" gives "2.3", and "4" gives "4.0"; an empty value throws and leaves the
                // text unchanged.
                String avg_rating =new BigDecimal(rating).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
                tv_avg_rate.setText(avg_rating);


            } catch (Exception e) {

            }

            try {
                String made_count = myJson.optString("madeit");
                // A missing "madeit" field gives an empty count in front of the text.
                tv_reipe_user.setText(made_count+" users have cooked this recipe");

            } catch (Exception e) {

            }

            // The shared arrays are assigned last, so they change only after the whole parse has
            // succeeded.
            ingredients = incredntssort(incr);
            direction = directionsssort(dir);

        } catch (JSONException e) {

            e.printStackTrace();

        }
    }


    /**
     * Works out a list height that fits every row: each row is built and measured at most as wide
     * as the list with no height limit, and the divider heights are added. For example, three 40px
     * rows with a 2px divider give 120 + 2*2 = 124. It returns false and changes nothing when
     * there is no adapter.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView){
        ListAdapter listAdapter = listView.getAdapter();

        if(listAdapter != null){
            int numberOfItems = listAdapter.getCount();
            int totalItemsHeight = 0;

            int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);

            for (int itemPos=0; itemPos<numberOfItems; itemPos++){
                // Passing null as convertView builds a new row view each time, so the cost grows
                // with the item count.
                View item = listAdapter.getView(itemPos, null, listView);
                item.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalItemsHeight += item.getMeasuredHeight();
            }

            int totalDividersHeight = listView.getDividerHeight() * (numberOfItems - 1);

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();
            return true;

        }else{
            return false;
        }
    }

    /**
     * Sends a rating; the server response is not read.
     */
    public class HttpRatetask extends AsyncTask<String, Void,String> {
        @Override
        protected String doInBackground(String... postLink) {
            return sh.GET(postLink[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Updates the made icon and the user count from the response; values other than "1" or "0"
     * leave both unchanged.
     */
    public class Httpmaderequest extends AsyncTask<String, Void,String> {
        @Override
        protected String doInBackground(String... postLink) {
            return sh.GET(postLink[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject r=new JSONObject(s);
                String madeit = r.optString("user_madeit");
                String made_count_total= r.optString("madeit");
                if (madeit.equals("1")) {
                    imgv_made_it.setImageResource(R.drawable.made_it);
                    tv_reipe_user.setText(made_count_total+" users have cooked this recipe");
                } else if (madeit.equals("0")) {
                    imgv_made_it.setImageResource(R.drawable.make_it);
                    tv_reipe_user.setText(made_count_total+" users have cooked this recipe");

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public class HttpReportTask extends AsyncTask<String, Void,String> {
        /**
         * The dialog is created when the task object is created, which happens in the click
         * handler on the UI thread; it stays non-cancelable until the GET returns.
         */
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        @Override
        protected String doInBackground(String... postLink) {
            return sh.GET(postLink[0]);
        }

        @Override
        protected void onPostExecute(String result) {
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
     * Submits a comment; the response is expected to hold the updated "comments" array that
     * firstjson parses.
     */
    public class HttpAsyncComments extends AsyncTask<String, Void, String> {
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
            return sh.GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            firstjson(result);
            pd.dismiss();
        }
    }

    /**
     * Parses only the comments part of a response, in the same way as secondjsonparse, then
     * resizes the list. Any failure, including bad JSON, is silently ignored.
     */
    public void firstjson(String result) {
        try {
            JSONObject myJson = new JSONObject(result);
            JSONArray json_comment_arr = myJson.getJSONArray("comments");
            if (json_comment_arr == null) {
                Log.e("JSON", "comment empty");
            } else {
                Log.e("JSON", "comment not empty" + json_comment_arr.length());
            }
            list_cmnt = new ArrayList<Commentmodel>();
            try {
                if (json_comment_arr.length() <= 0) {

                }

                for (int i = 0; i < json_comment_arr.length(); i++) {
                    Commentmodel model = new Commentmodel();
                    JSONObject jsonobj = json_comment_arr.getJSONObject(i);
                    model.cmnt_user_name = jsonobj.getString("user");
                    model.cmnt_user_cmnt = jsonobj.getString("comment");
                    model.cmnt_date = jsonobj.getString("date");
                    list_cmnt.add(model);
                    if(model.cmnt_user_name.equalsIgnoreCase("me")){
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
            // Calls the fragment's onResume directly, outside the normal lifecycle order.
            onResume();

        } catch (Exception e) {
        }
    }
    /**
     * Builds a new adapter over list_cmnt each time instead of updating the old one, then resizes
     * the list to fit all comments.
     */
    public void setCommentData() {
        adptr = new CommentsAdapter(conn, list_cmnt);
        lv_comments.invalidate();
        lv_comments.setAdapter(adptr);
	setListViewHeightBasedOnItems(lv_comments);

    }

    /**
     * Loads the full recipe; the loading dialog blocks the screen from before the GET until
     * parsing and list building have finished.
     */
    public class HttpAsyncTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        @Override
        protected String doInBackground(String... urls) {
            return sh.GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The parse must come first, since loadvalues reads the arrays it sets. Exceptions
            // from loadvalues are swallowed, and the dialog is dismissed either way.
            secondjsonparse(result);
            InternetConnection con = new InternetConnection();

        if (con.isInternetOn(conn)) {
            try {


                loadvalues();

            } catch (Exception e) {

            }
        }
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute(){
            progressDialog.setMessage("Loading..");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }
    }

    /**
     * Fetches the recipe image twice: the first stream is decoded into the Bitmap that is shared,
     * and the second is copied raw to "recipe_image.jpeg" in external storage. The result is null
     * if decoding or the first fetch fails.
     */
    public class HttpRecipeIMgTask extends AsyncTask<String, Void,Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progressdialog
            mProgressDialog = new ProgressDialog(getActivity());
            // Set progressdialog message
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            // Show progressdialog
            mProgressDialog.show();
        }



        @Override
        protected Bitmap doInBackground(String... urls) {
            String imageURL = urls[0];
            Bitmap bimage = null;
            try {
                InputStream input = new java.net.URL(imageURL).openStream();
                // Decode Bitmap
                bimage = BitmapFactory.decodeStream(input);
                input.close();
                URL url = new URL(urls[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoOutput(true);

                // connect
                urlConnection.connect();

                // set the path where we want to save the file
                File SDCardRoot = Environment.getExternalStorageDirectory();
                // create a new file, to save the downloaded file
                File file = new File(SDCardRoot,"recipe_image.jpeg");

                FileOutputStream fileOutput = new FileOutputStream(file);

                // Stream used for reading the data from the internet
                InputStream inputStream = urlConnection.getInputStream();

                // this is the total size of the file which we are downloading
                urlConnection.getContentLength();
                int downloadedSize = 0;

                // create a buffer...
                byte[] buffer = new byte[1024];
                int bufferLength = 0;

                // Copies the stream in 1 KB chunks until read signals the end of the data with -1.
                while ( (bufferLength = inputStream.read(buffer)) > 0 ) {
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
            return bimage;
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            super.onPostExecute(result);
            mProgressDialog.dismiss();
            try {
                recipedata="*"+name.trim()+"*"+"\n\n";
                recipedata+="*Ingredients"+"*";
                recipedirns="*Directions*";
                for(int  i=1;i<ingredients.length-1;i++){
                    recipedata+= "\n" + i + "." +ingredients[i] ;
                }
                for(int i=0;i<direction.length;i++){
                    // Each direction goes on its own line starting with "*", without numbers.
                    recipedirns+= "\n*" + direction[i] ;
                }
                recipe=recipedata+"\n"+"\n"+recipedirns;
                recipe+="\n\n For more Recipes...";
                recipe+=getResources().getString(R.string.playstore_link);

                String extension = MimeTypeMap.getFileExtensionFromUrl(Environment.getExternalStorageDirectory() + "/recipe_img.jpeg");
                if (extension != null) {
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                }
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // If the image fetch failed, result is null and compress throws; the outer catch
                // then skips the share, and the counter is not raised.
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
                // The chooser gets both the recipe text and the saved JPEG as the stream extra.
                share.putExtra(Intent.EXTRA_TEXT, recipe);

                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/temporary_file.jpg"));
                startActivity(Intent.createChooser(share, "Share Image"));
                // Counts completed share launches; onCreateView reads this counter to hide the ad
                // after three.
                Globalvariables.adsharecount++;
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


}
