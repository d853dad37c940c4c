/*
 * Gives each subclass the activity_base layout with a toolbar and a start-side drawer, and wires
 * an ActionBarDrawerToggle so the toolbar button drives the drawer. Choosing a drawer item starts
 * NewestStories for nav_newest and MainActivity for any other item, skips the start when that
 * screen is already the current one, and always closes the drawer. After creation DrawerHelper may
 * open the drawer, and Back finishes the screen only when DrawerHelper reports the drawer closed.
 */
package com.jallerex.homam.storiesfrombokhary2.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.jallerex.homam.storiesfrombokhary2.R;
import com.jallerex.homam.storiesfrombokhary2.Utils.DrawerHelper;
import com.google.android.material.navigation.NavigationView;

/**
 * Toolbar and side drawer shared by MainActivity and NewestStories. Subclasses add their own
 * screen to the drawer at index 0; the drawer switches between the two screens.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Public so subclasses and tests can reach the bar and the drawer directly.
     */
    public Toolbar toolbar;
    public DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setTitle(null);
        }

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        // Sets the toggle's icon to match the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Class<?> screen = item.getItemId() == R.id.nav_newest ? NewestStories.class : MainActivity.class;
                // isInstance prevents a second copy of the current screen; for example, picking
                // nav_newest inside NewestStories only closes the drawer.
                if (!screen.isInstance(BaseActivity.this))
                    startActivity(new Intent(BaseActivity.this, screen));
                drawer.closeDrawer(Gravity.START);
                return true;
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the subclass's onCreate, once the drawer field has been set.
        DrawerHelper.OpenDrawerFirstTime(drawer);
    }

    @Override
    public void onBackPressed() {
        if (!DrawerHelper.IsDrawerOpen(drawer))
            super.onBackPressed();
    }
}
