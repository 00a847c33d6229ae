/*
 * Fills a ListView with comments, one row per Commentmodel, showing the user name, comment text
 * and date taken from that row's model.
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
import com.obrario.keralarecipes.models.Commentmodel;

import java.util.ArrayList;

public class CommentsAdapter extends BaseAdapter {

    Context con;
    ArrayList<Commentmodel> cmnt;

    private LayoutInflater mInflater;

    public CommentsAdapter(Context context,ArrayList<Commentmodel> cmnts) {
        con=context;
        cmnt=cmnts;
        mInflater = LayoutInflater.from(con);
    }

    @Override
    public int getCount() {

        // The row count is the list size, so an empty list shows no rows.
        return cmnt.size();
    }

    @Override
    public Object getItem(int i) {
        return 4;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row is reused as is. A new one is inflated without a parent only when none is
        // passed in.
        if (convertView == null)
            vi = mInflater.inflate(R.layout.list_comnts, null);


        Typeface tf = Typeface.createFromAsset(con.getAssets(), "GOTHIC.TTF");

        TextView username = (TextView) vi.findViewById(R.id.cmnt_user_name);
        TextView comments = (TextView) vi.findViewById(R.id.user_cmnts);
        TextView user_date = (TextView) vi.findViewById(R.id.user_date);


        // All three fields are read by position from the list, so position must stay below
        // getCount. Each field is set on every bind, so a recycled row shows no old text.
        username.setText(cmnt.get(position).getCmnt_user_name());
        comments.setText(cmnt.get(position).getCmnt_user_cmnt());
        user_date.setText(cmnt.get(position).getCmnt_date());



        return vi;
    }
}
