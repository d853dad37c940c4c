/*
 * Robolectric tests of the viewStory screen, run against a database seeded before each test with
 * section "2" holding stories sa, sb and sc, one like on sb and two comments on sb. Most tests
 * reach a story the way a user does: open the section list, tap a row, and launch the activity
 * that the tap started. One test launches it with position -1 instead. The tests check like and
 * comment counts, paging with next and previous, menu actions, the static back-press counter in
 * AdsHelper, and liking and unliking.
 */
package com.jallerex.homam.storiesfrombokhary2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallerex.homam.storiesfrombokhary2.Activities.MainActivity;
import com.jallerex.homam.storiesfrombokhary2.Activities.about;
import com.jallerex.homam.storiesfrombokhary2.Activities.subtitle;
import com.jallerex.homam.storiesfrombokhary2.Activities.viewStory;
import com.jallerex.homam.storiesfrombokhary2.Helpers.AdsHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "h2000dp")
public class ViewStoryTest extends AppTest {

    @Before
    public void sectionWithLikesAndComments() {
        // Children "0", "1" and "2" hold sa, sb and sc, so a list position in openFromSection
        // picks them in that order: position 1 is sb.
        db().child("main/2").setValue(section("قصص", "0", story("sa", 1), "1", story("sb", 2), "2", story("sc", 3)));
        // One like from u1 gives sb a starting like count of 1.
        db().child("likes/sb/u1").setValue("u1");
        // Comments are keyed by section, then story, and each push adds one entry, so sb starts
        // with a comment count of 2.
        db().child("comments/2/stories/sb/comments").push().setValue(map("comment", "أول", "user_name", "سالم", "date", 1L));
        db().child("comments/2/stories/sb/comments").push().setValue(map("comment", "ثان", "user_name", "هند", "date", 2L));
    }

    /** Opens the section, as MainActivity does, and taps the story at that position. */
    static viewStory openFromSection(int position) {
        // The intent that the row tap started is replayed into viewStory, so the story screen gets
        // the same extras the app would send.
        subtitle screen = SubtitleTest.openSection("2", "قصص");
        row(screen.<RecyclerView>findViewById(R.id.sub_list), position).performClick();
        return launch(viewStory.class, started(screen));
    }

    private static String text(viewStory story, int id) {
        return ((TextView) story.findViewById(id)).getText().toString();
    }

    @Test
    public void aStoryFromASectionShowsItsLikeAndCommentCounts() {
        viewStory story = openFromSection(1);
        assertEquals("1", text(story, R.id.liked_number));
        assertEquals("2", text(story, R.id.comment_number));
    }

