/*
 * Tests the sections screen that MainActivity builds from the database's main node. The checks
 * cover row order and navigation, the user key and topic subscriptions made on first run, the
 * unread badge, and the per-section bell. They also cover the offline notice, dropping the
 * listener when stopped, and opening a story from launch extras. Each test writes its data before
 * launching, and subscriptions are read back from FirebaseMessaging log lines.
 */
package com.jallerex.homam.storiesfrombokhary2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.ImageButton;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallerex.homam.storiesfrombokhary2.Activities.MainActivity;
import com.jallerex.homam.storiesfrombokhary2.Activities.subtitle;
import com.jallerex.homam.storiesfrombokhary2.Activities.viewStory;
import com.jallerex.homam.storiesfrombokhary2.Datas.StoryClass;
import com.jallerex.homam.storiesfrombokhary2.Utils.UtilsClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tall enough for every section row to be bound, so row() finds it; one test overrides this with a
 * short screen.
 */
@Config(qualifiers = "h2000dp")
public class MainActivityTest extends AppTest {

    private MainActivity launchMain() {
        Context context = RuntimeEnvironment.getApplication();
        // Starts from the package's launcher intent, the way the home screen would.
        return launch(MainActivity.class, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> subscriptions() {
        List<String> topics = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseMessaging"))
            if (item.msg.startsWith("subscribed to ")) topics.add(item.msg.split(" |,")[2]);
        return topics;
    }

    @Test
    public void sectionsShowInKeyOrderAndRowsOpenTheirSection() {
        // Numeric keys sort by value, not as text: 0, 1 and 2, then 3 to 6, then 10 at row 7, with
        // the non-numeric key last at row 8. Text order would have put 10 right after 1.
        db().child("main").setValue(map("قصص أخرى", section("قصص أخرى"), "10", section("ب"), "2", section("أ"),
                "0", section("الأول"), "1", section("الثاني"), "3", section("ج"), "4", section("د"), "5", section("هـ"), "6", section("و")));
        MainActivity main = launchMain();

        assertEquals("الأقسام", main.toolbar.getTitle());
        RecyclerView list = main.findViewById(R.id.main_list);
        assertEquals("الأول", text(row(list, 0), R.id.main_title_text));
        assertEquals("حكمة الأول", text(row(list, 0), R.id.main_title_icon_text));
        assertEquals("أ", text(row(list, 2), R.id.main_title_text));
        assertEquals("ب", text(row(list, 7), R.id.main_title_text));
        assertEquals("قصص أخرى", text(row(list, 8), R.id.main_title_text));
        // The progress bar is hidden once the sections have loaded.
        assertEquals(View.GONE, main.findViewById(R.id.PB).getVisibility());

        row(list, 2).performClick();
        Intent open = started(main);
        assertEquals(subtitle.class.getName(), open.getComponent().getClassName());
        // The subtitle extra carries the section's key: 2 for row 2, and the non-numeric key
        // itself for row 8.
        assertEquals("2", open.getStringExtra("subtitle"));
        row(list, 8).performClick();
        assertEquals("قصص أخرى", started(main).getStringExtra("subtitle"));
    }

    @Test
    @Config(qualifiers = "h300dp")
    public void firstRunStoresAUserKeyAndSubscribesEverySectionOnce() {
        db().child("main").setValue(map("0", section("أ"), "1", section("ب"), "2", section("ج"), "3", section("د"),
                "4", section("هـ"), "5", section("و"), "6", section("ز"), "صبر", section("صبر"), "علم", section("علم")));
        launchMain();
        String key = userKey();
        // The two named sections are checked under the topic names written here, not under their
        // keys.
        assertTrue(subscriptions().containsAll(java.util.Arrays.asList("0", "6", "wfv", "ugl")));
        int first = subscriptions().size();

        launchMain();
        assertEquals(key, userKey());
        // A second launch reuses the stored key and adds no subscription log lines.
        assertEquals(first, subscriptions().size());
    }

    private static String userKey() {
        return UtilsClass.getUserKey(RuntimeEnvironment.getApplication());
    }

    @Test
    public void badgeCountsRecentUnopenedStories() {
        db().child("main").setValue(map(
                "0", section("الأول", "a", story("new1", 1), "b", story("new2", 14), "c", story("opened", 2), "d", story("old", 20)),
                "1", section("الثاني", "a", story("old2", 30))));
        // A false <ID>boolean flag marks that story as opened. Of the four stories in section 0,
        // only new1 (1 day) and new2 (14 days) count: opened is excluded by the flag and old (20
        // days) by its age.
        RuntimeEnvironment.getApplication().getSharedPreferences("shared", Context.MODE_PRIVATE).edit().putBoolean("openedboolean", false).apply();
        RecyclerView list = launchMain().findViewById(R.id.main_list);

        TextView badge = row(list, 0).findViewById(R.id.new_count_TV);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        // Section 1's only story is 30 days old, so that row shows no badge.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.new_count_TV).getVisibility());
    }

    @Test
    public void bellSubscribesOnFirstBindThenTogglesWithToasts() {
        Map<String, Object> sections = map();
        // Seven numeric sections place the named one at row 7.
        for (int i = 0; i < 7; i++) sections.put("" + i, section("ق" + i));
        sections.put("قَصص التعاون", section("قَصص التعاون"));
        db().child("main").setValue(sections);
        RecyclerView list = launchMain().findViewById(R.id.main_list);
        ImageButton bell = row(list, 7).findViewById(R.id.notifications);
        SharedPreferences shared = RuntimeEnvironment.getApplication().getSharedPreferences("shared", Context.MODE_PRIVATE);

        assertTrue(subscriptions().contains("rww_hgjuhmmk"));
        // The first bind subscribes the section and stores state 1 under a key built from state
        // plus the section's name.
        assertEquals(1, shared.getInt("stateقَصص التعاون", 0));
        assertEquals(R.drawable.alarm_on, shadowOf(bell.getDrawable()).getCreatedFromResId());

        bell.performClick();
        idle();
        // Each tap flips the stored state between 1 (on, alarm_on) and 2 (off, alarm_off) and
        // shows a matching toast.
        assertEquals(2, shared.getInt("stateقَصص التعاون", 0));
        assertEquals("تم إلغاء المتابعة", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.alarm_off, shadowOf(bell.getDrawable()).getCreatedFromResId());

        bell.performClick();
        idle();
        assertEquals(1, shared.getInt("stateقَصص التعاون", 0));
        assertEquals("تم تفعيل الإشعارات", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.alarm_on, shadowOf(bell.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void offlineShowsASnackbarAndNoSpinner() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Clearing both network types makes the device look offline before launch.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        MainActivity main = launchMain();

        TextView snackbar = main.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("اتصل بالإنترنت لتحميل القصص الجديدة", snackbar.getText().toString());
        // Offline, the spinner stays hidden instead of waiting for data.
        assertEquals(View.GONE, main.findViewById(R.id.PB).getVisibility());
    }

    @Test
    public void aStoppedScreenStopsFollowingTheDatabase() {
        db().child("main/0").setValue(section("أ"));
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        RecyclerView.Adapter<?> first = screen.get().main_list.getAdapter();
        // Stop and restart; the screen then installs a new adapter, so the first one can be
        // checked for stale updates.
        screen.pause().stop().restart().resume();
        db().child("main/1").setValue(section("ب"));
        idle();
        // The first adapter was emptied and missed the new section, while the current one shows
        // both sections.
        assertEquals(0, first.getItemCount());
        assertEquals(2, screen.get().main_list.getAdapter().getItemCount());
    }

    @Test
    public void notificationExtrasOpenThatStory() {
        // Story fields plus its section and ID, passed as launch extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("title", "ت").putExtra("content", "ن").putExtra("source", "م")
                .putExtra("section", "3").putExtra("ID", "s3");
        MainActivity main = launch(MainActivity.class, intent);

        Intent open = started(main);
        assertEquals(viewStory.class.getName(), open.getComponent().getClassName());
        // Position comes through as -1, and the source extra is forwarded as resource.
        assertEquals(-1, open.getIntExtra("position", 0));
        assertEquals("م", open.getStringExtra("resource"));
        StoryClass story = (StoryClass) open.getSerializableExtra("STORY");
        // Section and ID travel inside the serialized StoryClass.
        assertEquals("3", story.Section);
        assertEquals("s3", story.ID);
    }
}
