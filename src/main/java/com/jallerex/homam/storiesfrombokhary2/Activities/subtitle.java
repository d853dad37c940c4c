/*
 * Lists the stories of one section from the Firebase Realtime Database and opens the chosen one in
 * viewStory. onCreate reads the section key from the launching intent, builds the three database
 * references under it, and fills the shared NewestStories.newest_array with a one-shot read of the
 * same stories node. viewStory later pages through that list using the row position it receives.
 * onStart builds a fresh FirebaseRecyclerAdapter each time and onStop stops it, so rows reload
 * after returning from a story. Banner rows, a badge for recent unread stories and an interstitial
 * on back are mixed into the screen.
 */
package com.jallerex.homam.storiesfrombokhary2.Activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallerex.homam.storiesfrombokhary2.Datas.StoryClass;
import com.jallerex.homam.storiesfrombokhary2.Dialogs.Comments;
import com.jallerex.homam.storiesfrombokhary2.R;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Date;

public class subtitle extends AppCompatActivity {
    RecyclerView sub_list;
    DatabaseReference subtitles;
    /**
     * Static so the static storiesViewHolder helpers can reach them. Each onCreate points them at
     * its own section, so they follow the most recently created activity.
     */
    static DatabaseReference likes, comments;
    String section;
    /**
     * Set in every onCreate and read by storiesViewHolder.comment_click to open the Comments
     * dialog.
     */
    public static FragmentManager fragmentManager;
    public static final String STORY = "STORY";
    /**
     * View-type codes returned by getItemViewType and compared in onCreateViewHolder; only the
     * fact that they differ matters.
     */
    int AD_TYPE = 345, CONTENT_TYPE = 123;
    LinearLayoutManager linearLayoutManager;
    /**
     * First fully visible row, saved when a story is opened. The value -1 means nothing is saved,
     * so no scroll is restored.
     */
    int lastFirstVisiblePosition = -1;
    InterstitialAd mInterstitialAd;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subtitle);
        fragmentManager = getSupportFragmentManager();


        Toolbar toolbar = findViewById(R.id.sub_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){

            // Clears the action bar title; the title from the intent is then put on the toolbar
            // itself.
            getSupportActionBar().setTitle(null);

        }
        progressBar = findViewById(R.id.PB);
        progressBar.setVisibility(View.VISIBLE);
        // Loaded up front so it may already be ready when onBackPressed checks isLoaded.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstital_ad));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
