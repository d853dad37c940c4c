/*
 * Shows the sections stored under the database node "main" as a two-column grid. Each cell has a
 * title, a quote, a badge counting new stories and a bell that turns push subscriptions for that
 * section on and off. onCreate puts the layout into the inherited drawer, sets up ads and the
 * list, and on the first run subscribes to a topic for every section. onStart then builds a
 * FirebaseRecyclerAdapter over the same reference, and onStop stops it. The static preferences
 * object keeps each section's subscription state ("state" plus key) and each story's read flag (ID
 * plus "boolean"), which the badge count reads.
 */
package com.jallerex.homam.storiesfrombokhary2.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallerex.homam.storiesfrombokhary2.Datas.StoryClass;
import com.jallerex.homam.storiesfrombokhary2.R;
import com.jallerex.homam.storiesfrombokhary2.Utils.ArabicToNumbers;
import com.jallerex.homam.storiesfrombokhary2.Utils.UtilsClass;
import com.firebase.ui.common.ChangeEventType;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

public class MainActivity extends BaseActivity  {
/**
 * Static so the inner view holder can read and write subscription state; it is assigned in
 * onCreate, which runs before onStart binds any row.
 */
static SharedPreferences shared;
    public RecyclerView main_list;
    /**
     * One field shared by every row, so each bind overwrites it; the click listener therefore
     * computes its own value instead of reading it.
     */
    private String subtitleS;
    public DatabaseReference main_titles;

    private ProgressBar progressBar;
    private ArrayList<String> sections_keys;



    private static final int TIME_INTERVAL = 2000;
    private long mBackPressed;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);

        // Runs before the layout is built; when it starts viewStory, the rest of onCreate still
        // runs, so this screen sits beneath the story in the back stack.
        NotificationIntents();

        //initiate the mainView of the two parents and add the mainView of the fragment to the base activity
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_main, null, false);
        // The inflated view has no parent of its own and becomes the first child of the drawer
        // provided by BaseActivity.
        drawer.addView(view, 0);


        UtilsClass.first_run(this);
