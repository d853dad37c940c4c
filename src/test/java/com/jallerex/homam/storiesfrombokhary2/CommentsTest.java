/*
 * Tests the comments dialog reached from a story screen. openComments seeds section 2 with stories
 * sa and sb and one three-day-old comment under sb, opens a story through ViewStoryTest, taps the
 * comment icon, and returns the dialog found by its fragment tag. The tests check the name prompt
 * and its validation, cancelling, listing and posting, and a dialog dismissed while its write is
 * still pending.
 */
package com.jallerex.homam.storiesfrombokhary2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallerex.homam.storiesfrombokhary2.Activities.viewStory;
import com.jallerex.homam.storiesfrombokhary2.Dialogs.Comments;
import com.jallerex.homam.storiesfrombokhary2.Utils.UtilsClass;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/**
 * A very tall screen lets every row be laid out, because row() reads view holders that exist only
 * for bound positions.
 */
@Config(qualifiers = "h2000dp")
public class CommentsTest extends AppTest {

    private Comments openComments() {
        db().child("main/2").setValue(section("قصص", "0", story("sa", 1), "1", story("sb", 2)));
        // push() stores the comment under a generated child key beneath sb's comments.
        db().child("comments/2/stories/sb/comments").push().setValue(map("comment", "قديم", "user_name", "هند", "date", new Date().getTime() - 3 * DAY));
        viewStory story = ViewStoryTest.openFromSection(1);
        story.findViewById(R.id.comment_image).performClick();
        idle();
        return (Comments) story.getSupportFragmentManager().findFragmentByTag("التعليقات");
    }

    private static void type(View dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void firstUseAsksForAValidName() {
        // No name is saved yet, so the name form shows in place of the comment list.
        View dialog = openComments().getView();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.enter_name_layout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.comments_layout).getVisibility());

        // Empty input and then a three-letter name (3 is less than 4) are each refused with their
        // own toast; the seven-character name with a space passes.
        dialog.findViewById(R.id.save).performClick();
        assertEquals("يرجى كتابة الاسم أولا", ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.user_name_et, "علي");
        dialog.findViewById(R.id.save).performClick();
        assertEquals("يجب أن يتكون الاسم من 4 أحرف على الأقل", ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.user_name_et, "علي حسن");
        dialog.findViewById(R.id.save).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.comments_layout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.enter_name_layout).getVisibility());
        // The accepted name is stored and can be read back through UtilsClass.
        assertEquals("علي حسن", UtilsClass.get_user_name(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void cancelClosesTheDialog() {
        Comments comments = openComments();
        comments.getView().findViewById(R.id.cancel).performClick();
        idle();
        // The dismissal completes only when the looper runs, so idle() must come before checking
        // isAdded.
        assertFalse(comments.isAdded());
    }

    @Test
    public void listsCommentsAndPostsANewOneOnTop() {
        // Saving a name beforehand skips the name form and supplies the author name of the new
        // comment.
        UtilsClass.set_user_name(RuntimeEnvironment.getApplication(), "سالم");
        View dialog = openComments().getView();
        RecyclerView list = dialog.findViewById(R.id.comments_RV);
        assertEquals("قديم", ((TextView) row(list, 0).findViewById(R.id.comment_tv)).getText().toString());
        assertEquals("هند", ((TextView) row(list, 0).findViewById(R.id.name_TV)).getText().toString());
        // A comment three days old is rendered by the elapsed-time formatter as a count of days.
        assertEquals("3 يوم", ((TextView) row(list, 0).findViewById(R.id.date_TV)).getText().toString());

        dialog.findViewById(R.id.add_comment).performClick();
        // Empty text is refused with a toast, and only the later comment is added.
        assertEquals("لا يوجد نص لإضافته", ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.commnet_ET, "قصة جميلة");
        dialog.findViewById(R.id.add_comment).performClick();
        idle();
        assertEquals("تم إضافة التعليق بتجاح", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) dialog.findViewById(R.id.commnet_ET)).getText().toString());
        // The new comment takes adapter position 1 yet is drawn above position 0, so the list
        // shows later positions higher up.
        View top = row(list, 1);
        assertTrue(top.getTop() < row(list, 0).getTop());
        assertEquals("قصة جميلة", ((TextView) top.findViewById(R.id.comment_tv)).getText().toString());
        assertEquals("سالم", ((TextView) top.findViewById(R.id.name_TV)).getText().toString());
        assertEquals("أقل من دقيقة", ((TextView) top.findViewById(R.id.date_TV)).getText().toString());
    }

    @Test
    public void aDialogClosedBeforeTheWriteEndsStillConfirmsItAndStopsListening() {
        UtilsClass.set_user_name(RuntimeEnvironment.getApplication(), "سالم");
        Comments comments = openComments();
        View dialog = comments.getView();
        RecyclerView.Adapter<?> adapter = dialog.<RecyclerView>findViewById(R.id.comments_RV).getAdapter();
        type(dialog, R.id.commnet_ET, "قصة جميلة");
        dialog.findViewById(R.id.add_comment).performClick();
        // Taken before dismissing, because requireFragmentManager throws once the fragment is
        // detached.
        FragmentManager manager = comments.requireFragmentManager();
        comments.dismiss();
        // Finishes the dismissal before idle() lets the database write complete.
        manager.executePendingTransactions();
        idle();
        assertEquals("تم إضافة التعليق بتجاح", ShadowToast.getTextOfLatestToast());
        // The toast still appears, and the adapter kept from the open dialog stays empty, so the
        // closed dialog no longer receives the comment list.
        assertEquals(0, adapter.getItemCount());
    }
}
