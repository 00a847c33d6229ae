/*
 * Lists the recipes saved as favourites in the chicken_recipe_DB database through Favoadapter.
 * onCreateView reads the favourites and, when there are none, shows a dialog whose OK button
 * replaces the content with PlaceholderFragment1. A long press asks for confirmation, then deletes
 * the entry from the database and from the in-memory list. A tap opens Dishes with the entry's
 * name, image and nextpage. onCreate puts a font from the assets on the platform action bar title
 * when that view can be found.
 */
package com.obrario.keralarecipes.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.ShareActionProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obrario.keralarecipes.Database;
import com.obrario.keralarecipes.Globalvariables;
import com.obrario.keralarecipes.R;
import com.obrario.keralarecipes.ServiceHandler;
import com.obrario.keralarecipes.adapter.Favoadapter;
import com.obrario.keralarecipes.models.Firstmodel;
import com.obrario.keralarecipes.utilities.MaterialDialog;

import java.util.ArrayList;

public class Favourite extends Fragment {
    /**
     * Key under which newInstance stores the section number; nothing in this file reads it back.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    ListView lv;
    Favoadapter adpter;
    Context con, conn, con1;
    ArrayAdapter adapter;
    Button button1;
    /**
     * Static and replaced on every onCreateView, so all Favourite instances share the latest one.
     */
    public static Database dbb;
    /**
     * Static so the OK listener can reach the same dialog it has to dismiss.
     */
    public static MaterialDialog mMaterialDialog;
    ServiceHandler sh = new ServiceHandler();
    public String[] namearray = new String[50];
    ArrayList<Firstmodel> list;
    private ShareActionProvider mShareActionProvider;
    Globalvariables golv = new Globalvariables();



    public static Favourite newInstance(int sectionnumber) {
        Favourite fragment = new Favourite();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionnumber);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_favourites, container, false);
        getActivity().setTitle("Favourites");

        con1 = getActivity().getApplicationContext();
        conn = getActivity().getApplicationContext();
        // The delete path below and Moreapps open the same database name and version, so these
        // must change together.
        dbb = new Database(conn, "chicken_recipe_DB", null, 1);


        ArrayList<Firstmodel> l = dbb.getfavourites();
        // An empty ArrayList prints as "[]", so comparing this text is how an empty result is
        // detected.
        String g = l.toString();
        golv.setFragmentName("Favorites");


        if (l == null || g.equals("[]")) {


            // The dialog only informs; the code below still binds the adapter, with the empty
            // list.
            mMaterialDialog = new MaterialDialog(getActivity()).setTitle("LIST EMPTY")
                    .setMessage("You haven't added Favourite Recipes yet !!!")
                    .setPositiveButton("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();


                            // The fragment manager is fetched when OK is pressed, and the replace
                            // goes into the same container used for Dishes below.
                            FragmentManager fragmentManager=getFragmentManager();
                            fragmentManager.beginTransaction()
                                    .replace(R.id.content_kerala_recipes_main, new PlaceholderFragment1())
                                    .commit();

                        }
                    });
            mMaterialDialog.show();



        }

        con = getActivity().getApplicationContext();
        lv = (ListView) rootView.findViewById(R.id.firstlist);

        // The adapter is given l itself, so removing from l and notifying the adapter is enough to
        // update the list view.
        adpter = new Favoadapter(con, l);
        lv.setAdapter(adpter);

        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                // A separate Database on the application context, created at each long press and
                // captured by the Yes listener.
                final Database dbc = new Database(con1, "chicken_recipe_DB", null, 1);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        parent.getContext());
                alertDialogBuilder.setTitle("Do you want to delete it?");
                alertDialogBuilder.setMessage("Are you sure?");
                alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The name is read before the removal on the next line; swapping the two
                        // would delete the row of the following entry.
                        dbc.delete_favourates(l.get(position).name);
                        l.remove(position);
                        // Both notifications make the ListView redraw from the shortened list.
                        adpter.notifyDataSetChanged();
                        adpter.notifyDataSetInvalidated();


                    }
                });
                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                alertDialogBuilder.show();


                // Returning true consumes the long press, so the item click listener does not also
                // open the recipe.
                return true;
            }
        });


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                Dishes fragment = new Dishes();

                Bundle bundle = new Bundle();

                // Dishes reads these three keys from its arguments.
                bundle.putString("name", l.get(position).name);
                bundle.putString("image", l.get(position).image);
                bundle.putString("nextpage", l.get(position).nextpage);


                fragment.setArguments(bundle);


                // Adding to the back stack (under the name "null") lets Back return to this list.
                getFragmentManager().beginTransaction()
                        .replace(R.id.content_kerala_recipes_main,
                                fragment).addToBackStack("null").commit();

            }
        });




        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Looks up the platform's internal action_bar_title id; when it is missing the id is 0,
        // the view lookup yields null and the font is skipped.
        int actionBarTitle = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        TextView actionBarTitleView = (TextView) getActivity().getWindow().findViewById(actionBarTitle);
        Typeface KingthingsOrganica = Typeface.createFromAsset(getActivity().getAssets(), "Kingthings Organica.ttf");
        if (actionBarTitleView != null) {
            actionBarTitleView.setTypeface(KingthingsOrganica);
        }

    }


}
