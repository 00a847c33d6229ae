/*
 * Shows the about screen, where three image buttons each open a link kept in string resources
 * (facebook_link, twiter_link, googleplus_link) through an ACTION_VIEW intent. onCreateView
 * inflates the aboutus layout, sets the activity title, records "About" as the current fragment
 * name through a Globalvariables instance and wires the three click listeners.
 */
package com.obrario.keralarecipes.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obrario.keralarecipes.Globalvariables;
import com.obrario.keralarecipes.R;

public class About extends Fragment {
    View rootView;
    Globalvariables golv = new Globalvariables();

    public About() {
    }

    /**
     * Returns this same fragment and ignores i; no new instance is made and no arguments are set.
     */
    public Fragment newInstance(int i) {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.aboutus, container, false);
        getActivity().setTitle("About");
        ImageView img_fb = (ImageView) rootView.findViewById(R.id.facebook);
        ImageView img_tw = (ImageView) rootView.findViewById(R.id.twitter);
        ImageView img_gp = (ImageView) rootView.findViewById(R.id.googleplus);
        // Records the screen name through the Globalvariables instance created with this fragment.
        golv.setFragmentName("About");
        img_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The link is read from resources at click time and handed to whichever app
                // handles ACTION_VIEW for that URI.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.facebook_link)));
                startActivity(browserIntent);
            }
        });
        img_tw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.twiter_link)));
                startActivity(browserIntent);
            }
        });
        img_gp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.googleplus_link)));
                startActivity(browserIntent);
            }
        });
        return rootView;
    }
}
