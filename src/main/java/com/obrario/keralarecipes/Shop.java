/*
 * Shows the shopping list as a pinned-section list: each dish name is a header, followed by its
 * ingredients. onCreateView loads dish names from the database. With at least one name, it builds
 * SimpleAdapter; otherwise a dialog moves to PlaceholderFragment1. Tapping a row asks for
 * confirmation, deletes that entry through the database and rebuilds the adapter from a fresh
 * query. The static con1 and adpt link the fragment to the static nested adapter, so onCreateView
 * must run before either is used.
 */
package com.obrario.keralarecipes;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ListFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obrario.keralarecipes.fragment.PlaceholderFragment1;
import com.obrario.keralarecipes.models.Secondmodel;
import com.obrario.keralarecipes.models.Thirdmodel;
import com.obrario.keralarecipes.utilities.MaterialDialog;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;

public class Shop extends ListFragment  {

    public static MaterialDialog mMaterialDialog;

    View view;
    public static String incr;

    Secondmodel model;

    public ArrayList<String> ingl = null;
    /**
     * Application context set in onCreateView. The no-argument SimpleAdapter constructor and
     * onListItemClick both read it.
     */
    static Context con1;
    Database dbb;
    static Boolean flag = false;
    /**
     * Incremented by each getView call and reset to 0 when a header is drawn. It ends up in the
     * row tags.
     */
    static int count = 0;
    Context conn;
    public static String[] a;
    /**
     * The adapter currently bound to the list. It is replaced after every delete.
     */
    private static SimpleAdapter adpt;
    private static int mDatasetUpdateCount;
    Globalvariables golv = new Globalvariables();
    private boolean addPadding;
    private boolean hasHeaderAndFooter;
    private boolean isFastScroll;
    private boolean isShadowVisible = true;

