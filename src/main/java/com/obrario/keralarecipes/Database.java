/*
 * Keeps the app's recipe data in a local SQLite database through SQLiteOpenHelper. It has tables
 * for food, favourites, ingredients and an all-dishes list, and they share the foodName, foodImage
 * and nextpage columns. Each public method opens its own database handle and runs one insert,
 * query or delete. It turns the rows into Firstmodel or Thirdmodel objects or plain strings, and
 * most methods close the handle before returning. Favourites are added, checked, listed and
 * removed by name, and ingredient rows, matched by dish name and ingredient name, follow the same
 * pattern.
 */
package com.obrario.keralarecipes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obrario.keralarecipes.models.Firstmodel;
import com.obrario.keralarecipes.models.Thirdmodel;

import java.util.ArrayList;

public class Database extends SQLiteOpenHelper
{
    /**
     * Every table that has a given column uses the same constant for it, so renaming a constant
     * changes that column in each table and in each query that names it.
     */
    static final String dbName= "chicken_recipe_DB";
    static final String foodTable="food";
    static final String favouriteTable="favourite";
    static final String allTable="allTable";
    /**
     * Declared INTEGER PRIMARY KEY in every table, so it aliases SQLite's rowid; the insert
     * methods leave it out and SQLite assigns the next id itself.
     */
    static final String foodID="foodID";
    static final String foodName="foodName";
    static final String foodImage="foodImage";
    static final String nextpage="nextpage";
    static final String ingredientsTable="ingredients";
    static final String ingredname="ingredname";


