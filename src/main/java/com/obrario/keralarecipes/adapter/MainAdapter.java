/*
 * Fills a list where each row shows three recipe slots and a category header, all taken from the
 * same index of four parallel lists: arrlist, arrlist1 and arrlist2 feed the slots, and arrlist3
 * feeds the header and the "more" link. getCount follows arrlist alone, so the other lists may be
 * shorter, and their missing slots are hidden. getView binds names, images, favourite hearts from
 * Database, ratings, counts and hashtags, then sets tap handlers that open DishActivity or
 * PlaceHolder. Taps share static counters in Globalvariables, and every third tap on a counter
 * loads an interstitial ad before the screen opens.
 */
package com.obrario.keralarecipes.adapter;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obrario.keralarecipes.Database;
import com.obrario.keralarecipes.DishActivity;
import com.obrario.keralarecipes.Globalvariables;
import com.obrario.keralarecipes.PlaceHolder;
import com.obrario.keralarecipes.R;
import com.obrario.keralarecipes.models.Firstmodel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MainAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    Context con;
    ArrayList<Firstmodel> arrlist;
    /**
     * These view fields are overwritten on every getView call, so they only hold the views of the
     * row bound last. The tap handlers do not read them; they work from position and the lists
     * instead.
     */
    TextView name,name1,name2,name3;
    String value1,value2,value3;
    /**
     * Scratch values for the rating step: each avg_rating string becomes a BigDecimal rounded to
     * one decimal place and then a Double-free string for the rate views.
     */
    BigDecimal bdTest1,bdTest2,bdTest3;

    /**
     * Scratch state for the hashtag line. All three sets are built from the same arrlist3 name, so
     * the three slots of a row show the same tags.
     */
    String[] catWords1,catWords2,catWords3;
    String catHashtags1,catHashtags2,catHashtags3;
    String catname1,catname2,catname3;
    /**
     * Parallel to arrlist: index i of arrlist1 and arrlist2 fills the second and third slots of
     * row i, and index i of arrlist3 gives that row's category header.
     */
    ArrayList<Firstmodel> arrlist1 ;
    ArrayList<Firstmodel> arrlist2 ;
    ArrayList<Firstmodel> arrlist3 ;
  TextView cooked1,user_rated1,category1,cooked2,user_rated2,category2,cooked3,user_rated3,category3,rate1,rate2,rate3,timetext,timetext1,timetext2;
    ImageView img,img1,img2;
   TextView img3;
    CircleImageView cimg,cimg1,cimg2;
    /**
     * Replaced by a new ad object on each third tap; the listener of that ad reads this field when
     * the ad loads.
     */
    public InterstitialAd mInterstitialAd;
    Double dvalue1,dvalue2,dvalue3;
 RelativeLayout rl,rl1,rl2;
    Database dbb;
    FragmentManager fmm;

    /**
     * Sets only arrlist, con and the inflater; the other lists and fmm keep their default null.
     */
    public  MainAdapter(Context c,ArrayList<Firstmodel> arr)
    {
con=c;
        arrlist=arr;

        mInflater = LayoutInflater.from(con);

    }

    /**
     * The lists map to slots in order: a1 gives the first slot and the row count, a2 the second
     * slot, a3 the third, and a4 the category header and "more" link.
     */
    public  MainAdapter(Context c,ArrayList<Firstmodel> a1,ArrayList<Firstmodel> a2,ArrayList<Firstmodel> a3,ArrayList<Firstmodel> a4, FragmentManager fm)
    {
       fmm=fm;
        con=c;
        arrlist=a1;
        arrlist1=a2;
        arrlist2=a3;
        arrlist3=a4;

        mInflater = LayoutInflater.from(con);
    }



    /**
     * Row count comes from arrlist alone: with 10 entries in arrlist and 7 in arrlist1, rows 7 to
     * 9 show the second slot hidden.
     */
    @Override
    public int getCount() {

        return arrlist.size();
    }

    @Override
    public Object getItem(int position) {

        return arrlist.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {

        return 0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi=convertView;

        try {

            // A fresh row is inflated, with a null parent, only when there is no view to recycle.
            if (convertView == null)

                vi = mInflater.inflate(R.layout.testlayout, null);
            name=(TextView)vi.findViewById(R.id.firsttext1);
            cimg=(CircleImageView)vi.findViewById(R.id.firstimage1);
            img=(ImageView)vi.findViewById(R.id.heartimage_home1);
            rate1=(TextView)vi.findViewById(R.id.tv_home_rate1);
            cooked1=(TextView)vi.findViewById(R.id.tv_home_reipe_user1);
            user_rated1=(TextView)vi.findViewById(R.id.tv_home_users_rated1);
            category1=(TextView)vi.findViewById(R.id.tv_home_category_hash1);
            name1=(TextView)vi.findViewById(R.id.firsttext2);
            cimg1=(CircleImageView)vi.findViewById(R.id.firstimage2);
            img1=(ImageView)vi.findViewById(R.id.heartimage_home2);
            rate2=(TextView)vi.findViewById(R.id.tv_home_rate2);
            cooked2=(TextView)vi.findViewById(R.id.tv_home_reipe_user2);
            user_rated2=(TextView)vi.findViewById(R.id.tv_home_users_rated2);
            category2=(TextView)vi.findViewById(R.id.tv_home_category_hash2);
            name2=(TextView)vi.findViewById(R.id.firsttext3);
            cimg2=(CircleImageView)vi.findViewById(R.id.firstimage3);
            img2=(ImageView)vi.findViewById(R.id.heartimage_home3);
            rate3=(TextView)vi.findViewById(R.id.tv_home_rate3);
            cooked3=(TextView)vi.findViewById(R.id.tv_home_reipe_user3);
            user_rated3=(TextView)vi.findViewById(R.id.tv_home_users_rated3);
            category3=(TextView)vi.findViewById(R.id.tv_home_category_hash3);
            img3=(TextView)vi.findViewById(R.id.img_more);
            name3=(TextView)vi.findViewById(R.id.tv_recipe_category);
            rl=(RelativeLayout)vi.findViewById(R.id.ll_mainadapter_first_list1);
            rl1=(RelativeLayout)vi.findViewById(R.id.ll_mainadapter_first_list2);
            rl2=(RelativeLayout)vi.findViewById(R.id.ll_mainadapter_first_list3);
            // The font is loaded from the app's assets on each getView call and applied to the
            // three names, the header and the cooked counts.
            Typeface tf=Typeface.createFromAsset(con.getAssets(),"HELVETICA CYRILLIC UPRIGHT.TTF");
            name.setTypeface(tf);
            name1.setTypeface(tf);
            name2.setTypeface(tf);
            name3.setTypeface(tf);

            cooked1.setTypeface(tf);
            cooked2.setTypeface(tf);
            cooked3.setTypeface(tf);

       // Opens the helper for database chicken_recipe_DB, version 1, on each call; below it is
       // used only for the favourite checks.
       dbb=new Database(con,"chicken_recipe_DB",null,1);

            // The heart shows fav when the recipe name is not a favourite. Both branches set an
            // image so a recycled row never keeps the previous row's icon.
            if(dbb.isdataabsent(arrlist.get(position).name)){

                img.setImageResource(R.drawable.fav);
            }
            else{

                img.setImageResource(R.drawable.fav_add);

            }

            // If arrlist1 or arrlist2 has no entry here, the slot is hidden below; the rest of the
            // row is still bound.
            if(position >= arrlist1.size() || dbb.isdataabsent(arrlist1.get(position).name)){

                img1.setImageResource(R.drawable.fav);
            }
            else{

                img1.setImageResource(R.drawable.fav_add);
            }

            // The size check runs first, so get is never called past the end; a missing entry just
            // shows the plain heart.
            if(position >= arrlist2.size() || dbb.isdataabsent(arrlist2.get(position).name)){

                img2.setImageResource(R.drawable.fav);
            }
            else{

                img2.setImageResource(R.drawable.fav_add);
            }
           // Each slot has its own try. A missing entry hides only that slot's layout and leaves
           // the other two slots alone; a slot with an entry is shown again in a recycled row.
           try {

               name.setText(arrlist.get(position).name);
               rl.setVisibility(View.VISIBLE);

           }
            catch (Exception e){
                e.printStackTrace();
                rl.setVisibility(View.GONE);
            }



            try {

                name1.setText(arrlist1.get(position).name);
                rl1.setVisibility(View.VISIBLE);

            }
            catch (Exception e){
                e.printStackTrace();
                rl1.setVisibility(View.GONE);
            }



            try {

                name2.setText(arrlist2.get(position).name);
                rl2.setVisibility(View.VISIBLE);

            }
            catch (Exception e){
                e.printStackTrace();
                rl2.setVisibility(View.GONE);
            }

            // No inner try guards this line. When arrlist3 has no entry at position, it throws to
            // the outer catch and leaves the images and tap handlers below unset for this row. The
            // name is wrapped in dashes, so Curries shows as -Curries-.
            name3.setText("-"+arrlist3.get(position).name+"-");

            try {

                // Images go through the shared Globalvariables image loader and options; a throw
                // here hides the slot, as a failed name lookup does.
                Globalvariables.imageLoader.displayImage(arrlist.get(position).image,cimg,Globalvariables.options);

            }
            catch (Exception e){
                e.printStackTrace();
                rl.setVisibility(View.GONE);
            }



            try {

                Globalvariables.imageLoader.displayImage(arrlist1.get(position).image,cimg1,Globalvariables.options);

            }
            catch (Exception e){
                e.printStackTrace();
                rl1.setVisibility(View.GONE);
            }



            try {

                Globalvariables.imageLoader.displayImage(arrlist2.get(position).image,cimg2,Globalvariables.options);

            }
            catch (Exception e){
                e.printStackTrace();
                rl2.setVisibility(View.GONE);
            }



            try{

                // The bare get throws when arrlist has no entry at position, which skips the
                // handler, so a hidden slot gets no new one.
                arrlist.get(position);
                rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        // ad_tracker_front is one static counter shared by all three slots of
                        // every row. Taps 1 and 2 open the dish at once, and tap 3 resets the
                        // counter and goes through the ad.
                        Globalvariables.ad_tracker_front++;

                        if(Globalvariables.ad_tracker_front==3) {
                            // The check is for exactly 3, so the counter has to be reset here;
                            // otherwise it would climb past 3 and no later tap would show an ad.
                            Globalvariables.ad_tracker_front=0;
                            mInterstitialAd = new InterstitialAd(con);
                            // The ad unit id is read from string resources.
                            mInterstitialAd.setAdUnitId(con.getResources().getString(R.string.interstitial_ad_unit_id));

                            AdRequest adRequestInter = new AdRequest.Builder().build();

                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {

                                    // On this path the dish screen opens from onAdLoaded, right
                                    // after the ad is shown, or from onAdFailedToLoad.
                                    mInterstitialAd.show();
                                    Intent intp = new Intent(con, DishActivity.class);
                                    intp.putExtra("name", arrlist.get(position).name);
                                    intp.putExtra("image", arrlist.get(position).image);
                                    intp.putExtra("nextpage", arrlist.get(position).nextpage);
                                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when con is
                                    // not an Activity context.
                                    intp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    con.startActivity(intp);

                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    // no ad to show, so the screen opens all the same
                                    onAdLoaded();
                                }

                            });
                            mInterstitialAd.loadAd(adRequestInter);

                        }
                        else {
                            // The extras name, image and nextpage carry the tapped entry to
                            // DishActivity; every handler here uses the same three keys.
                            Intent intp = new Intent(con, DishActivity.class);
                            intp.putExtra("name", arrlist.get(position).name);
                            intp.putExtra("image", arrlist.get(position).image);
                            intp.putExtra("nextpage", arrlist.get(position).nextpage);
                            intp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            con.startActivity(intp);
                        }
                    }
                });


            }
            catch (Exception e){

                e.printStackTrace();

            }


            try{

                // As in the first slot, the bare get skips the handler when arrlist1 has no entry
                // at this position.
                arrlist1.get(position);
                rl1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        // This is the same counter as the first slot, so taps on any slot count
                        // toward the same third tap.
                        Globalvariables.ad_tracker_front++;

                        if(Globalvariables.ad_tracker_front==3) {

                            Globalvariables.ad_tracker_front=0;

                            mInterstitialAd = new InterstitialAd(con);
                            mInterstitialAd.setAdUnitId(con.getResources().getString(R.string.interstitial_ad_unit_id));

                            AdRequest adRequestInter = new AdRequest.Builder().build();

                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {

                                    mInterstitialAd.show();
                                    Intent intp = new Intent(con, DishActivity.class);
                                    intp.putExtra("name", arrlist1.get(position).name);
                                    intp.putExtra("image", arrlist1.get(position).image);
                                    intp.putExtra("nextpage", arrlist1.get(position).nextpage);
                                    intp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    con.startActivity(intp);

                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    // no ad to show, so the screen opens all the same
                                    onAdLoaded();
                                }

                            });


                            mInterstitialAd.loadAd(adRequestInter);

                        }
                        else{

                            Intent intp = new Intent(con, DishActivity.class);
                            intp.putExtra("name", arrlist1.get(position).name);
                            intp.putExtra("image", arrlist1.get(position).image);
                            intp.putExtra("nextpage", arrlist1.get(position).nextpage);
                            intp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            con.startActivity(intp);
                        }


                    }
                });

            }
            catch (Exception e){

                e.printStackTrace();

            }

            try{

                // Throws when arrlist2 is shorter than position, leaving the third slot without a
                // new handler.
                arrlist2.get(position);
                rl2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        Globalvariables.ad_tracker_front++;

                        if(Globalvariables.ad_tracker_front==3) {

                            Globalvariables.ad_tracker_front=0;

                            mInterstitialAd = new InterstitialAd(con);
                            mInterstitialAd.setAdUnitId(con.getResources().getString(R.string.interstitial_ad_unit_id));

                            AdRequest adRequestInter = new AdRequest.Builder().build();

                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {

                                    mInterstitialAd.show();
                                    Intent intp = new Intent(con, DishActivity.class);
                                    intp.putExtra("name", arrlist2.get(position).name);
                                    intp.putExtra("image", arrlist2.get(position).image);
                                    intp.putExtra("nextpage", arrlist2.get(position).nextpage);
                                    intp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    con.startActivity(intp);

                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    // no ad to show, so the screen opens all the same
                                    onAdLoaded();
                                }

                            });


                            mInterstitialAd.loadAd(adRequestInter);


                        }

                        else{

                            Intent intp = new Intent(con, DishActivity.class);
                            intp.putExtra("name", arrlist2.get(position).name);
                            intp.putExtra("image", arrlist2.get(position).image);
                            intp.putExtra("nextpage", arrlist2.get(position).nextpage);
                            intp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            con.startActivity(intp);
                        }


                    }
                });

            }
            catch (Exception e){

                e.printStackTrace();

            }

            try{

                // Throws when arrlist3 has no entry at position, leaving the more link without a
                // handler.
                arrlist3.get(position);
                // The "more" link keeps its own counter, ad_tracker_more, separate from the recipe taps.
                // It opens PlaceHolder with the category entry instead of DishActivity.
                img3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {


                        Globalvariables.ad_tracker_more++;

                        if(Globalvariables.ad_tracker_more==3) {
                            // Resetting to 0 keeps the exact ==3 check firing on every third
                            // more-tap.
                            Globalvariables.ad_tracker_more=0;
                            mInterstitialAd = new InterstitialAd(con);
                            mInterstitialAd.setAdUnitId(con.getResources().getString(R.string.interstitial_ad_unit_id));

                            AdRequest adRequestInter = new AdRequest.Builder().build();

                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {

                                    mInterstitialAd.show();

                                    Intent intp = new Intent(con, PlaceHolder.class);
                                    intp.putExtra("name", arrlist3.get(position).name);
                                    intp.putExtra("image", arrlist3.get(position).image);
                                    intp.putExtra("nextpage", arrlist3.get(position).nextpage);
                                    intp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    con.startActivity(intp);

                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    // no ad to show, so the screen opens all the same
                                    onAdLoaded();
                                }

                            });


                            mInterstitialAd.loadAd(adRequestInter);


                        }

                       else {

                            Intent intp = new Intent(con, PlaceHolder.class);
                            intp.putExtra("name", arrlist3.get(position).name);
                            intp.putExtra("image", arrlist3.get(position).image);
                            intp.putExtra("nextpage", arrlist3.get(position).nextpage);
                            intp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            con.startActivity(intp);

                        }

                    }
                });

            }
            catch (Exception e){

                e.printStackTrace();

            }




        }
        catch (Exception e){
            // Catches anything the inner tries do not catch, such as a missing arrlist3 entry, so
            // the rating step below still runs.
            e.printStackTrace();
        }

        //setting rating

        try {

            // avg_rating is a string. new BigDecimal throws on null or non-numeric text, which
            // ends this block and leaves the later rates, counts and tags unset.
            value1=arrlist.get(position).avg_rating;

            bdTest1 = new  BigDecimal(value1);

            // Rounds HALF_UP to one place: 3.45 becomes 3.5, 3.44 becomes 3.4, and 4 becomes 4.0.
            bdTest1 = bdTest1.setScale(1, BigDecimal.ROUND_HALF_UP);

            rate1.setText(bdTest1+"");



            // If arrlist1 is shorter than position, get throws here, and everything after it,
            // including all hashtags and counts, is skipped for this row.
            value2=arrlist1.get(position).avg_rating;

            bdTest2 = new  BigDecimal(value2);

            bdTest2 = bdTest2.setScale(1, BigDecimal.ROUND_HALF_UP);

            rate2.setText(bdTest2+"");


            value3=arrlist2.get(position).avg_rating;

            bdTest3 = new  BigDecimal(value3);

            bdTest3 = bdTest3.setScale(1, BigDecimal.ROUND_HALF_UP);

            rate3.setText(bdTest3+"");

            catname1=arrlist3.get(position).name;

            // Splits on single spaces, so Fish Curry gives Fish and Curry; a double space yields
            // an empty word, which becomes a lone #.
            catWords1=catname1.split(" ");// getting words separated
            catHashtags1="";

            for(int i=0;i<catWords1.length;i++){

                // Each word is lowercased and prefixed with a space and #, so Fish Curry gives "
                // #fish #curry" with a leading space.
                catHashtags1+=" #"+catWords1[i].toLowerCase();
            }

           // Also built from catname1, so catHashtags2 always equals catHashtags1.
           catWords2=catname1.split(" ");// getting words separated
            catHashtags2="";

            for(int i=0;i<catWords2.length;i++){

                catHashtags2+=" #"+catWords2[i].toLowerCase();
            }

           catWords3=catname1.split(" ");// getting words separated
            catHashtags3="";

            for(int i=0;i<catWords3.length;i++){

                catHashtags3+=" #"+catWords3[i].toLowerCase();
            }


            // Counts are joined as they are, so 12 gives "12 users have made this".
            cooked1.setText(arrlist.get(position).cooked_users+" users have made this");
            cooked2.setText(arrlist1.get(position).cooked_users+" users have made this");
            cooked3.setText(arrlist2.get(position).cooked_users+" users have made this");

            // The text starts with a bar, so 5 gives "| 5 users have rated this".
            user_rated1.setText("| "+arrlist.get(position).rated_users+" users have rated this");
            user_rated2.setText("| "+arrlist1.get(position).rated_users+" users have rated this");
            user_rated3.setText("| "+arrlist2.get(position).rated_users+" users have rated this");


            category1.setText(catHashtags1);
            category2.setText(catHashtags2);
            category3.setText(catHashtags3);




        }

        catch (Exception e){

            e.printStackTrace();
        }


        // The row is returned even when a step failed, holding whatever was bound before the
        // failure.
        return vi;
    }



}
