/*
 * Builds the home screen: an image slider of dish categories, four circle buttons that open
 * PlaceHolder with fixed extras, and a list fed by front-page JSON. onCreate makes the four lists
 * and, when online, starts HttpAsyncTask; its onPostExecute runs firstjson to fill the lists and
 * then setdata to hand them to MainAdapter and size the ListView to fit its rows. setdata also
 * runs in onStart, so on a first start the list is bound to still-empty lists. The static conn
 * holds the application context and is shared by every instance, as is searchquery.
 */
package com.obrario.keralarecipes.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.obrario.keralarecipes.Database;
import com.obrario.keralarecipes.Globalvariables;
import com.obrario.keralarecipes.InternetConnection;
import com.obrario.keralarecipes.PlaceHolder;
import com.obrario.keralarecipes.R;
import com.obrario.keralarecipes.ServiceHandler;
import com.obrario.keralarecipes.adapter.MainAdapter;
import com.obrario.keralarecipes.models.Firstmodel;
import com.obrario.keralarecipes.utilities.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own slider click and page-change listener; onCreateView registers this on every
 * slide and on the slider layout.
 */
@SuppressLint("NewApi")
public class PlaceholderFragment1 extends Fragment
        implements DialogInterface, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener{
    /**
     * Static, so the last newInstance call sets it for every instance: "noquery" from the int
     * overload, or the passed string from the String overload.
     */
    public static String searchquery;

    private static final String ARG_SECTION_NUMBER = "section_number";

    public InterstitialAd mInterstitialAd;
    ProgressDialog dialog;
    /**
     * Each instance's own; onCreate makes all four new empty lists, and firstjson fills them.
     */
    ArrayList<Firstmodel> list,list1,list2,list3;
    AdRequest adRequest;
    AdView mAdView;
    ServiceHandler sh = new ServiceHandler();
    MainAdapter adpter;
    /**
     * Static application context, set in both onCreate and onCreateView; the slides, the toast and
     * setdata's adapter are built on it.
     */
    static Context conn;
    static ImageView more;
    ImageView  cbar1, cbar2, cbar3, cbar4;
    String value1, value2, value3, value4;
    Database dbb;
   MaterialDialog mMaterialDialog;
    ListView lv;
    public ImageView imagefront;
    Context con;
    SliderLayout sliderLayout;
    TextSliderView textSliderView;
    HashMap<String, String> Hash_file_maps;

    public static PlaceholderFragment1 newInstance(int sectionNumber)
    {
        // Stores the section number under ARG_SECTION_NUMBER in the arguments and resets
        // searchquery to "noquery".
        PlaceholderFragment1 fragment = new PlaceholderFragment1();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        searchquery="noquery";
        return fragment;
    }

    public static PlaceholderFragment1 newInstance(String sectionNumber)
    {
        // Sets no arguments, so getArguments() stays null for a fragment made here; the string
        // goes only to the static searchquery.
        PlaceholderFragment1 fragment = new PlaceholderFragment1();
        searchquery=sectionNumber;
        return fragment;
    }

    public PlaceholderFragment1(){}

    /**
     * Each fragment has its own Globalvariables; onCreateView records "Home" as the fragment name
     * through it and setdata saves the four lists through it.
     */
    Globalvariables golv = new Globalvariables();

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.kerala_recipes_main, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only sets up views, the banner ad, the slider and the buttons; the list's data is bound
        // later by setdata.
        View rootView = inflater.inflate(R.layout.fragment_keralarecipes, container, false);
        conn = getActivity().getApplicationContext();
        lv = (ListView) rootView.findViewById(R.id.firstlist);

        adRequest = new AdRequest.Builder().build();
        mAdView = (AdView) rootView.findViewById(R.id.adView);
        mAdView.loadAd(adRequest);

        golv.setFragmentName("Home");
        getActivity().setTitle("Kerala Recipes");
        cbar1 = (ImageView) rootView.findViewById(R.id.cir_bar1);
        cbar2 = (ImageView) rootView.findViewById(R.id.cir_bar2);
        cbar3 = (ImageView) rootView.findViewById(R.id.cir_bar3);
        cbar4 = (ImageView) rootView.findViewById(R.id.cir_bar4);

        sliderLayout = (SliderLayout)rootView.findViewById(R.id.slider);

        Hash_file_maps = new HashMap<String, String>();
        // Each slide's image URL is the slider_image_link string plus a file name; the key is both
        // the caption and the value a click later shows.
        Hash_file_maps.put("Payasam", this.getResources().getString(R.string.slider_image_link)+"payasam.jpg");
        Hash_file_maps.put("Fish", this.getResources().getString(R.string.slider_image_link)+"2.jpg");
        Hash_file_maps.put("Chicken", this.getResources().getString(R.string.slider_image_link)+"chicken.jpg");
        Hash_file_maps.put("Sadhya", this.getResources().getString(R.string.slider_image_link)+"sadya.jpg");
        Hash_file_maps.put("Juice", this.getResources().getString(R.string.slider_image_link)+"juice.png");
        Hash_file_maps.put("Snacks", this.getResources().getString(R.string.slider_image_link)+"snacks.jpg");
        Hash_file_maps.put("Cake", this.getResources().getString(R.string.slider_image_link)+"cake.jpg");
        Hash_file_maps.put("Dosa", this.getResources().getString(R.string.slider_image_link)+"dosa.jpg");

        // Slide order follows the HashMap's key order, not the order of the puts above.
        for(String name : Hash_file_maps.keySet()){
            textSliderView = new TextSliderView(conn);
            textSliderView
                    .description(name)
                    .image(Hash_file_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);

            //add your extra information
            textSliderView.bundle(new Bundle());
            // The name rides in the slide's bundle under "extra" so onSliderClick can read it
            // back.
            textSliderView.getBundle()
                    .putString("extra",name);

            sliderLayout.addSlider(textSliderView);
        }
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Fade);
        // A fade transform lasting 3000 ms; setDuration(8500) below sets the time between
        // automatic slides.
        sliderLayout.setSliderTransformDuration(3000, null);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        sliderLayout.setDuration(8500);
        sliderLayout.addOnPageChangeListener(this);
        sliderLayout.requestFocus();


        // Each circle button opens PlaceHolder with a display name, an image URL made from
        // block_link plus a file name, and a next-page URL made from block_nextpage_link plus a
        // fixed suffix; the four handlers differ only in these values.
        cbar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent i = new Intent(getActivity(),PlaceHolder.class);
                    i.putExtra("name", "juice");
                    i.putExtra("image", getResources().getString(R.string.block_link)+"mussels.jpg");
                    i.putExtra("nextpage", getResources().getString(R.string.block_nextpage_link)+"21");
                    // setFlags replaces any flags on the intent, leaving just NEW_TASK.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);

                }
        });
        cbar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    Intent i = new Intent(getActivity(),PlaceHolder.class);
                    i.putExtra("name", "Fish");
                    i.putExtra("image", getResources().getString(R.string.block_link)+"lobster.jpg");
                    i.putExtra("nextpage", getResources().getString(R.string.block_nextpage_link)+"8");
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);

            }
        });
        cbar3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(),PlaceHolder.class);
                i.putExtra("name", "Snacks");
                i.putExtra("image", getResources().getString(R.string.block_link)+"crayfish.jpg");
                i.putExtra("nextpage", getResources().getString(R.string.block_nextpage_link)+"17");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);

            }
        });
        cbar4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(),PlaceHolder.class);
                i.putExtra("name", "Chicken");
                i.putExtra("image", getResources().getString(R.string.block_link)+"fish.jpg");
                i.putExtra("nextpage", getResources().getString(R.string.block_nextpage_link)+"4");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);

            }
        });
        return rootView;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // New lists on each creation; firstjson appends to them, so they must exist before the
        // fetch's result arrives.
        list=new ArrayList<Firstmodel>();
        list1=new ArrayList<Firstmodel>();
        list2=new ArrayList<Firstmodel>();
        list3=new ArrayList<Firstmodel>();

            // Looks up the platform's action bar title view by name; when no such view is found,
            // the custom font is simply not applied.
            int actionBarTitle = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
            TextView actionBarTitleView = (TextView) getActivity().getWindow().findViewById(actionBarTitle);
            Typeface KingthingsOrganica = Typeface.createFromAsset(getActivity().getAssets(), "Kingthings Organica.ttf");
            if (actionBarTitleView != null) {
                actionBarTitleView.setTypeface(KingthingsOrganica);
            }

            conn = this.getActivity().getApplicationContext();
            InternetConnection intcon = new InternetConnection();
            boolean chkInternet = intcon.isInternetOn(this.getActivity().getApplicationContext());
            // Only when online is the front page fetched; offline, nothing is fetched and the
            // dialog's OK closes it and finishes the host activity.
            if (chkInternet) {
                new HttpAsyncTask().execute(this.getResources().getString(R.string.placeholderfragment1_frontpage_link));
            } else {
                mMaterialDialog = new MaterialDialog(this.getActivity())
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
    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Shows the tapped slide's "extra" name; the "" + turns the bundle value into text, so a
        // missing value shows as "null".
        Toast.makeText(conn, ""+slider.getBundle().get("extra"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void cancel() {

    }

    @Override
    public void dismiss() {

    }

    /**
     * Fetches the front page off the UI thread through the fragment's ServiceHandler and shares
     * the dialog field with onDestroy.
     */
    public class HttpAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... uri) {
            // Only the first URL is fetched; the raw response string goes straight to
            // onPostExecute.
            return sh.GET(uri[0]);
        }
        // onPostExecute parses the front page data and shows it.
        @Override
        protected void onPostExecute(String result)
        {
            // The lists must be filled before setdata builds the adapter from them; the dialog
            // from onPreExecute is closed in between.
            firstjson(result);
            dialog.dismiss();
            setdata();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            // Not cancelable, so it stays up until onPostExecute dismisses it, or onDestroy does.
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Processing...");
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }
    }
    @Override
    public void onDestroy() {
        // the loading dialog goes with its window, before a late result could dismiss it on a detached one
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs on attach, before onCreate makes the instance lists, so it builds on the lists held
        // statically in Globalvariables; setdata replaces adpter with one built on this fragment's
        // own lists before any adapter is set on the list view.
        setPreData();
    }
    public void setPreData() {

        if (conn == null) {
            Log.i("conn", "conn is null");
        }else{
            Log.i("conn", "conn is not  null");
        }
        adpter=new MainAdapter(getActivity(),Globalvariables.list,Globalvariables.list1,Globalvariables.list2,Globalvariables.list3,getFragmentManager());
    }


    @Override
    public void onStart() {
        super.onStart();
        // Binds whatever the lists hold now: empty on the first start, filled when the fragment
        // starts again after the data has loaded.
        setdata();



    }
    public void setdata() {
        try {
            // Each call rebuilds the adapter from the four lists, saves the same lists through
            // golv, binds them and then fixes the list's height; a NullPointerException anywhere
            // here is only logged and the remaining steps are skipped.
            adpter = new MainAdapter(conn, list, list1, list2, list3,getFragmentManager());
             golv.saveFirstFragmentData(list,list1,list2,list3);
            lv.setAdapter(adpter);
            lv.requestLayout();
            Helper.getListViewSize(lv);
            catnamesend(list3);
        }catch (NullPointerException e){
            Log.e("PlaceHolder1","NULL POINTER EXCEPTION RAISED");
        }

    }
    /**
     * Sets a ListView's height to the sum of its rows so that every row is laid out at once.
     */
    public static class Helper{
        public static void getListViewSize(ListView myListView) {
            ListAdapter myListAdapter = myListView.getAdapter();
            if (myListAdapter == null) {
                return;
            }
            //measure every row to get the full height
            int totalHeight = 0;
            for (int size = 0; size < myListAdapter.getCount(); size++) {
                View listItem = myListAdapter.getView(size, null, myListView);
                // Each row reports its natural height.
                listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
            }
            //stretch the listview so that all rows are shown
            ViewGroup.LayoutParams params = myListView.getLayoutParams();
            // Row heights plus one divider between each pair of rows: three rows of 100 px with a
            // 2 px divider give 300 + 2 * 2 = 304.
            params.height = totalHeight + (myListView.getDividerHeight() * (myListAdapter.getCount() - 1));
            myListView.setLayoutParams(params);
        }
    }

    public void catnamesend(ArrayList<Firstmodel> list3) {
        // Hands the list of last items to a new CatList; the object is not kept here.
        new CatList(list3);

    }


    /**
     * Reads keys category1 up to categoryN, where N is the object's key count, so the object must
     * hold exactly those keys; if one is absent, getJSONArray throws and parsing stops, keeping
     * what was already added.
     */
    public void firstjson(String result)
    {
        try {
            JSONObject jsobj1 = new JSONObject(result);


            //This for loop iterate all the Category
            for (int i = 0; i < jsobj1.length(); i++) {
                int k = i + 1;
                JSONArray arr = jsobj1.getJSONArray("category" + k);
                //this for loop iterate all the cat elements(is single cat)
                for (int f = 0; f < arr.length(); f++)
                {
                    JSONObject jsonobject_inner = arr.getJSONObject(f);
                    Firstmodel model = new Firstmodel();
                    model.name = jsonobject_inner.getString("name");
                    // Turns the HTML entity "&amp;" back into "&" in names.
                    model.name = model.name.replaceAll("&amp;","&");
                    model.image = jsonobject_inner.getString("image");
                    model.nextpage = jsonobject_inner.getString("nextpage");
                    model.cooked_users = jsonobject_inner.getString("made_it");
                    model.avg_rating = jsonobject_inner.getString("rating");
                    model.rated_users = jsonobject_inner.getString("rating_count");
                    //the last element of a category is read without a time
                   if(f!=arr.length()-1) {
                       model.time = jsonobject_inner.getString("time");
                   }else{
                       model.time = "";
                   }
                    // Sorts items by position within a category: the last goes to list3, items 0,
                    // 1 and 2 go to list, list1 and list2, and any others are dropped. For five
                    // items: 0 to list, 1 to list1, 2 to list2, 3 dropped, 4 to list3; with one
                    // item, that item is the last and goes to list3.
                    if (f == arr.length() - 1)
                    { //checking if given value reach last index of arry object
                        list3.add(model);
                    } else if (f == 0) {
                        list.add(model);
                    } else if (f == 1) {
                        list1.add(model);
                    } else if (f == 2) {
                        list2.add(model);
                    }
                }
            }
        } catch (JSONException e) {
            // A parse error only prints a stack trace; onPostExecute still goes on to setdata with
            // whatever was added.
            e.printStackTrace();
        }
    }
    public void alertlist() {

        AlertDialog.Builder downloadDialog =
                new AlertDialog.Builder(conn);
        downloadDialog.setMessage("No Internet Connection,Are you sure you want to exit?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        }).setNegativeButton("No", null).show();
    }
}
