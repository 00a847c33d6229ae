/*
 * Fills a list with one dish per row from arrlist, showing the dish name in a font from assets and
 * its image through the shared Globalvariables image loader. Tapping a row opens DishActivity with
 * the entry's name, image and nextpage. Every third tap, counted in the static
 * Globalvariables.ad_tracker_dish, first loads an interstitial ad. getView has no try blocks, so a
 * failing lookup throws out of the adapter.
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
import com.obrario.keralarecipes.R;
import com.obrario.keralarecipes.fragment.Dishes;
import com.obrario.keralarecipes.models.Firstmodel;

import java.util.ArrayList;

public class RecipeAdapter extends BaseAdapter {
    Database dbb;
    FragmentManager fmm;
    ImageView iv_placeholder,img_fav_btn;
    TextView tv_placeholder;
    InterstitialAd mInterstitialAd;
    private LayoutInflater mInflater;
    RelativeLayout rl_placeholder;
    String value1,value2,value3,value4;
    Context con;
    ArrayList<Firstmodel> arrlist;
    Dishes dis;

    /**
     * arr is kept by reference and read again on each getView and each tap, so changes to that
     * list show up the next time a row is bound.
     */
    public RecipeAdapter(Context c, ArrayList<Firstmodel> arr, FragmentManager fm)
      {
          fmm=fm;
          con=c;
          arrlist=arr;
          mInflater = LayoutInflater.from(con);

      }
    @Override
    public int getCount() {

        return arrlist.size();
    }

    @Override
    public Object getItem(int position) {

        return arrlist.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi=convertView;

        // A recycled row is reused and fully rebound below, including a new tap handler that
        // replaces the old one.
        if (convertView == null)

            vi = mInflater.inflate(R.layout.adapter_placeholder, null);

        tv_placeholder=(TextView)vi.findViewById(R.id.tv_placeholder);
        iv_placeholder=(ImageView)vi.findViewById(R.id.iv_placeholder);
        rl_placeholder=(RelativeLayout)vi.findViewById(R.id.rl_placeholder);

        // GOTHIC.TTF is loaded from assets on each getView call.
        Typeface tf=Typeface.createFromAsset(con.getAssets(),"GOTHIC.TTF");
        tv_placeholder.setTypeface(tf);
        tv_placeholder.setText(arrlist.get(position).name);
        Globalvariables.imageLoader.displayImage(arrlist.get(position).image,iv_placeholder,Globalvariables.options);

        rl_placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // This counter is separate from the ones MainAdapter uses, so taps here and taps
                // there count toward their ads independently.
                Globalvariables.ad_tracker_dish++;

                if(Globalvariables.ad_tracker_dish==3) {

                    // Resetting before the load keeps the exact ==3 check firing on every third
                    // tap.
                    Globalvariables.ad_tracker_dish=0;

                    mInterstitialAd = new InterstitialAd(con);
                    mInterstitialAd.setAdUnitId(con.getResources().getString(R.string.interstitial_ad_unit_id));

                    AdRequest adRequestInter = new AdRequest.Builder().build();

                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {

                            // On the ad path the dish screen opens from onAdLoaded, right after
                            // the ad is shown, or from onAdFailedToLoad.
                            mInterstitialAd.show();
                            Intent intp = new Intent(con, DishActivity.class);
                            intp.putExtra("name", arrlist.get(position).name);
                            intp.putExtra("image", arrlist.get(position).image);
                            intp.putExtra("nextpage", arrlist.get(position).nextpage);
                            intp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            con.startActivity(intp);

                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // no ad to show, so the dish opens all the same
                            onAdLoaded();
                        }

                    });


                    mInterstitialAd.loadAd(adRequestInter);

                }

                else{

                    Intent in = new Intent(con,DishActivity.class);
                    in.putExtra("name",arrlist.get(position).name);
                    in.putExtra("image",arrlist.get(position).image);
                    in.putExtra("nextpage",arrlist.get(position).nextpage);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when con is not an Activity
                    // context.
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    con.startActivity(in);
                }

            }
        });

        return vi;

    }
}
