/*
 * Shows a list of Firstmodel entries as cells, each with an image and a name, and opens the
 * PlaceHolder activity with the tapped entry's name as its "search" extra. getView reuses the
 * recycled view when one is passed in and otherwise inflates adapter_accelerator. It then fills
 * the cell from the list at that position, loading the image through the shared
 * Globalvariables.imageLoader and options.
 */
package com.obrario.keralarecipes.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrario.keralarecipes.Globalvariables;
import com.obrario.keralarecipes.PlaceHolder;
import com.obrario.keralarecipes.R;
import com.obrario.keralarecipes.models.Firstmodel;

import java.util.ArrayList;

public class ShakeAdapter extends BaseAdapter {
    Context context;
    ArrayList<Firstmodel> arraylist;
    /**
     * These hold the views of whichever cell was bound last and are overwritten on every getView
     * call, so they carry no per-cell state.
     */
    ImageView iv_shake,iv_shaketick;
    TextView tv_shake;
    RelativeLayout rl_shake;

    public ShakeAdapter(Context c, ArrayList<Firstmodel> alist) {
        this.context = c;
        this.arraylist = alist;

    }

    @Override
    public int getCount() {
        return arraylist.size();
    }

    @Override
    public Object getItem(int position) {
        return arraylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id changes if entries are inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Inflation happens only when no recycled view is given; the findViewById lookups below
        // run on every bind because no holder is kept.
        if (convertView == null)
            vi = LayoutInflater.from(context).inflate(R.layout.adapter_accelerator, parent, false);
        iv_shake = (ImageView) vi.findViewById(R.id.iv_shake);
        tv_shake = (TextView) vi.findViewById(R.id.tv_shakename);
        rl_shake = (RelativeLayout) vi.findViewById(R.id.rl_shake);
        Globalvariables.imageLoader.displayImage(arraylist.get(position).image, iv_shake, Globalvariables.options);
        tv_shake.setText(arraylist.get(position).name);
        // A new listener replaces the previous one on each bind, so a recycled cell opens the
        // entry it now shows, not the one it showed before.
        rl_shake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlaceHolder.class);
                intent.putExtra("search", arraylist.get(position).name);
                // NEW_TASK lets startActivity succeed even when the context given to the
                // constructor is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        return vi;

    }
}
