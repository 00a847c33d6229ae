/*
 * Hosts the app's top-level screens in one activity by swapping fragments into a single content
 * container. onCreate builds the toolbar, the drawer toggle and the header, and picks a first
 * fragment only on a fresh start; after recreation the fragment manager restores the one that was
 * shown. Drawer choices replace the content without a back stack entry, so Back closes the drawer
 * first and then leaves the activity. A search result is pushed onto the back stack, so Back
 * returns to the screen the search came from. Sign-in stores the name and e-mail in
 * Globalvariables and refreshes the drawer header.
 */
package com.obrario.keralarecipes;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obrario.keralarecipes.fragment.About;
import com.obrario.keralarecipes.fragment.CatList;
import com.obrario.keralarecipes.fragment.Favourite;
import com.obrario.keralarecipes.fragment.FragAccelerometer;
import com.obrario.keralarecipes.fragment.Moreapps;
import com.obrario.keralarecipes.fragment.PlaceholderFragment;
import com.obrario.keralarecipes.fragment.PlaceholderFragment1;
import com.obrario.keralarecipes.fragment.Submit_Recipe;
import com.obrario.keralarecipes.fragment.Todaysspecial;

/**
 * The main screen: a toolbar, a navigation drawer and the content that every fragment replaces.
 */
public class KeralaRecipesMain extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * An intent with this extra set to true opens Today's special (the push message's tap).
     */
    public static final String EXTRA_TODAYS_SPECIAL = "todays_special";

    DrawerLayout drawer;
    NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kerala_recipes_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer. syncState runs after the
        // listener is added so the icon matches the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Must come after navigationView is assigned, because showUser reads the drawer's header
        // through it.
        showUser();

        // When the activity is being restored, replacing the content here would throw away the
        // fragment the system restored.
        if (savedInstanceState == null) {
            if (getIntent().getBooleanExtra(EXTRA_TODAYS_SPECIAL, false)) {
                show(todaysSpecial());
            } else {
                show(PlaceholderFragment1.newInstance(1));
            }
        }
    }

    private Fragment todaysSpecial() {
        // Todaysspecial reads its arguments, so it is given a bundle even though it fetches its recipe itself.
        Fragment fragment = new Todaysspecial();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Without addToBackStack the previous screen is discarded, not kept for Back.
     */
    private void show(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.content_kerala_recipes_main, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.kerala_recipes_main, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Collapsing hides the search field again before the results replace the content.
                searchItem.collapseActionView();
                getFragmentManager().beginTransaction()
                        .replace(R.id.content_kerala_recipes_main, PlaceholderFragment.newInstance(query))
                        .addToBackStack(null).commit();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to SearchView's own handling; only a submit acts.
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The drawer closes for every item, sign-in included, before anything else happens.
        drawer.closeDrawer(GravityCompat.START);
        if (id == R.id.nav_home) {
            show(PlaceholderFragment1.newInstance(1));
        } else if (id == R.id.nav_todays_special) {
            show(todaysSpecial());
        } else if (id == R.id.nav_categories) {
            show(new CatList());
        } else if (id == R.id.nav_favourites) {
            show(Favourite.newInstance(1));
        } else if (id == R.id.nav_shopping_list) {
            show(new Shop());
        } else if (id == R.id.nav_shake) {
            show(new FragAccelerometer());
        } else if (id == R.id.nav_submit_recipe) {
            show(new Submit_Recipe());
        } else if (id == R.id.nav_our_apps) {
            show(Moreapps.newInstance(1));
        } else if (id == R.id.nav_about) {
            show(new About());
        } else if (id == R.id.nav_sign_in) {
            signIn();
        }
        // Returning true marks the tapped item as selected in the drawer.
        return true;
    }

    /**
     * Asks for a name and an e-mail, which comments, ratings, made-it marks, reports and submissions send.
     */
    private void signIn() {
        final View form = LayoutInflater.from(this).inflate(R.layout.dialog_sign_in, null);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Sign in")
                .setView(form)
                .setPositiveButton("Sign in", null)
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = ((EditText) form.findViewById(R.id.et_user_name)).getText().toString().trim();
                String email = ((EditText) form.findViewById(R.id.et_user_email)).getText().toString().trim();
                // Both values are trimmed first, so whitespace-only input counts as empty.
                if (name.isEmpty() || email.isEmpty()) {
                    Toast.makeText(KeralaRecipesMain.this, "Please enter your name and e-mail", Toast.LENGTH_SHORT).show();
                    return;
                }
                Globalvariables.user_name = name;
                Globalvariables.user_email = email;
                showUser();
                dialog.dismiss();
            }
        });
    }

    private void showUser() {
        TextView user = (TextView) navigationView.getHeaderView(0).findViewById(R.id.nav_user);
        // Only the e-mail decides whether the header shows as signed in. Otherwise the name and
        // the e-mail are shown on two lines.
        user.setText(Globalvariables.user_email == null ? "Not signed in"
                : Globalvariables.user_name + "\n" + Globalvariables.user_email);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the Back press, and nothing else happens.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
