/*
 * Lists category names in a RecyclerView and opens PlaceHolder for the tapped category, passing
 * its name and nextpage as extras. Each tap raises the shared Globalvariables.count. The tap that
 * brings it to 3 resets it and first loads an interstitial ad. The category then opens from the ad
 * listener once loading ends. Every other tap opens the category at once with the same extras.
 */
package com.obrario.keralarecipes.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obrario.keralarecipes.Globalvariables;
import com.obrario.keralarecipes.PlaceHolder;
import com.obrario.keralarecipes.R;
import com.obrario.keralarecipes.models.Firstmodel;

import java.util.ArrayList;

public class CatListAdapter extends RecyclerView.Adapter<CatListAdapter.ViewHolder3> {

    /**
     * Finds the row's clickable layout and its text view once per inflated row, so binding only
     * sets text and a listener.
     */
    public class ViewHolder3 extends RecyclerView.ViewHolder{
        public TextView tv_adaptcatlist;
        public LinearLayout ll_catnameadap;
        public ViewHolder3(View itemView) {
            super(itemView);
            ll_catnameadap = (LinearLayout) itemView.findViewById(R.id.ll_catnameadap);
            tv_adaptcatlist = (TextView) itemView.findViewById(R.id.tv_adaptcatlist);

        }
    }
    /**
     * Being static, this list is shared by every instance, and each constructor call replaces what
     * all of them read. The click handlers read it when tapped, not when bound.
     */
    static ArrayList<Firstmodel> catlistthumb;
    Context context;
    Typeface typeface;

    private InterstitialAd mInterstitialAd;

    public CatListAdapter(Context con, ArrayList<Firstmodel> listarr){
        catlistthumb=listarr;
        context=con;

    }

    @Override
    public CatListAdapter.ViewHolder3 onCreateViewHolder(ViewGroup parent, int viewType) {
        //viewHolder for catAdapter

        View v3= LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_catlist, parent, false);
        CatListAdapter.ViewHolder3 vh3=new CatListAdapter.ViewHolder3(v3);
        return vh3;
    }

    @Override
    public void onBindViewHolder(ViewHolder3 holder, final int position) {

        // The row shows only the name of the Firstmodel at this position.
        holder.tv_adaptcatlist.setText(catlistthumb.get(position).name);

        // The listener goes on the whole row layout and is replaced on every bind, so a recycled
        // row opens the item it was last bound to. The final position is captured for that.
        holder.ll_catnameadap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Globalvariables.count++;

                // Starting from 0, the first two taps open the category directly. The third makes
                // the count 3, resets it to 0 and takes the ad path, so the next ad comes three
                // taps later.
                if (Globalvariables.count >= 3){
                    Globalvariables.count=0;
                    // A new InterstitialAd is built on each ad path, with its unit id read from
                    // string resources. Loading is asynchronous, so navigation waits for a
                    // listener callback.
                    mInterstitialAd = new InterstitialAd(context);
                    mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_ad_unit_id));
                    AdRequest adRequestInter = new AdRequest.Builder().build();
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // The ad is shown first and PlaceHolder is started right after, with
                            // the same extras as the direct path.
                            mInterstitialAd.show();
                            Intent i= new Intent(context,PlaceHolder.class);
                            i.putExtra("name",catlistthumb.get(position).name);
                            i.putExtra("nextpage",catlistthumb.get(position).nextpage);

                            // The context passed in need not be an Activity, and starting an
                            // activity from a non-Activity context requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);

                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // no ad to show, so the category opens all the same
                            onAdLoaded();
                        }
                    });

                    // loadAd only starts the request. Nothing opens until onAdLoaded or
                    // onAdFailedToLoad runs.
                    mInterstitialAd.loadAd(adRequestInter);
                }
                else
                {
                    // This intent must carry the same extras as the one built in onAdLoaded, so a
                    // change to one must be made in both.
                    Intent i= new Intent(context,PlaceHolder.class);
                    i.putExtra("name",catlistthumb.get(position).name);
                    i.putExtra("nextpage",catlistthumb.get(position).nextpage);

                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }

            }
        });
    }
    @Override
    public int getItemCount() {
        // The count follows the shared static list at call time, so a list replaced by another
        // instance changes this adapter's rows too.
        return catlistthumb.size();
    }
}
