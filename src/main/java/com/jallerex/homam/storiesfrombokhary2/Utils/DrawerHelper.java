/*
 * Opens the start-side drawer panel once per process, and closes that panel when asked.
 */
package com.jallerex.homam.storiesfrombokhary2.Utils;

import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

public class DrawerHelper {
    /**
     * This field is static, so every DrawerLayout shares it; it turns false only after an actual
     * open, so a drawer that is already open leaves it true.
     */
    private static boolean First = true;

    public static void OpenDrawerFirstTime(DrawerLayout mDrawerLayout){
        if(mDrawerLayout != null) {
            if (!mDrawerLayout.isDrawerOpen(Gravity.START) && First) {
                mDrawerLayout.openDrawer(Gravity.START);
                First = false;
            }
        }
    }


    public static boolean IsDrawerOpen(DrawerLayout mDrawerLayout){
        if(mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
            return true;
        }
        return false;
    }
}
