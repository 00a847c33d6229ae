/*
 * Lets a signed-in user send a recipe made of three text fields and a picture picked through the
 * system chooser. onActivityResult shows the picked picture in the form; the submit button checks
 * sign-in and each field, writes the shown image to a file on external storage, and puts the
 * texts, that file's path and the user's email into nameValuePairs. It then starts
 * Httpsubmitrecipe to POST them, and the task's onPostExecute clears the form only on the exact
 * success reply.
 */
package com.obrario.keralarecipes.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrario.keralarecipes.Globalvariables;
import com.obrario.keralarecipes.R;
import com.obrario.keralarecipes.ServiceHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Submit_Recipe extends Fragment{

    ProgressBar progressBar;
    String recipe_name,ingredients,direction,recipe_image,data;
    TextView name,ingrednt,dirctn;
    private EditText ed_title,ed_ingredients,ed_direction;
    ImageView show_imag;
    /**
     * Request code that onActivityResult matches to tell the image pick apart from other results.
     */
    private int PICK_IMAGE_REQUEST=1;
    /**
     * Root view kept so Snackbars can be shown from the upload task after the click handler has
     * returned.
     */
    View view;


    /**
     * Sent by Httpsubmitrecipe; made anew before each submit.
     */
    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    public Uri uri;
    TextView response;
    ProgressDialog dialog;

    private String mParam1;
    private String mParam2;


    Globalvariables golv = new Globalvariables();

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    public Submit_Recipe newInstance(int sectionNumber) {
        return this;
    }
    public static Submit_Recipe newInstance(String param1, String param2) {
        // Stores the two strings in the arguments under ARG_PARAM1 and ARG_PARAM2.
        Submit_Recipe fragment = new Submit_Recipe();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.submit_recipe, container, false);

        getActivity().setTitle("Submit Your Recipes");

        ed_title = (EditText) v.findViewById(R.id.et_recipe_name);
        ed_ingredients = (EditText) v.findViewById(R.id.et_ingredients);
        ed_direction = (EditText) v.findViewById(R.id.et_directions);
        Button upld_image = (Button) v.findViewById(R.id.bn_recipe_image);
        Button submit = (Button) v.findViewById(R.id.bn_submit);
        show_imag = (ImageView) v.findViewById(R.id.iv_recipe);
        response = (TextView) v.findViewById(R.id.tv_response);
        name = (TextView) v.findViewById(R.id.tv_titlenme);
        ingrednt = (TextView) v.findViewById(R.id.tv_ingredients);
        dirctn = (TextView) v.findViewById(R.id.tv_directions);
        view = v;
        golv.setFragmentName("Updoad_recipe");



        upld_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The chosen picture comes back through onActivityResult with request code
                // PICK_IMAGE_REQUEST.
                startActivityForResult(Intent.createChooser(intent,"Select Picture"),PICK_IMAGE_REQUEST);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Signed in means Globalvariables.user_name is set and non-empty; otherwise only
                // the sign-in Snackbar is shown.
                if(Globalvariables.user_name!=null&&!Globalvariables.user_name.equalsIgnoreCase("")) {
                    recipe_name = String.valueOf(ed_title.getText());
                    ingredients = String.valueOf(ed_ingredients.getText());
                    direction = String.valueOf(ed_direction.getText());
                    // Takes the image as the ImageView currently draws it, not the picked file; a
                    // null cache is treated as no image chosen.
                    show_imag.buildDrawingCache();
                    Bitmap bm = show_imag.getDrawingCache();

                    // Checks run title, ingredients, directions, then image; the first failure
                    // shows its message and stops. Only an exactly empty field fails, so a field
                    // holding just spaces passes.
                    if (recipe_name.equalsIgnoreCase("")) {
                        Snackbar.make(view, "Title should not be empty", Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                    if (ingredients.equalsIgnoreCase("")) {
                        Snackbar.make(view, "Ingredients should not be empty", Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                    if (direction.equalsIgnoreCase("")) {
                        Snackbar.make(view, "Direction should not be empty", Snackbar.LENGTH_SHORT).show();
                        return;
                    }

                    if (bm == null) {
                        Snackbar.make(view, "Please upload recipe Image", Snackbar.LENGTH_SHORT).show();
                    } else {
                        String file_name = "";
                        try {
                            // The path is set before writing; if the write below fails, nothing
                            // is sent.
                            file_name = Environment.getExternalStorageDirectory() + File.separator + "folder_name" + File.separator + "myPicName.jpg";

                            // If the folder is missing and can't be made, opening the stream below
                            // throws and the catch ends the submit.
                            File root = new File(Environment.getExternalStorageDirectory() + File.separator + "folder_name" + File.separator);
                            root.mkdirs();
                            File sdImageMainDirectory = new File(root, "myPicName.jpg");
                            OutputStream fOutt = new FileOutputStream(sdImageMainDirectory);
                            // Writes PNG data into the file named myPicName.jpg; Bitmap.compress
                            // ignores the quality of 100 for PNG.
                            bm.compress(Bitmap.CompressFormat.PNG, 100, fOutt);
                            fOutt.flush();
                            fOutt.close();
                        } catch (Exception e) {
                            Snackbar.make(view, "Error while processing", Snackbar.LENGTH_SHORT).show();
                            return;
                        }

                        // A new list stops fields from an earlier submit from being sent again,
                        // and leaves the list that an earlier, still running submit sends alone.
                        nameValuePairs = new ArrayList<NameValuePair>();
                        nameValuePairs.add(new BasicNameValuePair("recipe_name", recipe_name));
                        nameValuePairs.add(new BasicNameValuePair("ingredients", ingredients));
                        nameValuePairs.add(new BasicNameValuePair("direction", direction));
                        // The server gets the local path string for the image, not the image
                        // bytes.
                        nameValuePairs.add(new BasicNameValuePair("recipe_image", file_name));
                        nameValuePairs.add(new BasicNameValuePair("user_email", Globalvariables.user_email));
                        // The URL comes from the submit_recipe string; the task reads
                        // nameValuePairs later, on a background thread.
                        new Httpsubmitrecipe().execute(getResources().getString(R.string.submit_recipe));
                    }
                }else{
                    Snackbar.make(view, "Please Sign in before submit the recipe", Snackbar.LENGTH_SHORT).show();
                }

            }
        });
        return v;
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on this request's successful result that carries a content URI; if loading the
        // bitmap fails, the error is printed and the view keeps its previous image.
        if(requestCode==PICK_IMAGE_REQUEST&&resultCode==Activity.RESULT_OK&&data!=null&&data.getData()!=null )
        {
            uri=data.getData();
            try{
                Bitmap bitmap= MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                show_imag.setImageBitmap(bitmap);
                show_imag.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public class Httpsubmitrecipe extends AsyncTask<String, Void, String> {
        /**
         * Each task makes its own ServiceHandler.
         */
        ServiceHandler sh=new ServiceHandler();
        @Override
        protected String doInBackground(String... strings) {
            // Posts whichever list the field points to when the background work runs.
            return sh.POST(strings[0], nameValuePairs);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog=new ProgressDialog(getActivity());
            dialog.setMessage("Processing...");
            // Cancelable, so the user can close it while the post runs; onPostExecute still
            // handles the reply and dismisses it again.
            dialog.setCancelable(true);
            dialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Only this exact server reply, ignoring case, counts as success and clears the form;
            // any other reply shows the error message and keeps what was typed.
            if(s.equalsIgnoreCase("submitted Successfully!!")){
                ed_title.setText("");
                ed_ingredients.setText("");
                ed_direction.setText("");
                // Hiding the view resets the form's image; the picked bitmap itself stays set on
                // the view.
                show_imag.setVisibility(View.GONE);
                Snackbar.make(view, "Recipe Submitted Successfully", Snackbar.LENGTH_LONG).show();
            }else{
                Snackbar.make(view, "Error while processing", Snackbar.LENGTH_SHORT).show();

            }
            dialog.dismiss();
        }
    }

}
