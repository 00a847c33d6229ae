/*
 * Binds a list of Firstmodel items to rows showing a name and an icon. A recycled row is reused
 * when the list offers one. Each bind sets the name in the asset font and starts an image load
 * through the shared loader, so a reused row never keeps the previous app's content. The item id
 * is simply the position.
 */
package com.obrario.keralarecipes.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrario.keralarecipes.Globalvariables;
import com.obrario.keralarecipes.R;
import com.obrario.keralarecipes.models.Firstmodel;

import java.util.ArrayList;

/**
 * List adapter for the Our Apps screen: each row shows an app's icon and name. Taps are handled
 * by the list's item click listener.
 */
public class Ourappsadapter extends BaseAdapter {
    Context con;
    ArrayList<Firstmodel> arl;
    private LayoutInflater inflater;
    public Ourappsadapter(Context context,ArrayList<Firstmodel> items){
        con=context;
        arl=items;
        // The inflater is created once here and reused for every new row.
        inflater = LayoutInflater.from(con);
    }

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
        // Ids are positions, so they are not stable if the list's contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        // A new row is inflated only when the list has none to recycle.
        if (convertView == null)
            vi = inflater.inflate(R.layout.adapter_ourapps, parent, false);

        TextView name = (TextView) vi.findViewById(R.id.ourapps_name);
        ImageView img=(ImageView)vi.findViewById(R.id.ourapps_image);
        // A Typeface is created from the asset on every bind.
        Typeface tf = Typeface.createFromAsset(con.getAssets(), "GOTHIC.TTF");

        name.setTypeface(tf);
        name.setText(arl.get(position).name);

        // called on every bind, so a recycled row shows the current app's image
        Globalvariables.imageLoader.displayImage(arl.get(position).image,img, Globalvariables.options);

        return vi;
    }
}