Bundle bundle =getIntent().getExtras();
        if (bundle != null && bundle.containsKey("title"))
            toolbar.setTitle(bundle.getString("title"));


        // Without a section the activity falls back to key "0" and also starts MainActivity. It
        // does not finish, so its list still loads section 0 underneath.
        if (bundle != null && bundle.containsKey("subtitle"))
            section = bundle.getString("subtitle");
        else{
            section = "0";
            startActivity(new Intent(this, MainActivity.class));

        }

        sub_list = findViewById(R.id.sub_list);
        sub_list.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        // Reverse layout draws position 0 at the bottom, so the highest positions appear at the
        // top.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        sub_list.setLayoutManager(linearLayoutManager);

        // Stories live at main/<section>/stories, with likes and comments at the matching paths
        // under likes and comments. keepSynced keeps the stories node cached locally.
        subtitles = FirebaseDatabase.getInstance().getReference().child("main").child(section).child("stories");
        likes = FirebaseDatabase.getInstance().getReference().child("likes").child(section).child("stories");
        comments = FirebaseDatabase.getInstance().getReference().child("comments").child(section).child("stories");
        subtitles.keepSynced(true);



        subtitles.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each read replaces the whole list, so paging never mixes sections. Section is
                // set on every story from this activity's key.
                NewestStories.newest_array = new ArrayList<>();
                for (DataSnapshot child : dataSnapshot.getChildren()){
                    StoryClass story = child.getValue(StoryClass.class);
                    story.Section = section;
                    NewestStories.newest_array.add(story);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // No copy of this section: paging finds no other story rather than another list's.
                NewestStories.newest_array = new ArrayList<>();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new adapter is built on every start; onStop stops whichever one is currently attached.
        startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((FirebaseRecyclerAdapter) sub_list.getAdapter()).stopListening();
    }

    /**
     * Queries the mobile and Wi-Fi networks separately through the NetworkInfo API and returns
     * true if either reports CONNECTED.
     */
    public boolean internetConnection(){
        //CHECK CONNECTION
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any transport other than mobile and Wi-Fi counts as disconnected.
        if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED )
            return true;
        else
            return false;
    }

    public void startListening() {
        // The adapter reads the same stories node as the one-shot read in onCreate.
        FirebaseRecyclerOptions<StoryClass> options =
                new FirebaseRecyclerOptions.Builder<StoryClass>().setQuery(subtitles, StoryClass.class).build();

        FirebaseRecyclerAdapter<StoryClass, storiesViewHolder> adapter = new FirebaseRecyclerAdapter<StoryClass, storiesViewHolder>(options) {
            @Override
            public storiesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view;
                // Ad rows show the banner above the story at their position instead of being
                // inserted. The item count and story positions therefore stay unchanged.
                if(viewType == AD_TYPE){
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_row, parent, false);
                    AdView mAdView = view.findViewById(R.id.adview5);

                    // The Mobile Ads SDK is initialized each time an ad row is created, before
                    // that row's banner loads.
                    MobileAds.initialize(subtitle.this.getApplicationContext(), getResources().getString(R.string.app_id_ad));

                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                }
                else
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_title_row,parent,false);
                return new storiesViewHolder(view);
            }

            @Override
            public int getItemViewType(int position) {
                // Positions 0, 5, 10 and so on become ad rows. With 12 stories, positions 0, 5 and
                // 10 are ad rows.
                if(position % 5 == 0)
                    return AD_TYPE;
                return CONTENT_TYPE;
            }

            @Override
            protected void onBindViewHolder(storiesViewHolder holder, final int position, final StoryClass sub_titles) {


                // A story without a stored ID takes its adapter position as text. For example,
                // position 7 gives "7", and that value then keys the unread flag in shared
                // preferences.
                if(sub_titles.ID == null)
                    sub_titles.ID = position + "";
                sub_titles.Section = section;
                Typeface tf = Typeface.createFromAsset(getAssets(), "DroidKufi_Regular.ttf");
                holder.setTitle(sub_titles.title, tf);

                // Hides the spinner 10 ms after a row binds; binds after the first one just repeat
                // this.
                holder.mView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);

                    }
                }, 10);

                // The badge shows only when the date, read as milliseconds since the epoch, is
                // under 15 days old and the story's "<ID>boolean" flag is still true. The flag
                // defaults to true until the story is opened.
                if (sub_titles.date != null && getDateDiff(Long.valueOf(sub_titles.date)) < 15){
                    if ( getSharedPreferences("shared", MODE_PRIVATE).getBoolean(sub_titles.ID + "boolean", true) )
                        holder.new_img.setVisibility(View.VISIBLE);
                    else
                        holder.new_img.setVisibility(View.GONE);
                }
                else
                    holder.new_img.setVisibility(View.GONE);


                //VIEW OBJECT LISTENER
                holder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the fields separately and also the whole story. The position lets
                        // viewStory page through NewestStories.newest_array from this row.
                        Intent intent = new Intent(subtitle.this, viewStory.class);
                                intent.putExtra("title", sub_titles.title);
                                intent.putExtra("content", sub_titles.content);
                                intent.putExtra("resource", sub_titles.resource);
                                intent.putExtra("STORY", sub_titles);
                                intent.putExtra("position", position);
                                startActivity(intent);
                                // Clears the unread flag so the badge is gone when the row next
                                // binds.
                                getSharedPreferences("shared" , MODE_PRIVATE)
                                        .edit()
                                        .putBoolean(sub_titles.ID + "boolean", false).apply();
                                // Saved so the insert observer can scroll back to this row when
                                // the list reloads on return.
                                lastFirstVisiblePosition =
                                        linearLayoutManager.findFirstCompletelyVisibleItemPosition();


                    }
                });
            }
        };

        sub_list.setAdapter(adapter);
        // Listening must start after setAdapter; onStop stops this same adapter through
        // sub_list.getAdapter().
        adapter.startListening();
        // Every insert batch, including the first load of a newly built adapter, scrolls back to
        // the saved row once one has been saved.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                if(lastFirstVisiblePosition != -1)
                    sub_list.scrollToPosition(lastFirstVisiblePosition);

            }
        });
    }



    /**
     * Holds one row. The like and comment views are static, so each new holder overwrites them,
     * and the static helpers below act on the row built most recently.
     */
    public static class storiesViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        static ImageView like_image , comment_image;
        public ImageView new_img;
        static TextView liked_number, comment_number;
        LinearLayout like_layout, comment_layout;

        public storiesViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
             like_layout = mView.findViewById(R.id.like_layout);
             comment_layout = mView.findViewById(R.id.comment_layout);
            like_image = mView.findViewById(R.id.like_image);
            comment_image = mView.findViewById(R.id.comment_image);
            liked_number = mView.findViewById(R.id.liked_number);
            comment_number = mView.findViewById(R.id.comment_number);
        }

        /**
         * Also looks up new_img, so onBindViewHolder must call setTitle before it touches new_img.
         */
        public void setTitle(String title, Typeface tf){
            TextView subtitle_text = mView.findViewById(R.id.sub_title_text);
            new_img = mView.findViewById(R.id.new_img);
            subtitle_text.setText(title);
            subtitle_text.setTypeface(tf);
        }

        /**
         * Under comment_node, reads <ID>/comments once and shows its child count, or an empty
         * label when the count is zero. Nothing happens when the story has no ID or when the read
         * is cancelled.
         */
        public static void getCommentsCount(final StoryClass stories, DatabaseReference comment_node){
            if (stories.ID != null){
                comment_node.child(stories.ID).child("comments").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        long comments = dataSnapshot.getChildrenCount();
                        if (comments > 0)
                            comment_number.setText(""+comments);
                        else
                            comment_number.setText("");
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        }

        /**
         * Passes section and story ID to the Comments dialog. It needs subtitle.fragmentManager,
         * which is set only after a subtitle activity has been created.
         */
        public static void comment_click(final StoryClass story, final String section){
            // Without an ID no click listener is attached, so the comment icon does nothing.
            if (story.ID != null){
                comment_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentTransaction ft = subtitle.fragmentManager.beginTransaction();
                        Bundle bundle = new Bundle();
                        bundle.putString(Comments.SECTION, section);
                        bundle.putString(Comments.ID, story.ID);
                        DialogFragment popComment = new Comments();
                        popComment.setArguments(bundle);
                        popComment.setStyle(DialogFragment.STYLE_NORMAL,
                                android.R.style.Theme_Holo_Dialog_NoActionBar);
                        popComment.show(ft,"التعليقات");
                    }
                });
            }
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main , menu);
        return true;
    }


    /**
     * Returns whole days since date, truncated. A date 36 hours ago gives 1, and a future date
     * gives 0 or less, which counts as new.
     */
    public static int getDateDiff(Long date) {
        long diff = new Date().getTime() - date;
        return (int) (diff / (24 * 60 * 60 * 1000));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.exit) {
            // Closes this activity and every activity below it in the task.
            finishAffinity();
        } else if (id == R.id.favorite) {
            String appPackageName = getPackageName();
            // Tries the store app's market URI first, and falls back to the web page when no app
            // can handle it.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        } else if (id == R.id.share_app) {
            try {
                String appPackageName = getPackageName();
                Intent myIntent = new Intent(Intent.ACTION_SEND);
                myIntent.setType("text/plain");
                String body = "https://play.google.com/store/apps/details?id=" + appPackageName;
                myIntent.putExtra(Intent.EXTRA_TEXT, body);
                startActivity(Intent.createChooser(myIntent, "اختيار:"));
            } catch (Exception e) {
                // A failure to start the chooser is swallowed.
                e.toString();
            }
        } else if (id == R.id.about_main) {
            startActivity(new Intent(this, about.class));
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The ad is shown after the activity has begun finishing, and only if it has already
        // loaded.
        super.onBackPressed();
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

    }
}
