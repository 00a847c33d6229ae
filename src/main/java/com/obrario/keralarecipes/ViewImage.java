/*
 * Builds a read-only detail screen entirely from intent extras. The name is used as the window
 * title and as text, the image URL goes to the shared image loader, and the ingredient and
 * direction arrays are rendered by listText, as bullets and as a numbered list respectively.
 */
package com.obrario.keralarecipes;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows a dish's image large, with its name and the ingredients and directions that DishActivity
 * passed in the intent. Nothing is fetched here except the image.
 */
public class ViewImage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);

        String name = getIntent().getStringExtra("name");
        String image = getIntent().getStringExtra("image");
        // Both arrays are null when the recipe had not loaded yet in DishActivity.
        String[] ingredients = getIntent().getStringArrayExtra("ingredients");
        String[] directions = getIntent().getStringArrayExtra("directions");

        setTitle(name);
        ImageView img = (ImageView) findViewById(R.id.viewimage_image);
        TextView tv_name = (TextView) findViewById(R.id.viewimage_name);
        TextView tv_ingredients = (TextView) findViewById(R.id.viewimage_ingredients);
        TextView tv_directions = (TextView) findViewById(R.id.viewimage_directions);

        // Uses the app-wide loader and display options from Globalvariables, which must have been
        // set up before this screen opens.
        Globalvariables.imageLoader.displayImage(image, img, Globalvariables.options);
        tv_name.setText(name);
        tv_ingredients.setText(listText(ingredients, false));
        tv_directions.setText(listText(directions, true));
    }

    /**
     * One line per non-blank piece (the pieces split from the server's "$" lists may be blank),
     * numbered from 1 or with a bullet.
     */
    private String listText(String[] pieces, boolean numbered) {
        StringBuilder sb = new StringBuilder();
        // A null array leaves its text view empty.
        if (pieces == null) {
            return "";
        }
        int n = 0;
        for (int i = 0; i < pieces.length; i++) {
            String str = pieces[i].trim();
            if (str.length() > 0) {
                // n counts only non-blank pieces, so the numbering has no gaps. {"Rice", " ",
                // "Salt "} numbered gives "1. Rice\n2. Salt", and with bullets gives "• Rice\n•
                // Salt".
                n++;
                // The newline goes before every line except the first, so the result has no
                // trailing newline.
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(numbered ? n + ". " : "\u2022 ").append(str);
            }
        }
        return sb.toString();
    }
}
