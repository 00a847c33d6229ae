/*
 * Shows recipes from a Firstmodel list as rows, each with a name, an image and a heart button that
 * adds or removes the recipe in the local Database favourites. Each bind asks the database whether
 * the name is stored and picks the heart drawable from that. Each tap asks again before inserting
 * or deleting, so the icon follows the stored state, not a flag held in the adapter. Images load
 * through the shared Globalvariables.imageLoader with its shared options.
 */
package com.obrario.keralarecipes.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrario.keralarecipes.Database;
import com.obrario.keralarecipes.Globalvariables;
import com.obrario.keralarecipes.R;
import com.obrario.keralarecipes.models.Firstmodel;

import java.util.ArrayList;

public class Favoadapter extends BaseAdapter {
    Context con;
    ArrayList<Firstmodel> arl;
    /**
     * Reassigned on every bind and every tap, so it holds only the most recently opened Database.
     */
    Database dbb;
    private LayoutInflater inflater;
    public Favoadapter(Context context,ArrayList<Firstmodel> items){
      con=context;
        arl=items;
        inflater = LayoutInflater.from(con);

    }

    ImageView img_fav_btn;
    @Override
    public int getCount() {
        return arl.size();
    }

    @Override
    public Object getItem(int position) {
        return arl.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
View view;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        // A recycled row is reused. A new one is inflated only when none is passed in.
        if (convertView == null)
            vi = inflater.inflate(R.layout.testinnerrecipes, null);

     img_fav_btn=(ImageView)vi.findViewById(R.id.heartimage);
      // The database is opened by name with version 1 on every bind. The heart shows fav when the
      // name is not stored and fav_add otherwise.
      dbb=new Database(con,"chicken_recipe_DB",null,1);
        if(dbb.isdataabsent(arl.get(position).name))
        {
            img_fav_btn.setBackgroundResource(R.drawable.fav);
        }else {
            img_fav_btn.setBackgroundResource(R.drawable.fav_add);
        }

        // The listener is replaced on each bind, so a recycled row toggles the item at its new
        // position.
        img_fav_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the clicked row's own button, not the last one bound
                ImageView clickedButton = (ImageView) v;
                dbb=new Database(con,"chicken_recipe_DB",null,1);
                // The stored state is checked again at tap time, so one handler toggles both ways.
                // If absent, the name, image and nextpage are inserted and fav_add is shown. If
                // present, the name is deleted and fav is shown. Because presence is checked by
                // name alone, two items with the same name share one favourite state.
                if (dbb.isdataabsent(arl.get(position).name))
                {
                    clickedButton.setVisibility(View.VISIBLE);
                    dbb.insertfavourites(arl.get(position).name,arl.get(position).image,arl.get(position).nextpage);
                    clickedButton.setBackgroundResource(R.drawable.fav_add);
                    Snackbar.make(v, " Added to favourites", Snackbar.LENGTH_LONG).show();
                }else {
                    clickedButton.setVisibility(View.VISIBLE);

                    Snackbar.make(v, "removed from favourites", Snackbar.LENGTH_LONG).show();
                    dbb.delete_favourates(arl.get(position).name);
                    clickedButton.setBackgroundResource(R.drawable.fav);

                }
            }
        });



        TextView name = (TextView) vi.findViewById(R.id.firsttext2);
        ImageView img=(ImageView)vi.findViewById(R.id.firstimage);
        Typeface tf = Typeface.createFromAsset(con.getAssets(), "GOTHIC.TTF");

        name.setTypeface(tf);
        name.setText(arl.get(position).name);

        // The image is loaded by the shared loader into this row's view with the shared options.
        Globalvariables.imageLoader.displayImage(arl.get(position).image,img, Globalvariables.options);

        return vi;
    }
}
