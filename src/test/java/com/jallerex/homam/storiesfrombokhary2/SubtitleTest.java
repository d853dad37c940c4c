/*
 * Tests the subtitle screen that lists one section's stories. The checks cover row order, ad rows
 * and new markers, opening a story and marking it opened, dropping the database listener when
 * stopped, and the options menu. openSection launches the screen with the section key and title as
 * extras.
 */
package com.jallerex.homam.storiesfrombokhary2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallerex.homam.storiesfrombokhary2.Activities.about;
import com.jallerex.homam.storiesfrombokhary2.Activities.subtitle;
import com.jallerex.homam.storiesfrombokhary2.Activities.viewStory;
import com.jallerex.homam.storiesfrombokhary2.Datas.StoryClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h2000dp")
public class SubtitleTest extends AppTest {

    static subtitle openSection(String key, String title) {
        return launch(subtitle.class, new Intent(RuntimeEnvironment.getApplication(), subtitle.class)
                .putExtra("subtitle", key).putExtra("title", title));
    }

    @Test
    public void listsStoriesNewestOnTopWithAdRowsAndNewImages() {
        // Six stories aged 30, 1, 3, 4, 5 and 2 days; seen is then flagged as opened.
        db().child("main/2").setValue(section("قصص الصبر", "0", story("old", 30), "1", story("seen", 1),
                "2", story("s2", 3), "3", story("s3", 4), "4", story("s4", 5), "5", story("fresh", 2)));
        RuntimeEnvironment.getApplication().getSharedPreferences("shared", Context.MODE_PRIVATE).edit().putBoolean("seenboolean", false).apply();
        subtitle screen = openSection("2", "قصص الصبر");
        RecyclerView list = screen.findViewById(R.id.sub_list);

        assertEquals("قصص الصبر", ((androidx.appcompat.widget.Toolbar) screen.findViewById(R.id.sub_toolbar)).getTitle());
        // fresh, the last key, sits at position 5 but is drawn above position 0, so the last key
        // shows on top.
        assertTrue(row(list, 5).getTop() < row(list, 0).getTop());
        // findViewById returns null when a row's layout has no ad view, which tells ad rows from
        // plain ones.
        assertNotNull(row(list, 0).findViewById(R.id.adview5));
        assertNotNull(row(list, 5).findViewById(R.id.adview5));
        assertNull(row(list, 1).findViewById(R.id.adview5));
        assertEquals("عنوان fresh", ((TextView) row(list, 5).findViewById(R.id.sub_title_text)).getText().toString());
        // No marker for old (30 days) or for the opened story seen; s2 (3 days) and fresh (2 days)
        // each get one.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.new_img).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.new_img).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.new_img).getVisibility());
        assertEquals(View.VISIBLE, row(list, 5).findViewById(R.id.new_img).getVisibility());
    }

    @Test
    public void tappingAStoryOpensItWithItsSectionAndMarksItOpened() {
        db().child("main/4").setValue(section("قصص", "0", story("a", 1), "1", story("b", 2)));
        subtitle screen = openSection("4", "قصص");
        // Position 1 is story b, following key order.
        row(screen.<RecyclerView>findViewById(R.id.sub_list), 1).performClick();

        Intent open = started(screen);
        assertEquals(1, open.getIntExtra("position", 0));
        assertEquals("4", ((StoryClass) open.getSerializableExtra(subtitle.STORY)).Section);
        // Opening b stores bboolean as false, the opened flag that the badge and the new markers
        // read.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("shared", Context.MODE_PRIVATE).getBoolean("bboolean", true));

        viewStory story = launch(viewStory.class, open);
        assertEquals("عنوان b", ((TextView) story.findViewById(R.id.story_title)).getText().toString());
        // The story screen appends the resource after a blank line, with a source label.
        assertEquals("نص b\n\nالمصدر: مصدر b", ((TextView) story.findViewById(R.id.story_content)).getText().toString());
    }

    @Test
    public void aStoppedSectionStopsFollowingTheDatabase() {
        db().child("main/4").setValue(section("قصص", "0", story("a", 1)));
        ActivityController<subtitle> screen = Robolectric.buildActivity(subtitle.class,
                new Intent(RuntimeEnvironment.getApplication(), subtitle.class).putExtra("subtitle", "4")).setup();
        idle();
        RecyclerView list = screen.get().findViewById(R.id.sub_list);
        RecyclerView.Adapter<?> first = list.getAdapter();
        // After a stop and restart, the list gets a new adapter; the old one must be emptied and
        // must not see story b.
        screen.pause().stop().restart().resume();
        db().child("main/4/stories/1").setValue(story("b", 2));
        idle();
        assertEquals(0, first.getItemCount());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void menuRatesSharesOpensAboutAndExits() {
        subtitle screen = openSection("0", "قصص");
        // The favorite item opens the store page through the market scheme.
        String store = "market://details?id=" + screen.getPackageName();

        shadowOf(screen).clickMenuItem(R.id.favorite);
        assertEquals(store, started(screen).getData().toString());
        shadowOf(screen).clickMenuItem(R.id.share_app);
        // Share goes through a chooser, so the text sits in the wrapped EXTRA_INTENT.
        Intent share = started(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + screen.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(screen).clickMenuItem(R.id.about_main);
        about info = launch(about.class, started(screen));
        // The about screen shows app_name and a version line taken from the build.
        assertEquals(screen.getString(R.string.app_name), ((TextView) info.findViewById(R.id.about_name)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.about_version)).getText().toString().contains("2.1.24"));

        shadowOf(screen).clickMenuItem(R.id.exit);
        // Exit finishes the screen.
        assertTrue(screen.isFinishing());
    }
}
