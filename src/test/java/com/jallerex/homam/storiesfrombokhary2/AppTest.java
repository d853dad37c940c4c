package com.jallerex.homam.storiesfrombokhary2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/** Shared by the tests: an empty database before each, data written through its own API. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final long DAY = 24 * 60 * 60 * 1000L;

    @Before
    public void emptyDatabase() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // sorts finish before idle() returns
        db().setValue(null);
        idle();
    }

    static DatabaseReference db() {
        return FirebaseDatabase.getInstance().getReference();
    }

    /** Runs the main looper, with time for layout passes, until nothing is left to do now. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** A story dated daysAgo days back (null: no date). */
    static Map<String, Object> story(String id, Integer daysAgo) {
        return map("title", "عنوان " + id, "content", "نص " + id, "resource", "مصدر " + id, "ID", id,
                "date", daysAgo == null ? null : String.valueOf(new Date().getTime() - daysAgo * DAY));
    }

    static Map<String, Object> section(String title, Object... storyKeysAndMaps) {
        return map("title", title, "qoute", "حكمة " + title, "stories", map(storyKeysAndMaps));
    }

    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The row bound at an adapter position. */
    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
