/*
 * Shows a category list in a vertical RecyclerView backed by CatListAdapter, with a banner ad
 * loaded from a default AdRequest. The list comes in through the one-argument constructor and is
 * kept in a static field, so a fragment rebuilt through the empty constructor in the same process
 * still finds the last list given. onCreateView loads the ad, binds the adapter and then sets the
 * layout manager.
 */
package com.obrario.keralarecipes.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obrario.keralarecipes.R;
import com.obrario.keralarecipes.adapter.CatListAdapter;
import com.obrario.keralarecipes.models.Firstmodel;

import java.util.ArrayList;

public class CatList extends Fragment {

    RecyclerView rv;
    CatListAdapter adaptercatlist;
    ProgressDialog progressDialog;
    /**
     * Static, so it is shared by every CatList; the most recent one-argument constructor call
     * decides what all of them show.
     */
    static ArrayList<Firstmodel> catlist;
    AdView mAdView;

    RecyclerView.LayoutManager mLayoutManager;

    public CatList(ArrayList<Firstmodel> clist) {
        catlist = clist; }

    public CatList() { }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.fragment_catlist, container, false);
        getActivity().setTitle("Category List");
        mAdView = (AdView)vi.findViewById(R.id.adView_catlist);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        rv = (RecyclerView) vi.findViewById(R.id.rv_catlist);
        /*<----intialize recyclerview--->*/
        try {
            // Any exception while building or setting the adapter is only logged, and the view is
            // still returned without an adapter.
            setdatacatlist();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tells the RecyclerView that its size does not depend on the adapter's contents, so item
        // changes need not trigger a full relayout.
        rv.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(mLayoutManager);
        return vi;
    }

    private void setdatacatlist() {
        adaptercatlist = new CatListAdapter(getActivity(), catlist);
        rv.setAdapter(adaptercatlist);
    }
}