shared = getSharedPreferences("shared",MODE_PRIVATE);
        MobileAds.initialize(this,getResources().getString(R.string.app_id_ad));
        AdView adView= findViewById(R.id.adView_main);
        adView.loadAd(new AdRequest.Builder().build());

        progressBar=findViewById(R.id.PB);

        // Offline, the spinner is never shown and a three-second snackbar asks for a connection;
        // online, it spins until a row binds.
        if(!internetConnection()){
            Snackbar.make( getWindow().getDecorView(), "اتصل بالإنترنت لتحميل القصص الجديدة", 3000 ).show();
        }else {
            progressBar.setVisibility(View.VISIBLE);
        }


            toolbar.setTitle("الأقسام");


        //set up the RC view
        main_list=findViewById(R.id.main_list);
        main_list.setHasFixedSize(true);
        // Two equal columns; fixed size because adding or removing rows does not change the list
        // view's own bounds.
        main_list.setLayoutManager(new GridLayoutManager(this,2));

        //firebase connection reference
        main_titles= FirebaseDatabase.getInstance().getReference().child("main");
        // keepSynced keeps a local copy of the node up to date, so the grid and the first-run
        // topic loop can be served from cache.
        main_titles.keepSynced(true);
        //initialize an arrayList to get the sections keys in (main activity)
        sections_keys=new ArrayList<>();


        // Must come after main_titles is assigned, because the first-run subscription reads
        // through it.
        FirstRun();



    }

    /**
     * Acts only when both "title" and "content" extras exist; "source", "section" and "ID" may be
     * absent and then arrive as null. The "source" extra is passed on as "resource", both loose
     * and inside the StoryClass extra, and position is -1 instead of a list index.
     */
    private void NotificationIntents() {
        Bundle extras = getIntent().getExtras();
        if(extras != null &&
                extras.containsKey("title") &&
                extras.containsKey("content") ){
            StoryClass sc = new StoryClass();
            sc.title = extras.getString("title");
            sc.content = extras.getString("content");
            sc.resource = extras.getString("source");
            sc.Section = extras.getString("section");
            sc.ID = extras.getString("ID");

            Log.d("tag",sc.Section+"   "+extras.getString("section"));

            Intent nIntent = new Intent(this,viewStory.class);
            nIntent.putExtra("title",extras.getString("title"));
            nIntent.putExtra("content",extras.getString("content"));
            nIntent.putExtra("resource",extras.getString("source"));

            nIntent.putExtra("STORY", sc);
            nIntent.putExtra("position",-1);
            nIntent.putExtra("ID",extras.getString("ID"));
            startActivity(nIntent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

  // A new adapter is built on every start, replacing the one that onStop stopped.
  startListening();
    }

    @Override
    protected void onStop() {
        // The cast holds because onStart always installs a FirebaseRecyclerAdapter into main_list
        // before this can run.
        super.onStop();
        ((FirebaseRecyclerAdapter) main_list.getAdapter()).stopListening();
    }

    /**
     * The "first_run" flag counts as true when absent and is cleared before the subscription read
     * starts, so the topic loop runs only once while the preference lasts, even if that read
     * fails.
     */
    void FirstRun(){

        SharedPreferences shared = getSharedPreferences("shared", MODE_PRIVATE);

        SharedPreferences.Editor editor = shared.edit();
        if(shared.getBoolean("first_run",true)) {
            editor.putBoolean("first_run", false).apply();
            DoInFirestRun();
        }



    }
    private void DoInFirestRun(){

        // One read of every child of main; each non-null key is turned into a topic by getTopic.
        // Errors are ignored. The "state" preferences are left alone, so checkNotifications
        // subscribes each section again when it is first bound.
        main_titles.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {


                for(DataSnapshot child : dataSnapshot.getChildren()){

                    if(child.getKey()!=null){
                        FirebaseMessaging.getInstance().subscribeToTopic(getTopic(child.getKey()))
                                ;
                    }
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });



    }

    /**
     * Applies every pair from ArabicToNumbers.convert() in list order, replacing each occurrence
     * of its ar text with its en text; input that contains none of them comes back unchanged. The
     * same key always gives the same topic, whether it comes from the first-run loop or from the
     * bell.
     */
    private static String getTopic(String title){
        String top = title;

        ArrayList<ArabicToNumbers.convertClass> conv = ArabicToNumbers.convert();


        for(int i=0; i<conv.size(); i++){
            top = top.replace(conv.get(i).ar,conv.get(i).en);
        }
        return  top;
    }




    public void startListening() {

        // The query is the whole main node, so each of its children becomes one row read as
        // StoryClass.
        FirebaseRecyclerOptions<StoryClass> options =
                new FirebaseRecyclerOptions.Builder<StoryClass>()
                        .setQuery(main_titles, StoryClass.class)
                        .build();

        //create the adapter
        FirebaseRecyclerAdapter adapter=new FirebaseRecyclerAdapter<StoryClass,storiesViewHolder>(options ) {
            @NonNull
            @Override
            public storiesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

                View view=LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.main_title_row,parent,false);

                return new storiesViewHolder(view);
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onChildChanged(@NonNull ChangeEventType type, @NonNull DataSnapshot snapshot, int newIndex, int oldIndex) {


                // Passes the event to the superclass so the adapter updates its rows, then appends
                // the key for every event type, including removals and moves.
                super.onChildChanged(type, snapshot, newIndex, oldIndex);


                sections_keys.add(snapshot.getKey());

            }

            @Override
            protected void onBindViewHolder(final storiesViewHolder holder, final int position, @NonNull final StoryClass titles) {


                Typeface font1=Typeface.createFromAsset(getAssets(), "DIN NEXT™ ARABIC BOLD.otf");



                holder.setTitle(titles.title,font1);
                holder.setQoute(titles.qoute,font1);

                // Hidden one second after any row binds, so the spinner goes away once content
                // starts to appear.
                holder.mView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                }, 1000  );


                // Rows at positions 0 to 6 use the position as their section key and later rows
                // use their title; for example, position 3 gives "3" and position 8 gives its
                // title. This key drives the bell, the "subtitle" extra and the path that
                // new_count reads.
                if(position<=6){
                    subtitleS =String.valueOf(position);
                }else {
                    subtitleS = titles.title;
                }


                //////NOTIFICATION SECTION

                holder.checkNotifications(subtitleS);
                holder.NotificationOnClick(subtitleS);




                holder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Computed again at click time because subtitleS holds whatever row was
                        // bound last.
                        if(position<=6){
                            subtitleS =String.valueOf(position);
                        }else {
                            subtitleS = titles.title;
                        }
                        // The subtitle screen gets the section key for lookup and the title for
                        // display.
                        Intent subTitle=new Intent(MainActivity.this,subtitle.class);
                        subTitle.putExtra("subtitle", subtitleS );
                        subTitle.putExtra("title",titles.title);
                        startActivity(subTitle);

                    }
                });

                /////// update new_count

              new_count(titles,holder,subtitleS);

            }
        };
        main_list.setAdapter(adapter);
        adapter.startListening();

    }
    /**
     * Reads main/<sub>/stories once and counts the stories whose read flag (ID plus "boolean") is
     * true. When no flag is stored, the story counts only if subtitle.getDateDiff of its date is
     * at most 15. The count reaches the badge asynchronously; the returned value is a constant 0.
     */
    public int new_count(StoryClass titles, storiesViewHolder viewHolder, String sub){


        DatabaseReference currentSub = main_titles.child(sub).child("stories");

       titles.section_IDs  = new ArrayList<>();
       // The tag records which section this holder was last asked to count and is checked when the
       // read completes.
       viewHolder.new_count_TV.setTag(sub);
       try {
           currentSub.addListenerForSingleValueEvent(new ValueEventListener() {
               @Override
               public void onDataChange(@NonNull DataSnapshot dataSnapshot) {


                   for (DataSnapshot child : dataSnapshot.getChildren()) {

                               boolean isNew=false;
                               String id = "no_ID";

                               // Any failure, such as a missing date or ID, leaves id as "no_ID"
                               // and isNew false.
                               try {
                                    isNew =  subtitle.getDateDiff(Long.valueOf(child.child("date").getValue().toString())) <=15 ;
                                   id = child.child("ID").getValue().toString() + "boolean";

                               } catch (Exception e) {
                                   isNew = false;
                           }


                           // A stored flag overrides the date test: NewestStories writes false
                           // when a story is opened, so an opened story is not counted even inside
                           // the window.
                           boolean shared_preferance =
                                   getSharedPreferences("shared", MODE_PRIVATE).getBoolean(id,isNew);

                   if (shared_preferance) {
                               titles.section_IDs.add(id);
                           }
                       }

                   // The holder may have been bound to another section meanwhile.
                   if (!sub.equals(viewHolder.new_count_TV.getTag()))
                       return;
                   // For example, three flagged stories show "3"; none hides the badge.
                   if (titles.section_IDs.size() > 0) {

                       viewHolder.new_count_TV.setVisibility(View.VISIBLE);

                       viewHolder.new_count_TV.setText(""+titles.section_IDs.size());
                   }else{
                       viewHolder.new_count_TV.setVisibility(View.GONE);
                   }
               }

               @Override
               public void onCancelled(@NonNull DatabaseError databaseError) {

               }


           });
       }catch (Exception e){

       }
        return 0;

    }
    //check if has internet connection
    public boolean internetConnection() {
        //Check if connected to internet, output accordingly
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online means the mobile or Wi-Fi network reports CONNECTED; when the connectivity
        // service is unavailable, the method returns true, so no offline hint is shown.
        if (cm != null) {
            if ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                    (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
                return true;
            }
            return false;

        }
        return true;
    }

    /**
     * One grid cell. Its bell follows the preference "state" plus key: 0 or absent means not yet
     * handled, 1 subscribed, 2 unsubscribed.
     */
    public class storiesViewHolder extends RecyclerView.ViewHolder{

        View mView;
        TextView new_count_TV;



        private String STATE = "state";


       ImageButton notifications ;

        public storiesViewHolder(View itemView) {
            super(itemView);
            mView=itemView;
            new_count_TV= mView.findViewById(R.id.new_count_TV);
       
           notifications = mView.findViewById(R.id.notifications);
  
                     }

        //set the title of story
        public void setTitle(String title, Typeface font){
            TextView main_title_text=mView.findViewById(R.id.main_title_text);
            main_title_text.setText(title);
            main_title_text.setTypeface(font);


        }


        //set the qoute
        public void setQoute(String qoute, Typeface font){
            TextView qoutetxt=mView.findViewById(R.id.main_title_icon_text);
            qoutetxt.setText(qoute);
            qoutetxt.setTypeface(font);
        }

        /**
         * On state 0 it subscribes and shows the on icon at once; state becomes 1 only when the
         * subscription succeeds, so after a failure it stays 0 and the next bind tries again.
         */
        private void checkNotifications(final String title){
            final int state = shared.getInt(STATE+title,0);

            //subscribe on the initial state, then show alarm on if subscribed, off otherwise
            if(state==0) {
                //subscribing to topic
                FirebaseMessaging.getInstance().subscribeToTopic(getTopic(title))
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        shared.edit().putInt(STATE+title, 1).apply();
                    }
                });
                notifications.setImageResource(R.drawable.alarm_on);

            }
            else{
                if(state==1){ //on
                    notifications.setImageResource(R.drawable.alarm_on);

                }else {//off

                    notifications.setImageResource(R.drawable.alarm_off);
                }
            }

        }



      /**
       * State 2 subscribes again; any other value, including 0, unsubscribes. The icon switches at
       * once, while the stored state and the toast follow only a successful call; the next bind
       * redraws the icon from the stored state.
       */
      private void  NotificationOnClick(final String title){

            notifications.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   if(shared.getInt(STATE+title,0) == 2){ //if unsubscribed, check if need to subscribe
                        //subscribing to topic
                       notifications.setImageResource(R.drawable.alarm_on);
                        FirebaseMessaging.getInstance().subscribeToTopic(getTopic(title))
                               .addOnSuccessListener(new OnSuccessListener<Void>() {
                                   @Override
                                   public void onSuccess(Void aVoid) {
                                       shared.edit().putInt(STATE + title, 1).apply();
                                       Toast.makeText(MainActivity.this, "تم تفعيل الإشعارات", Toast.LENGTH_SHORT).show();

                                   }
                               });

                   }else{ //if subscribed or NULL, unsubscribe

                       notifications.setImageResource(R.drawable.alarm_off);
                        //unsubscribing to topic
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(getTopic(title))

                          .addOnSuccessListener(new OnSuccessListener<Void>() {
                             @Override
                             public void onSuccess(Void aVoid) {
                                 shared.edit().putInt(STATE + title, 2).apply();
                                 Toast.makeText(MainActivity.this, "تم إلغاء المتابعة", Toast.LENGTH_SHORT).show();

                             }
                          });
                    }
                }
            });

      }

    }
}