    public Fragment newInstance(int num) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.pinnedlist_list, container, false);
       getActivity().setTitle("Shopping List");
        con1 = this.getActivity().getApplicationContext();


        dbb = new Database(con1, "chicken_recipe_DB", null, 1);
        ingl = dbb.get_ing_name();
        golv.setFragmentName("Shop");
        String g = ingl.toString();

        // The list counts as empty when its text form is "[]", which means it has no entries.
        if(ingl!=null && !g.equals("[]"))
        {
            initializeAdapter(ingl);
        }
        else
        {
            mMaterialDialog=new MaterialDialog(getActivity())
                    .setTitle("LIST EMPTY")
                    .setMessage("You haven't added shopping items yet !!!")
                    .setPositiveButton("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();

                            FragmentManager fragmentManager = getFragmentManager();
                            // Replaces the main content container with PlaceholderFragment1 and
                            // pushes the change onto the back stack, so back returns here.
                            fragmentManager.beginTransaction().replace(R.id.content_kerala_recipes_main, new PlaceholderFragment1()).addToBackStack("null").commit();
                        }
                    });

            mMaterialDialog.show();

        }


        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        // Headers are Items too. Tapping one offers the same delete, with both dname and text set
        // to the dish name.
        Item item = (Item) getListView().getAdapter().getItem(position);


        if (item == null) return;

        // Declared final so the dialog's anonymous listener can capture it, as with finalItem.
        final Database dbc = new Database(con1, "chicken_recipe_DB", null, 1);
        final Item finalItem = item;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.getActivity());
        // set title
        alertDialogBuilder.setTitle(" Do you want to delete it?");
        // set message
        alertDialogBuilder.setMessage("Are you sure?");
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                ingl = dbb.get_ing_name();
                dbc.delete_ingredients(finalItem.dname, finalItem.text);
                // remove(String) has an empty body, so the visible list changes only through the
                // adapter rebuilt below.
                adpt.remove(finalItem.text);
                ArrayList<String> dishNames = dbb.get_ing_name();
                adpt = new SimpleAdapter(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1,
                        android.R.id.text1, dishNames);
                setListAdapter(adpt);

                // Shows the text of the deleted entry.
                Snackbar.make(view, "" + finalItem.text, Snackbar.LENGTH_LONG).show();

            }

        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // if this button is clicked, just close
                // the dialog box and do nothing
                dialog.cancel();
            }
        });
        alertDialogBuilder.show();


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for every item, which marks it handled without doing anything.
        item.getItemId();
        return true;
    }

    private void initializeAdapter(ArrayList<String> ingl) {

        adpt = new SimpleAdapter(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1,
                android.R.id.text1, ingl);
        setListAdapter(adpt);

    }

    /**
     * Uses two row types, ITEM and SECTION. PinnedSectionListView keeps the current SECTION row
     * pinned at the top while scrolling.
     */
    static class SimpleAdapter extends ArrayAdapter<Item> implements PinnedSectionListView.PinnedSectionListAdapter {


        /**
         * Header colours cycle by sectionPosition modulo 4; for example, section 5 uses index 1,
         * orange_light.
         */
        private static final int[] COLORS = new int[]{
                R.color.green_light,
                R.color.orange_light,
                R.color.blue_light,
                R.color.red_light
        };

        public SimpleAdapter() {
            super(con1, mDatasetUpdateCount);

        }


        public SimpleAdapter(Context applicationContext, int simpleListItem1, int text1, ArrayList<String> dishNames) {
            super(applicationContext, simpleListItem1, text1);

            // 'A' and 'Z' only reach prepareSections, which has an empty body. The sections come
            // from dishNames.
            generateDataset('A', 'Z', false,dishNames);


        }

        /**
         * Adds a header for each dish, then one row for each of its ingredients. listPosition
         * counts across all rows, while sectionPosition counts dishes. For example, dish A with 2
         * ingredients and dish B with 1 give listPositions 0 to 4 and sectionPositions 0, 0, 0, 1,
         * 1.
         */
        public void generateDataset(char from, char to, boolean clear,ArrayList<String> dishNames) {

            // The constructor passes false, so a new adapter starts from its empty list without
            // clearing.
            if (clear) {
                clear();
            }


            final int sectionsNumber = to - from + 1;
            prepareSections(sectionsNumber);

            int sectionPosition = 0, listPosition = 0;


            ArrayList<String> ingredientNames;
            Database db = new Database(getContext(), "chicken_recipe_DB", null, 1);
            for (int i = 0; i < dishNames.size(); i++) {


                Item section = new Item(Item.SECTION, dishNames.get(i), dishNames.get(i));

                section.sectionPosition = sectionPosition;
                section.listPosition = listPosition++;


                onSectionAdded(section, sectionPosition);
                add(section);

                // ingredientNames sets the loop length but the names come from ingredients. Both must
                // hold the same number of entries, or ingredients.get(j) throws.
                ingredientNames = db.ingredients_get(dishNames.get(i));


                ArrayList<Thirdmodel> ingredients = db.getingredients(dishNames.get(i));

                for (int j = 0; j < ingredientNames.size(); j++) {

                    // The row keeps its dish name in dname, which the delete in onListItemClick
                    // passes together with the ingredient text.
                    Item item = new Item(Item.ITEM, ingredients.get(j).ingredname, dishNames.get(i));
                    item.sectionPosition = sectionPosition;
                    item.listPosition = listPosition++;
                    add(item);
                }

                sectionPosition++;
            }


        }


        protected void prepareSections(int sectionsNumber) {
        }

        protected void onSectionAdded(Item section, int sectionPosition) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The cast holds because simple_list_item_1 inflates a TextView root. Rows alternate
            // by position parity; for example, position 3 gets rgb(248, 242, 244).
            TextView view = (TextView) super.getView(position, convertView, parent);
            count++;


            view.setTextColor(Color.rgb(34, 49, 63));
            if (position % 2 == 0) {
                view.setBackgroundColor(Color.WHITE);


            } else {
                view.setBackgroundColor(Color.rgb(248, 242, 244));
            }
            // Gives a tag such as "2:5" (count, then position). count depends on the order rows
            // are drawn, not on their order in the list.
            view.setTag(count + ":" + position);


            Item item = getItem(position);

            if (item.type == Item.SECTION) {
                // A header's tag is replaced by its position alone, and its colours override the
                // alternating background set above.
                view.setTag("" + position);
                view.setBackgroundColor(parent.getResources().getColor(COLORS[item.sectionPosition % COLORS.length]));
                view.setTextColor(Color.WHITE);
                view.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                view.setAllCaps(true);
                count = 0;
            }

            return view;
        }


        /**
         * The two types match ITEM = 0 and SECTION = 1. getItemViewType returns the type
         * unchanged, so type values must stay within 0 to 1.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).type;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return viewType == Item.SECTION;
        }

        public void remove(String text) {
        }


    }


    /**
     * One list row. text is both the shown label and the ingredient that gets deleted; dname is
     * the dish it belongs to.
     */
    static class Item {




        public static final int ITEM = 0;

        public static final int SECTION = 1;


        public final int type;
        public final String text;
        public final String dname;


        public int sectionPosition;
        public int listPosition;


        public Item(int type, String text, String dname) {
            this.type = type;
            this.text = text;
            this.dname = dname;

        }

        @Override
        public String toString() {
            // ArrayAdapter shows toString(), so text is what appears in the row.
            return text;
        }
    }

    public void onClick(View v) {

        // Shows the tag set in getView; for example, a tag of "2:5" becomes "Item: 2:5".
        Snackbar.make(v, "Item: " + v.getTag(), Snackbar.LENGTH_LONG).show();

    }

}
