/*
 * Shows a recipe's ingredient strings as striped ListView rows, each with an icon showing whether
 * that ingredient text is stored in the local Database. Rows alternate between two light greys by
 * position. The icon is chosen on every bind from a fresh database lookup.
 */
package com.obrario.keralarecipes.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrario.keralarecipes.Database;
import com.obrario.keralarecipes.R;

import java.util.ArrayList;

public class IngrAdapter extends BaseAdapter {

    ArrayList<String> ingrn;
    private static Boolean isDark = false;

    Context con;
    private LayoutInflater mInflater;
    String name;
    String image;
    String nextpage;

    public IngrAdapter(Context context,ArrayList<String> ingredients,String name,String image,String nextpage){
        this.name=name;
        this.image=image;
        this.nextpage=nextpage;

        con=context;
        ingrn=ingredients;
        mInflater = LayoutInflater.from(con);
    }
    @Override
    public int getCount() {
        return ingrn.size();
    }

    @Override
    public Object getItem(int position) {
        return ingrn.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row is reused. A new one is inflated only when none is passed in.
        if (convertView == null)
            vi = mInflater.inflate(R.layout.ingredients, null);

        RelativeLayout lay = (RelativeLayout)vi.findViewById(R.id.rel_Ingredient_item);

        TextView ingre = (TextView) vi.findViewById(R.id.ingrtext);
        ImageView img=(ImageView)vi.findViewById(R.id.ingrimage);

    // Even positions get rgb 250 and odd ones rgb 245, so rows 0 and 2 are lighter than rows 1 and
    // 3. The text, icon and layout are all set on every bind, so a recycled row never keeps its
    // old stripe.
    if(position%2==0){

        ingre.setBackgroundColor(Color.rgb(250,250,250));
        img.setBackgroundColor(Color.rgb(250,250,250));
        lay.setBackgroundColor(Color.rgb(250,250,250));
    }
        else{

        ingre.setBackgroundColor(Color.rgb(245,245,245));
        img.setBackgroundColor(Color.rgb(245,245,245));
        lay.setBackgroundColor(Color.rgb(245,245,245));
    }
        // The font is loaded from assets on each bind.
        Typeface tf = Typeface.createFromAsset(con.getAssets(), "GOTHIC.TTF");
        ingre.setTypeface(tf);
        ingre.setTextSize(17);
        ingre.setText(ingrn.get(position));

        // The database is looked up for each row by the ingredient text. The icon is plus when
        // the ingredient is not in the cart and minus otherwise.
        Database dbb1=new Database(con,"chicken_recipe_DB",null,1);
       // Both branches set the icon, so a recycled row never shows the previous ingredient's plus
       // or minus.
       if (dbb1.isingrdataabsent(ingrn.get(position))){
           img.setImageResource(R.drawable.plus);}
            else{
           img.setImageResource(R.drawable.minus); }

        return vi;

    }
}