    /**
     * Whatever arguments are passed, the helper opens the file named dbName with the default
     * cursor factory at schema version 1.
     */
    public Database(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, dbName, null, 1);

    }
    /**
     * Runs when the database file is first created and builds all four tables; only the
     * ingredients and all tables carry an ingredname column.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE "+foodTable+" ("+foodID+" INTEGER PRIMARY KEY , "+foodName+" TEXT,"+foodImage+" TEXT,"+nextpage+" TEXT)");
        db.execSQL("CREATE TABLE "+favouriteTable+" ("+foodID+" INTEGER PRIMARY KEY , "+foodName+" TEXT,"+foodImage+" TEXT,"+nextpage+" TEXT)");
        db.execSQL("CREATE TABLE "+ingredientsTable+" ("+foodID+" INTEGER PRIMARY KEY , "+ingredname+" TEXT, "+foodName+" TEXT,"+foodImage+" TEXT,"+nextpage+" TEXT)");
        // A SQLException while creating allTable is caught and dropped, so it does not abort
        // onCreate once the other three tables exist.
        try{
            db.execSQL("CREATE TABLE "+allTable+" ("+foodID+" INTEGER PRIMARY KEY , "+foodName+" TEXT,"+foodImage+" TEXT,"+nextpage+" TEXT,"+ingredname+" TEXT)");
        }
        catch(SQLException ae)
        {}
       
    }

    /**
     * Drops the food and ingredients tables, with their rows, and then runs onCreate again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS "+foodTable);
        db.execSQL("DROP TABLE IF EXISTS "+ingredientsTable);
        onCreate(db);
    }

    /**
     * Adds one favourite row. No column except the generated foodID is unique, so the same dish
     * can be stored twice, and checking isdataabsent first keeps it to one row per dish. The
     * insert result is not inspected, and true is returned every time.
     */
    public boolean insertfavourites(String Dishname,String Dishurl,String  Dishnextpage)
    {
        SQLiteDatabase database= this.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put(foodName, Dishname);
        values.put(foodImage, Dishurl);
        values.put(nextpage, Dishnextpage);
        database.insert("favourite", null, values);
        database.close();
        return true;
    }


    public Boolean isdataabsent(String foodname)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT * FROM "+favouriteTable+" WHERE "+Database.foodName+"=?";
        Boolean absent;
        // The name is passed as a bound argument, so quotes in it need no escaping.
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(foodname)});
        int cnt = cursor.getCount();
        cursor.close();
        // True means no favourite row has this name.
        if(cnt==0)
        {
            absent=true;
            db.close();
        }
        else
        {
            absent=false;
            db.close();
        }
        return absent;
    }



    public ArrayList<Firstmodel> getfavourites()
    {
        Firstmodel contact;
        ArrayList<Firstmodel> arlist=new ArrayList<Firstmodel>();
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT * FROM "+favouriteTable;
        Cursor cursor = db.rawQuery(countQuery, null);
        // On an empty table moveToFirst finds no row and isAfterLast is already true, so the loop
        // is skipped and an empty list comes back.
        if (cursor != null)
        {
            cursor.moveToFirst();
            while(!cursor.isAfterLast())
            {
                String nam=cursor.getString(cursor.getColumnIndex(foodName));
                String img=cursor.getString(cursor.getColumnIndex(foodImage));
                String nxp=cursor.getString(cursor.getColumnIndex(nextpage));

                contact = new Firstmodel();
                contact.setName(nam);
                contact.setImage(img);
                contact.setNextpage(nxp);

                arlist.add(contact);
                cursor.moveToNext();
            }
            cursor.close();
        }
        db.close();
        return arlist;
    }






    /**
     * Stores one row per ingredient of a dish, carrying the dish's name, image and nextpage along
     * with the ingredient name.
     */
    public boolean insertingredients(String ingredname,String Dishname,String Dishurl,String  Dishnextpage)
    {
        SQLiteDatabase database= this.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put(Database.ingredname, ingredname);
        values.put(foodName, Dishname);
        values.put(foodImage, Dishurl);
        values.put(nextpage, Dishnextpage);
        database.insert("ingredients", null, values);
        database.close();
        return true;
    }


    public ArrayList<Thirdmodel> getingredients(String namee)
    {
        Thirdmodel contact;

        ArrayList<Thirdmodel> arlist=new ArrayList<Thirdmodel>();
        SQLiteDatabase db = this.getReadableDatabase();
        // DISTINCT over all four columns collapses rows inserted more than once with identical
        // values; for example, two identical inserts of one ingredient for a dish yield a single
        // Thirdmodel.
        String countQuery = "SELECT DISTINCT "+foodName+","+foodImage+","+nextpage+","+ingredname+" FROM "+ingredientsTable+" WHERE "+foodName+"=?";
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(namee)});
        if (cursor != null)
        {
            cursor.moveToFirst();
            while(!cursor.isAfterLast())
            {
                String nam=cursor.getString(cursor.getColumnIndex(foodName));
                String img=cursor.getString(cursor.getColumnIndex(foodImage));
                String nxp=cursor.getString(cursor.getColumnIndex(nextpage));
                String ing=cursor.getString(cursor.getColumnIndex(ingredname));

                contact = new Thirdmodel();
                contact.setName(nam);
                contact.setImage(img);
                contact.setNextpage(nxp);
                contact.setingredname(ing);

                arlist.add(contact);
                cursor.moveToNext();
            }
            cursor.close();
        }
        db.close();
        return arlist;
    }


    /**
     * Returns each distinct ingredient name stored for the dish; ingredients_get below runs the
     * same query and builds the same list.
     */
    public ArrayList<String> ingredientsselect(String name) {
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT DISTINCT "+ingredname+" FROM "+ingredientsTable+" WHERE "+foodName+"=?";
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(name)});
         ArrayList<String> names=new ArrayList<String>();
        // The count check is needed because the do-while reads the first row before testing
        // anything; on an empty result the list is returned empty.
        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            do {
                String ingredient = cursor.getString(cursor.getColumnIndex(ingredname));
                names.add(ingredient);
            }while (cursor.moveToNext());
            cursor.close();
        }
        return names;
    }


    public ArrayList<String> ingredients_get(String name) {
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT DISTINCT "+ingredname+" FROM "+ingredientsTable+" WHERE "+foodName+"=?";
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(name)});
        ArrayList<String> names=new ArrayList<String>();
        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            do {
                String ingredient = cursor.getString(cursor.getColumnIndex(ingredname));
                names.add(ingredient);
            }while (cursor.moveToNext());
            cursor.close();
        }
        return names;
    }

    /**
     * Lists each dish name that has at least one ingredient row, without repeats.
     */
    public ArrayList<String> getall_ingr_dishname() {
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT DISTINCT "+foodName+" FROM "+ingredientsTable;
        Cursor cursor = db.rawQuery(countQuery, null);
        ArrayList<String> names=new ArrayList<String>();
        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            do {
                String dishName = cursor.getString(cursor.getColumnIndex(foodName));
                names.add(dishName);

            }while (cursor.moveToNext());
            cursor.close();
        }
        return names;
    }

    /**
     * Removes the rows that match both the dish name and the ingredient name.
     */
    public boolean delete_ingredients(String name,String ingred)
    {
        boolean dataavaliable;
        SQLiteDatabase db=this.getReadableDatabase();
        String countQuery = "DELETE FROM "+ingredientsTable+" WHERE "+foodName+"=?"+" AND "+ingredname+"=?";
        // rawQuery only prepares the statement; the getCount call below is what makes SQLite run
        // the DELETE, and true is returned when the cursor reports zero rows.
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(name), String.valueOf(ingred)});
        int cnt = cursor.getCount();
        cursor.close();
        if(cnt==0)
        {
            dataavaliable=true;
            db.close();
        }
        else
        {
            dataavaliable=false;
            db.close();
        }
        return dataavaliable;
    }

    /**
     * Removes every favourite row with this name, then uses the same zero-row test as
     * delete_ingredients to pick its return value.
     */
    public boolean delete_favourates(String foodname)
    {
        boolean dataavaliable;
        SQLiteDatabase db=this.getReadableDatabase();
        String countQuery = "DELETE  FROM"+" "+favouriteTable +" WHERE "+Database.foodName+"=?";
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(foodname)});

        int cnt = cursor.getCount();
        cursor.close();
        if(cnt==0)
        {
            dataavaliable=true;
            db.close();
        }
        else
        {
            dataavaliable=false;
            db.close();
        }
        return dataavaliable;

    }



    public void getfoodname()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT DISTINCT "+Database.foodName+" FROM "+favouriteTable;
        Cursor cursor = db.rawQuery(countQuery, null);

    }


    /**
     * Gives the same distinct dish names as getall_ingr_dishname, but closes the database handle
     * before returning.
     */
    public ArrayList<String> get_ing_name() {
        ArrayList<String> list2 = new ArrayList<String>();

        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT DISTINCT "+Database.foodName+" FROM "+ingredientsTable;
        Cursor cursor = db.rawQuery(countQuery, null);
        ArrayList<String> list = new ArrayList<String>();
        if (cursor != null)
        {
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                String nam = cursor.getString(cursor.getColumnIndex(Database.foodName));
                list.add(nam);
                cursor.moveToNext();
            }
            cursor.close();
        }
        db.close();
        return list;
    }


    /**
     * Adds a dish to allTable; like the other inserts, it leaves foodID to SQLite and returns true
     * without checking the insert result.
     */
    public boolean insertall(String Dishname,String Dishurl,String  Dishnextpage)
    {
        SQLiteDatabase database= this.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put(foodName, Dishname);
        values.put(foodImage, Dishurl);
        values.put(nextpage, Dishnextpage);
        database.insert(allTable, null, values);
        database.close();
        return true;
    }



    public ArrayList<Firstmodel> getall()
    {
        Firstmodel contact;
        ArrayList<Firstmodel> arlist=new ArrayList<Firstmodel>();
        SQLiteDatabase dbc = this.getReadableDatabase();
        // DISTINCT on name, image and nextpage means a dish inserted twice with the same values
        // appears once in the result.
        String countQuery = "SELECT DISTINCT "+foodName+","+foodImage+","+nextpage+" FROM "+allTable;
        Cursor cursor = dbc.rawQuery(countQuery, null);
        if (cursor != null)
        {
            cursor.moveToFirst();
            while(!cursor.isAfterLast())
            {

                String nam=cursor.getString(cursor.getColumnIndex(foodName));
                String img=cursor.getString(cursor.getColumnIndex(foodImage));
                String nxp=cursor.getString(cursor.getColumnIndex(nextpage));

                contact = new Firstmodel();
                contact.setName(nam);
                contact.setImage(img);
                contact.setNextpage(nxp);

                arlist.add(contact);
                cursor.moveToNext();
            }
            cursor.close();
        }
        dbc.close();
        return arlist;
    }

    /**
     * Tells whether any ingredient row, for any dish, has exactly this ingredient name.
     */
    public Boolean isingrdataabsent(String ingredient) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Single quotes are stripped because the name is pasted into a quoted SQL literal below,
        // where a quote would end the literal early. For example, cook's salt is searched as cooks
        // salt, which matches a stored cooks salt but not a stored cook's salt. A null ingredient
        // throws a NullPointerException here.
        String p=ingredient.replaceAll("'", "");

        String countQuery = "SELECT * FROM "+ingredientsTable+" WHERE "+Database.ingredname+"="+"'"+p+"'";
        Boolean absent;
        Cursor cursor = db.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        if(cnt==0)
        {
            absent=true;
            db.close();
        }
        else
        {
            absent=false;
            db.close();
        }
        return absent;
    }
}
