/*
 * Wires the like and comment icons of a viewStory screen to Firebase Realtime Database for the
 * story that screen holds. The like count comes from a live listener on likes/<ID>, whose children
 * are one user key per liker, while the liked state is kept per device in shared preferences.
 * Tapping the like icon toggles that state and adds or removes this user's child. The comment
 * count is read once from comments/<section>/stories/<ID>/comments, and the comment icon opens the
 * Comments dialog with the same section and ID. The caller should call stopListening once the
 * story is no longer shown.
 */
package com.jallerex.homam.storiesfrombokhary2.Helpers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.jallerex.homam.storiesfrombokhary2.Activities.viewStory;
import com.jallerex.homam.storiesfrombokhary2.Datas.StoryClass;
import com.jallerex.homam.storiesfrombokhary2.Dialogs.Comments;
import com.jallerex.homam.storiesfrombokhary2.R;
import com.jallerex.homam.storiesfrombokhary2.Utils.UtilsClass;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class viewStoryHelper {

    /**
     * The activity must be a viewStory whose story is already set, since the story's Section picks
     * the comments branch. The views and references are assigned before onClicks and check_like
     * run, because both use them.
     */
    public viewStoryHelper(Activity activity) {
        this.vs = (viewStory) activity;
        like_image = activity.findViewById(R.id.like_image);
        comment_image = activity.findViewById(R.id.comment_image);
        liked_number = activity.findViewById(R.id.liked_number);
        comment_number = activity.findViewById(R.id.comment_number);

        this.story = vs.story;
        this.section = story.Section;

        Log.d("tag",story.Section + "   ");
        likes = FirebaseDatabase.getInstance().getReference().child("likes");
        comments = FirebaseDatabase.getInstance().getReference().child("comments").child(section).child("stories");
        onClicks();

        // The first check_like call attaches the like-count listener and sets the icon from the
        // saved state.
        check_like(story);
        getCommentsCount(story,comments);
        comment_click(story,section);
    }

    viewStory vs;
    StoryClass story;
    DatabaseReference likes;
    DatabaseReference comments;

    String section;

    ImageView like_image;
    ImageView comment_image;
    TextView liked_number;
    TextView comment_number;
    ValueEventListener like_listener;

    private void onClicks()
    {
        like_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // check_like doubles as the state read here: a saved liked state removes the like,
                // otherwise a like is added.
                if(check_like(vs.story)){
                    decrease_like(vs.story,vs,likes);

                }
                else{

                    increase_like(vs.story,vs,likes);
                }
            }
        });
    }

    /**
     * Returns the liked state saved on this device under "<ID>like", not the server's, and sets
     * the icon to match. When ID is set, the first call also listens on likes/<ID>, until
     * stopListening.
     */
    boolean check_like(final StoryClass story)
    {
        if(story.ID != null && like_listener == null)
            like_listener = likes.child(story.ID).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot)
                {
                    // Each child of likes/<ID> is one user key, so the child count is the number
                    // of likers; three keys give the text "3", and zero leaves the text blank.
                    long count = dataSnapshot.getChildrenCount();
                    // Kept on the story so that increase_like and decrease_like can show the
                    // latest count after their writes.
                    story.like_number = "" + count;
                    if(count == 0)
                        liked_number.setText("");

                    else
                        liked_number.setText(count + "");
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError)
                {

                }
            });


        if(UtilsClass.shared(vs).getBoolean(story.ID + "like", false))
        {
            like_image.setImageResource(R.drawable.ic_liked);
            return true;
        }
        else{
            like_image.setImageResource(R.drawable.ic_like);
            return false;
        }

    }



    /** Removes the likes listener of check_like, once the story is no longer shown. */
    public void stopListening()
    {
        if(like_listener != null)
            likes.child(story.ID).removeEventListener(like_listener);
    }

    public void increase_like(final StoryClass story,final Context context,final DatabaseReference likes)
    {
        // The icon and the saved state change before the server write. The icon stays disabled
        // until the write completes, so toggles cannot overlap.
        like_image.setImageResource(R.drawable.ic_liked);
        like_image.setEnabled(false);

        UtilsClass.editor(context).putBoolean(story.ID+"like",true).apply();

        if(story.ID != null)
            likes.child(story.ID).child(UtilsClass.getUserKey(context)).setValue(UtilsClass.getUserKey(context)).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task)
                {
                    // Shows the count the likes listener last stored; the icon is re-enabled
                    // whether or not the write succeeded.
                    liked_number.setText(story.like_number);
                    like_image.setEnabled(true);

                    Log.d("SID2",story.ID);
                }
            });
    }


    public void decrease_like(final StoryClass story,Context context,final DatabaseReference likes){

        // Unlike increase_like, this method switches the icon back only after the removal
        // completes.
        like_image.setEnabled(false);


        UtilsClass.editor(context).putBoolean(story.ID+"like",false).apply();

        if(story.ID != null){
            // Removes only this user's child, so the count drops by one if that child was present.
            likes.child(story.ID).child(UtilsClass.getUserKey(context)).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    liked_number.setText(story.like_number);
                    like_image.setEnabled(true);
                    like_image.setImageResource(R.drawable.ic_like);
                }
            });}}


    /**
     * A single read, not a listener: comments added later in the dialog do not change the shown
     * count. A count of zero leaves the text blank.
     */
    public void getCommentsCount(StoryClass story,DatabaseReference comments)
    {
        if(story.ID != null)
            comments.child(story.ID).child("comments").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    long count = dataSnapshot.getChildrenCount();
                    if(count > 0)
                        comment_number.setText(""+count);
                    else
                        comment_number.setText("");
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError)
                {

                }
            });


    }


    public void comment_click(final StoryClass story,final String section)
    {
        // No click handler is set when the story has no ID, so the icon then does nothing.
        if(story.ID != null)
            comment_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    FragmentTransaction transaction = vs.getSupportFragmentManager().beginTransaction();
                    Bundle data = new Bundle();
                    data.putString(Comments.SECTION,section);
                    data.putString(Comments.ID,story.ID);

                    Comments comments_frag = new Comments();
                    comments_frag.setArguments(data);
                    // Normal dialog style with no action bar; the string passed to show is the
                    // fragment's tag.
                    comments_frag.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog_NoActionBar);
                    comments_frag.show(transaction,"التعليقات");
                }
            });
    }
}
