/*
 * Lists every story from every section under "main" in one flat list, newest first, with ad rows
 * at positions 0, 5, 10 and so on. getStories reads the whole node once, tags each story with its
 * section key and passes the list to sortList, whose callback attaches the adapter. A row shows a
 * badge when its story is under 15 days old and has not been opened. Opening a story writes its ID
 * plus "boolean" flag as false into the same "shared" preferences that MainActivity counts from.
 */
package com.jallerex.homam.storiesfrombokhary2.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallerex.homam.storiesfrombokhary2.Datas.StoryClass;
import com.jallerex.homam.storiesfrombokhary2.R;
import com.jallerex.homam.storiesfrombokhary2.Utils.sortList;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class NewestStories extends BaseActivity {
    ProgressBar progressBar;
    /**
     * Static list that the adapter reads by index; getStories fills it before it goes to the sort.
     */
    public static ArrayList<StoryClass> newest_array;

    private static final int TIME_INTERVAL = 2000;
    private long mBackPressed;

    /**
     * View type codes; any two distinct values work, since they are compared only inside this
     * adapter.
     */
    int AD_TYPE = 345;
    int CONTENT_TYPE=123;
    LinearLayoutManager manager;
    /**
     * -1 means no position has been recorded; a value is set when a story is opened.
     */
    int lastFirstVisiblePosition = -1;
    RecyclerView RV;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //use this activity's fragment manager for the subtitle views
        subtitle.fragmentManager = getSupportFragmentManager();

        View view = inflater.inflate(R.layout.activity_newest_stories, null, false);

        //inflate the newest stories
        drawer.addView(view, 0);

        //set the title of toolbar
        toolbar.setTitle("أحدث القصص");

        //get the stories and sort them descending
        getStories();

        //setup the RV
        RV = findViewById(R.id.RV);
        RV.setHasFixedSize(true);

        manager = new LinearLayoutManager(this);
        RV.setLayoutManager(manager);
                newest_array = new ArrayList<>();


        //setup the progress bar
        progressBar = findViewById(R.id.PB);
        // Stays visible until a row binds, or until onCancelled hides it when the read fails.
        progressBar.setVisibility(View.VISIBLE);
    }

    private void getStories(){

        //get the stories from firebase
        DatabaseReference main = FirebaseDatabase.getInstance().getReference().child("main");

        // Loops over the sections, then over each section's "stories" children.
        main.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                //loop the sections
                for(DataSnapshot section_child : dataSnapshot.getChildren()){
                    //loop the stories
                    for(DataSnapshot story_child : section_child.child("stories").getChildren()){
                        //configure the story
                        StoryClass st = story_child.getValue(StoryClass.class);
                        // The section comes from the parent key and overwrites whatever the story
                        // record held.
                        st.Section = section_child.getKey();

                        //add the story to the array
                        newest_array.add(st);

                    }
                }
                //sort the array
               SortArray(newest_array);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(NewestStories.this, "يرجى التحقق من اتصالك بالإنترنت", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The adapter is created only inside the sort callback, so rows appear once sorting reports it
     * is finished; if a position was recorded, the list scrolls back to it.
     */
    private void SortArray(ArrayList<StoryClass> arrayList){
        //sort with descending method
        sortList.disccending_lastmodify(arrayList, new sortList.Sort() {
            @Override
            public void finished(ArrayList<StoryClass> list) {
                //setup the adapter
                NewestAdapter adapter = new NewestAdapter();
                RV.setAdapter(adapter);
                if(lastFirstVisiblePosition!=-1) {
                    RV.scrollToPosition(lastFirstVisiblePosition);

                }
            }
        });
    }
    class NewestAdapter extends RecyclerView.Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view;
// Ad rows inflate ad_row and load a banner; MobileAds.initialize runs for every ad row created.
if(viewType==AD_TYPE){
    view= LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_row,parent,false);
    AdView adView=view.findViewById(R.id.adview5);
    MobileAds.initialize(getApplicationContext(),getResources().getString(R.string.app_id_ad));
    adView.loadAd(new AdRequest.Builder().build());

}else{
    view=LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_title_row,parent,false);

}
            return new ViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            // Every fifth position starting at 0 is an ad: 0, 5, 10. The item count is still the
            // story count, so ad rows take story indices rather than being added to the list.
            if(position % 5 ==0)
                return AD_TYPE;
            else
                return CONTENT_TYPE;
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int i) {


                 Typeface font=Typeface.createFromAsset(getAssets(), "DroidKufi_Regular.ttf");

                holder.setTitle(newest_array.get(i).title,font);

                // The spinner is hidden 10 ms after a row binds.
                holder.mView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                }, 10);

                //show "new" images
                if (newest_array.get(i).date != null && subtitle.getDateDiff(Long.valueOf(newest_array.get(i).date)) <15) {
                    if(getSharedPreferences("shared", MODE_PRIVATE).getBoolean(newest_array.get(i).ID + "boolean", true)){
                        holder.new_img.setVisibility(View.VISIBLE);

                    }else {
                        holder.new_img.setVisibility(View.GONE);

                    }

                } else{
                    holder.new_img.setVisibility(View.GONE);
                }

                //go to the story on click
                holder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        //go to the story
                        Intent story = new Intent(NewestStories.this, viewStory.class);
                        // Sends the same extras MainActivity builds for notifications, with the
                        // list index as position.
                        story.putExtra("title", newest_array.get(i).title);
                        story.putExtra("content", newest_array.get(i).content);
                        story.putExtra("resource", newest_array.get(i).resource);
                        story.putExtra("STORY", newest_array.get(i));
                        story.putExtra("position", i);

                        startActivity(story);


                        //set the story is read in shared preferences
                                getSharedPreferences("shared", MODE_PRIVATE).edit()
                                        .putBoolean(newest_array.get(i).ID + "boolean", false).apply();

                                //change the visibility of the image
                                holder.new_img.setVisibility(View.GONE);
                                // Recorded after opening so that a later rebuild of the adapter
                                // can scroll back here.
                                lastFirstVisiblePosition = manager.findFirstCompletelyVisibleItemPosition();


                            }
                });

        }

        @Override
        public int getItemCount() {
            return newest_array.size();
        }
    }

    /**
     * Reuses subtitle's row holder, which provides mView, new_img and setTitle.
     */
    class ViewHolder extends subtitle.storiesViewHolder{
        public ViewHolder(View itemView) {
            super(itemView);


        }
    }


}
