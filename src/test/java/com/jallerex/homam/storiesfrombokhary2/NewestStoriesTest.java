/*
 * Tests the newest-stories screen, which gathers the stories of every section, named ones
 * included, into one date-sorted list, shows it, and opens a tapped story.
 */
package com.jallerex.homam.storiesfrombokhary2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallerex.homam.storiesfrombokhary2.Activities.NewestStories;
import com.jallerex.homam.storiesfrombokhary2.Datas.StoryClass;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h2000dp")
public class NewestStoriesTest extends AppTest {

    @Test
    public void listsAllStoriesNewestFirstAndOpensThem() {
        db().child("main").setValue(map(
                "0", section("أ", "0", story("a", 5), "1", story("undated", null)),
                "قصص", section("قصص", "0", story("c", 1), "1", story("d", 40))));
        NewestStories newest = launch(NewestStories.class, new Intent(RuntimeEnvironment.getApplication(), NewestStories.class));
        RecyclerView list = newest.findViewById(R.id.RV);

        assertEquals("أحدث القصص", newest.toolbar.getTitle());
        // Newest first by age in days: c (1), a (5), d (40), and the undated story last.
        String[] order = {"عنوان c", "عنوان a", "عنوان d", "عنوان undated"};
        // The new marker shows for stories 1 and 5 days old, but not for 40 days or for no date.
        int[] newImage = {View.VISIBLE, View.VISIBLE, View.GONE, View.GONE};
        assertEquals(order.length, list.getAdapter().getItemCount());
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], ((TextView) row(list, i).findViewById(R.id.sub_title_text)).getText().toString());
            assertEquals(newImage[i], row(list, i).findViewById(R.id.new_img).getVisibility());
        }
        assertNotNull(row(list, 0).findViewById(R.id.adview5));

        row(list, 1).performClick();
        Intent open = started(newest);
        // The intent carries the tapped position in this merged list and the section the story
        // came from.
        assertEquals(1, open.getIntExtra("position", 0));
        assertEquals("0", ((StoryClass) open.getSerializableExtra("STORY")).Section);
        // Opening a story clears the new marker on its row.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.new_img).getVisibility());
    }
}
