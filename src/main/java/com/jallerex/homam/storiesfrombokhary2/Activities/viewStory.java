/*
 * Shows one story's title, text and source, passed in by the list screen, and lets the reader page
 * to neighbouring stories, resize the text and share it. Paging reads the static
 * NewestStories.newest_array filled by the list screen and indexes it from the position extra.
 * Each story shown by paging gets a new viewStoryHelper, and the previous helper is stopped first.
 * Full-screen ads depend on the shared AdsHelper.num counter, which only back presses advance.
 */
package com.jallerex.homam.storiesfrombokhary2.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jallerex.homam.storiesfrombokhary2.Datas.StoryClass;
import com.jallerex.homam.storiesfrombokhary2.Helpers.AdsHelper;
import com.jallerex.homam.storiesfrombokhary2.Helpers.viewStoryHelper;
import com.jallerex.homam.storiesfrombokhary2.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class viewStory extends AppCompatActivity {
    public StoryClass story;
    TextView story_title , story_content , story_resource;
    String content, title, resource;
    int position, textSize;
    viewStoryHelper helper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_story);

        defineToolbar();
        admobAD();

        defineViews();
        getIntents();

        // At start, a helper is created only for a story that carries a section; paging creates
        // one in every case.
        if (story != null && story.Section != null) {
            helper = new viewStoryHelper(this);
        }


        //TYPEFACES
        Typeface tf = Typeface.createFromAsset(getAssets(), "DIN NEXT™ ARABIC LIGHT.otf");
        Typeface tf2 = Typeface.createFromAsset(getAssets(),"GE_SS_Unique_Light.otf");

        //SETTING FONTS
        story_content.setTypeface(tf);
        story_title.setTypeface(tf2);

        //SETTING TEXT SERS
        story_title.setText(title);
        // Content and source are joined with a blank line and a source label.
        story_content.setText(content + "\n\n" + "المصدر: " + resource);


        // Start value for the zoom items, in sp. The first zoom-in sets 21, whatever size the
        // layout used.
        textSize = 20;
    }

    private void getIntents() {
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        resource = getIntent().getStringExtra("resource");
        // Defaults to 0 when no position is passed, so paging then starts from the first entry in
        // the list.
        position = getIntent().getIntExtra("position", 0);
        // The whole story arrives as a Serializable under subtitle.STORY.
        if (getIntent().hasExtra(subtitle.STORY))
            story = (StoryClass) getIntent().getSerializableExtra(subtitle.STORY);
    }

    private void defineViews() {
        story_title = findViewById(R.id.story_title);
        story_content = findViewById(R.id.story_content);
    }

    private void defineToolbar() {
        Toolbar toolbar = findViewById(R.id.view_story_toolbar);
        toolbar.inflateMenu(R.menu.view_story_menu);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setTitle(null);
        }
    }

    private void admobAD() {
        AdView mAdView = findViewById(R.id.adView_sah);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Preloads the full-screen ad that slider and onBackPressed may show.
        AdsHelper.LoadFSAD(this);
    }

    /**
     * Click handler for the next and previous buttons; any view other than next acts as previous.
     * With 10 stories at index 9, next shows a toast instead of moving.
     */
    public void slider(View view) {
        if (position == -1) {
            Button next_btn = findViewById(R.id.next);
            Button prev_btn = findViewById(R.id.previous);
            next_btn.setVisibility(View.GONE);
            prev_btn.setVisibility(View.GONE);
        }
        // With no list loaded, an empty list is created and the position is reset to 0, so both
        // directions only show the toast.
        if (NewestStories.newest_array == null){
            NewestStories.newest_array = new ArrayList<StoryClass>();
            position = 0;
        }

        if (view.getId() == R.id.next) {
            if (position < NewestStories.newest_array.size() - 1) {
                ++position;
                slider(position);
            } else {
                Toast.makeText(viewStory.this, "لا يوجد", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (position > 0) {
                --position;
                slider(position);
            } else {
                Toast.makeText(viewStory.this, "لا يوجد", Toast.LENGTH_SHORT).show();
            }
        }
    }



    /**
     * Shows entry position_ and marks it read under the same "<ID>boolean" key the list uses. The
     * old helper is stopped before the new one is made, so only one helper stays listening.
     */
    void slider(int position_){

        title = NewestStories.newest_array.get(position_).title;
        content = NewestStories.newest_array.get(position_).content;
        resource = NewestStories.newest_array.get(position_).resource;
        story = NewestStories.newest_array.get(position_);
        if (helper != null)
            helper.stopListening();
        helper = new viewStoryHelper(viewStory.this);

        story_title.setText(title);
        story_content.setText(content + "\n\n" + "المصدر: " + resource);

        getSharedPreferences("shared" , MODE_PRIVATE)
                .edit()
                .putBoolean(NewestStories.newest_array.get(position_).ID + "boolean", false).apply();
        // A full-screen ad is shown only when the counter is 0. At 3 or more the counter resets to
        // 0 without an ad, and paging never increments it.
        if (AdsHelper.num == 0) {
            AdsHelper.ShowFSAD(this);
        }
        else if (AdsHelper.num >= 3)
            AdsHelper.num = 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.view_story_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.zoom_in_item:
                // setTextSize takes sp here, so each tap changes the size by 1 sp, with no upper
                // or lower limit.
                story_content.setTextSize(++textSize);
                return true;
            case R.id.zoom_out_item:
                story_content.setTextSize(--textSize);
                return true;
            case R.id.share_item:
                try {
                    Intent myIntent = new Intent(Intent.ACTION_SEND);
                    myIntent.setType("text/plain");
                    String shareBody = "تطبيق قصص من الصحيح";
                    myIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
                    // The shared text is the title, a blank line, the content, then the source and
                    // a link to the app.
                    String shareBody2 = title + "\n\n" + content +
                            "\n" + resource +
                            "\n\n\n" +
                            "bit.ly/Islamic_stories";
                    myIntent.putExtra(Intent.EXTRA_TEXT, shareBody2);
                    startActivity(Intent.createChooser(myIntent, "اختيار:"));
                } catch (Exception e) {
                    e.toString();
                }
                return true;
            case R.id.info_item:
                startActivity(new Intent(this, about.class));
                return true;
            case R.id.exit_item:
                finishAffinity();
                return true;
            // Opens MainActivity without finishing this activity.
            case R.id.home:
                startActivity(new Intent(this, MainActivity.class));
                return true;


        }
        return super.onOptionsItemSelected(item);
    }

    public void share(View view) {
        try {
            Intent myIntent = new Intent(Intent.ACTION_SEND);
            myIntent.setType("text/plain");
            String shareBody = "تطبيق قصص من الصحيح";
            myIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
            String shareBody2 = title + "\n\n" + content +
                    "\n" + resource +
                    "\n\n\n" +
                    "bit.ly/Islamic_stories";
            myIntent.putExtra(Intent.EXTRA_TEXT, shareBody2);
            startActivity(Intent.createChooser(myIntent, "اختيار:"));
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the current helper's listener when the screen is destroyed.
        if (helper != null)
            helper.stopListening();
    }

    @Override
    public void onBackPressed() {
        // Trace: a counter of 0 on entry shows the ad and leaves 1. A counter of 1 or 2 only
        // counts up. A counter of 3 resets to 0, then counts up to 1 with no ad shown.
        if (AdsHelper.num == 0) {
            AdsHelper.ShowFSAD(this);
        }
        else if (AdsHelper.num >= 3)
            AdsHelper.num = 0;
        AdsHelper.num++;
        super.onBackPressed();
    }
}