    @Test
    public void nextAndPreviousPageThroughTheSectionAndStopAtBothEnds() {
        viewStory story = openFromSection(0);
        View next = story.findViewById(R.id.next), previous = story.findViewById(R.id.previous);
        // sa has no comments, and the count shows an empty string rather than "0".
        assertEquals("", text(story, R.id.comment_number));

        next.performClick();
        // Counts for the new story arrive through posted callbacks, so the looper is run before
        // they are read; the title at the next check is already set by the click alone.
        idle();
        assertEquals("عنوان sb", text(story, R.id.story_title));
        assertEquals("2", text(story, R.id.comment_number));
        assertEquals("1", text(story, R.id.liked_number));
        next.performClick();
        assertEquals("عنوان sc", text(story, R.id.story_title));
        // Next on the last story keeps sc shown and shows the toast instead.
        next.performClick();
        assertEquals("لا يوجد", ShadowToast.getTextOfLatestToast());
        assertEquals("عنوان sc", text(story, R.id.story_title));

        previous.performClick();
        previous.performClick();
        assertEquals("عنوان sa", text(story, R.id.story_title));
        // The toast is cleared so that the next check can only pass if the first-story boundary
        // shows it again.
        ShadowToast.reset();
        previous.performClick();
        assertEquals("لا يوجد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStoryFromANotificationHidesThePagingButtons() {
        // Position -1 marks a story opened outside a section, with nothing to page through.
        viewStory story = launch(viewStory.class, new Intent(RuntimeEnvironment.getApplication(), viewStory.class)
                .putExtra("title", "ت").putExtra("position", -1));
        // Both buttons must still be GONE after a click on next.
        story.findViewById(R.id.next).performClick();
        assertEquals(View.GONE, story.findViewById(R.id.next).getVisibility());
        assertEquals(View.GONE, story.findViewById(R.id.previous).getVisibility());
    }

    @Test
    public void menuZoomsSharesAndNavigates() {
        viewStory story = openFromSection(1);
        TextView content = story.findViewById(R.id.story_content);
        // The size in pixels divided by 20 gives pixels per sp, which assumes a 20sp start; each
        // zoom step is 1sp, so one in and two outs give 19sp.
        float sp = content.getTextSize() / 20;
        shadowOf(story).clickMenuItem(R.id.zoom_in_item);
        assertEquals(21 * sp, content.getTextSize(), 0.01);
        shadowOf(story).clickMenuItem(R.id.zoom_out_item);
        shadowOf(story).clickMenuItem(R.id.zoom_out_item);
        assertEquals(19 * sp, content.getTextSize(), 0.01);

        shadowOf(story).clickMenuItem(R.id.share_item);
        // Share starts a chooser, so the sent text is read from the wrapped intent; it begins with
        // title, blank line, body, newline, source.
        Intent shared = started(story).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("عنوان sb\n\nنص sb\nمصدر sb"));
        ((ViewGroup) story.findViewById(R.id.next).getParent()).getChildAt(1).performClick();
        assertEquals(shared.getStringExtra(Intent.EXTRA_TEXT), started(story).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(story).clickMenuItem(R.id.info_item);
        assertEquals(about.class.getName(), started(story).getComponent().getClassName());
        shadowOf(story).clickMenuItem(R.id.home);
        assertEquals(MainActivity.class.getName(), started(story).getComponent().getClassName());
        shadowOf(story).clickMenuItem(R.id.exit_item);
        assertTrue(story.isFinishing());
    }

    @Test
    public void backCountsTowardsTheInterstitial() {
        viewStory story = openFromSection(1);
        // num is static and kept between tests, so it is zeroed first.
        AdsHelper.num = 0;
        story.onBackPressed();
        assertTrue(story.isFinishing());
        assertEquals(1, AdsHelper.num);
        story.onBackPressed();
        story.onBackPressed();
        assertEquals(3, AdsHelper.num);
        // The counter runs 1, 2, 3 and then wraps to 1 on the fourth press rather than reaching 4.
        story.onBackPressed();
        assertEquals(1, AdsHelper.num);
    }

    @Test
    public void likeThenUnlikeRestoresTheCountAndIcon() {
        viewStory story = openFromSection(1);
        ImageView like = story.findViewById(R.id.like_image);
        Context context = RuntimeEnvironment.getApplication();

        // Liking sb raises its count from 1 to 2, switches to the liked icon and stores "sblike",
        // the story key plus "like", as true.
        like.performClick();
        idle();
        assertEquals("2", text(story, R.id.liked_number));
        assertEquals(R.drawable.ic_liked, shadowOf(like.getDrawable()).getCreatedFromResId());
        assertTrue(context.getSharedPreferences("shared", Context.MODE_PRIVATE).getBoolean("sblike", false));

        like.performClick();
        idle();
        assertEquals("1", text(story, R.id.liked_number));
        assertEquals(R.drawable.ic_like, shadowOf(like.getDrawable()).getCreatedFromResId());
        // The button is enabled again once the unlike is done.
        assertTrue(like.isEnabled());
    }

    @Test
    public void likesOfAStoryPagedAwayFromNoLongerShow() {
        viewStory story = openFromSection(0);
        story.findViewById(R.id.next).performClick();
        idle();
        // After paging from sa to sb, new likes on sa must leave sb's count of 1 on screen.
        db().child("likes/sa").setValue(map("u2", "u2", "u3", "u3"));
        idle();
        assertEquals("1", text(story, R.id.liked_number));
    }
}
