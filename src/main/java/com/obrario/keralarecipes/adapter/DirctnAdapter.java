/*
 * Turns a list of direction texts and a list of labels into rows of a ListView, each drawn in the
 * GOTHIC.TTF asset font at size 17.
 */
package com.obrario.keralarecipes.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrario.keralarecipes.R;

import java.util.ArrayList;

/**
 * Shows each direction with its number, one per row. The row count comes from the directions list alone.
 */
public class DirctnAdapter extends BaseAdapter {
    ArrayList<String> dirns;
    /**
     * getView reads the same index from both lists, so this one must have at least as many entries
     * as dirns. A shorter list throws IndexOutOfBoundsException for the extra rows.
     */
    ArrayList<String> num;
    Context con;
    private LayoutInflater mInflater;

    public DirctnAdapter(Context context,ArrayList<String> directions,ArrayList<String> numbers){
        con=context;
        dirns=directions;
        num=numbers;
        mInflater = LayoutInflater.from(con);
    }
    @Override
    public int getCount() {

        return dirns.size();
    }

    @Override
    public Object getItem(int position) {
        return dirns.get(position);
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = mInflater.inflate(R.layout.directions, null);

        // The font is loaded from assets on each bind rather than once.
        Typeface tf = Typeface.createFromAsset(con.getAssets(), "GOTHIC.TTF");
        TextView direction = (TextView) vi.findViewById(R.id.dirntext);
        direction.setTypeface(tf);
        direction.setTextSize(17);

        // For example, a label "3" and the direction "Add onions" give "3. Add onions".
        direction.setText(num.get(position) + ". " + dirns.get(position));


        return vi;
    }
}
