/*
 * Checks smaller pieces: ConfirmDialog's buttons, registration of the token service, where the
 * ascending sort places an undated story, and the elapsed-time text from UtilsClass.fromDate.
 */
package com.jallerex.homam.storiesfrombokhary2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.jallerex.homam.storiesfrombokhary2.Activities.about;
import com.jallerex.homam.storiesfrombokhary2.Datas.StoryClass;
import com.jallerex.homam.storiesfrombokhary2.Dialogs.ConfirmDialog;
import com.jallerex.homam.storiesfrombokhary2.Receivers.MyFirebaseInstanceIDService;
import com.jallerex.homam.storiesfrombokhary2.Utils.UtilsClass;
import com.jallerex.homam.storiesfrombokhary2.Utils.sortList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class MiscTest extends AppTest {

    @Test
    public void confirmDialogRunsTheOrderOnlyOnYes() throws Exception {
        // about needs no database data, so it serves as a plain host for the dialog.
        Activity activity = Robolectric.buildActivity(about.class).setup().get();
        final int[] confirmed = {0};
        ConfirmDialog.Order order = new ConfirmDialog.Order() {
            @Override
            public void confirmed() {
                confirmed[0]++;
            }
        };
        // No first, then yes, each on a fresh dialog; a count of exactly 1 shows that only the
        // positive button runs the order.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            ConfirmDialog.Show(activity, "متأكد؟", order);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((AlertDialog) dialog).getButton(button).performClick();
            idle();
        }
        assertEquals(1, confirmed[0]);
    }

    @Test
    public void tokenServiceIsRegisteredAndRefusesBinding() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getServiceInfo throws if the manifest does not declare the service, and onBind must
        // return null.
        assertNotNull(context.getPackageManager().getServiceInfo(new ComponentName(context, MyFirebaseInstanceIDService.class), 0));
        assertNull(Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onBind(new Intent()));
    }

    @Test
    public void ascendingSortPutsAnUndatedStoryFirst() {
        StoryClass dated = new StoryClass(), undated = new StoryClass();
        dated.date = "5";
        List<StoryClass> sorted = new ArrayList<>();
        // The sort runs as an AsyncTask, which AppTest runs inline; idle() then delivers the
        // result to the callback.
        sortList.accending_lastmodify(new ArrayList<>(Arrays.asList(dated, undated)), sorted::addAll);
        idle();
        // A story whose date is null comes before one dated 5.
        assertEquals(Arrays.asList(undated, dated), sorted);
    }

    @Test
    public void fromDateNamesTheElapsedTime() {
        long now = new Date().getTime(), minute = 60 * 1000L;
        // Worked cases: 30 seconds is under a minute, 5 minutes counts minutes, 200 minutes is 3
        // whole hours, 30 hours is yesterday, and 4 days plus a minute is 4 days.
        assertEquals("أقل من دقيقة", UtilsClass.fromDate(now - 30 * 1000L));
        assertEquals("5 دقيقة", UtilsClass.fromDate(now - 5 * minute));
        assertEquals("3 ساعة", UtilsClass.fromDate(now - 200 * minute));
        assertEquals("البارحة", UtilsClass.fromDate(now - 30 * 60 * minute));
        assertEquals("4 يوم", UtilsClass.fromDate(now - 4 * DAY - minute));
    }
}
