/*
 * Checks in one run that the drawer opens by itself on the first launch, that Back closes it
 * rather than leaving, and that the menu moves between the two screens in both directions.
 */
package com.jallerex.homam.storiesfrombokhary2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Gravity;

import com.google.android.material.navigation.NavigationView;
import com.jallerex.homam.storiesfrombokhary2.Activities.MainActivity;
import com.jallerex.homam.storiesfrombokhary2.Activities.NewestStories;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Alone in its class: the drawer opens by itself only the first time in the process (DrawerHelper). */
public class DrawerTest extends AppTest {

    @Test
    public void drawerOpensOnceClosesOnBackAndSwitchesScreens() {
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertTrue(main.drawer.isDrawerOpen(Gravity.START));
        // While the drawer is open, Back must not finish the screen.
        main.onBackPressed();
        assertFalse(main.isFinishing());

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_newest, 0);
        Intent open = started(main);
        assertEquals(NewestStories.class.getName(), open.getComponent().getClassName());

        NewestStories newest = launch(NewestStories.class, open);
        // The second screen in the same process starts with the drawer shut.
        assertFalse(newest.drawer.isDrawerOpen(Gravity.START));
        newest.onBackPressed();
        // With the drawer closed, Back falls through to the normal finish.
        assertTrue(newest.isFinishing());
        ((NavigationView) newest.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_sections, 0);
        // nav_sections, like any item other than nav_newest, leads to MainActivity.
        assertEquals(MainActivity.class.getName(), started(newest).getComponent().getClassName());
    }
}
