/*
 * Dialog fragment that lists and adds comments for one story, stored under
 * comments/<section>/stories/<ID>/comments in Firebase Realtime Database. onCreateView reads the
 * section and ID arguments, builds that reference and wires the send button. onStart then binds a
 * FirebaseRecyclerAdapter to the same reference and onStop stops it, so the reference must be set
 * before the fragment starts. When no user name is saved on the device, the name form replaces the
 * comment list until a valid name is saved. Each new comment is pushed as a map under a generated
 * key.
 */
package com.jallerex.homam.storiesfrombokhary2.Dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallerex.homam.storiesfrombokhary2.Datas.comments_class;
import com.jallerex.homam.storiesfrombokhary2.R;
import com.jallerex.homam.storiesfrombokhary2.Utils.UtilsClass;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Comments extends DialogFragment {

    /**
     * Bundle keys for the arguments read in onCreateView; callers put the section and the story ID
     * under them.
     */
    public static String SECTION="Section";
    public static String ID="ID";

    View view;
    String rewayah_ID;
    String section;

    LinearLayout enter_name_layout,comments_layout;
    RecyclerView comments_RV;

    DatabaseReference comments_database;
    public static final String COMMENTS = "comments";

    EditText commnet_ET;
    ImageView add_comment;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.comments_frag,container,false);

        // The name form is shown whenever preferences hold no "user_name" key, so once
        // EnterUserName saves a name the form no longer appears on this device.
        if(getContext() != null && !UtilsClass.shared(getContext()).contains("user_name"))
        {
            enter_name_layout = view.findViewById(R.id.enter_name_layout);
            comments_layout = view.findViewById(R.id.comments_layout);

            enter_name_layout.setVisibility(View.VISIBLE);
            comments_layout.setVisibility(View.GONE);

            EnterUserName(view,getContext());
        }
        if (getArguments() != null)
        {
            section = getArguments().getString(SECTION);
            rewayah_ID = getArguments().getString(ID);

            // viewStoryHelper reads the same comments/<section>/stories/<ID> branch to count
            // comments, so both paths must change together.
            comments_database = FirebaseDatabase.getInstance().getReference().child(COMMENTS).child(section).child("stories").child(rewayah_ID).child(COMMENTS);
        }

        comments_RV = view.findViewById(R.id.comments_RV);
        comments_RV.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        // With reverse layout, the adapter's last item, the newest push key, is placed at the top
        // of the list, and stack-from-end keeps the list anchored there.
        llm.setReverseLayout(true);
        llm.setStackFromEnd(true);
        comments_RV.setLayoutManager(llm);
        // Keeps this branch's local copy updated even while no listener is attached, so reopening
        // the dialog can show cached comments.
        comments_database.keepSynced(true);

        commnet_ET = view.findViewById(R.id.commnet_ET);
        add_comment = view.findViewById(R.id.add_comment);
        AddComment();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // A new adapter is built and attached on each start, and the stopListening call in onStop
        // pairs with it.
        startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        ((FirebaseRecyclerAdapter) comments_RV.getAdapter()).stopListening();
    }

    /**
     * Save validates and stores the name, then swaps the form for the comment list; cancel closes
     * the whole dialog.
     */
    void EnterUserName(View view, final Context context)
    {
        TextView cancel_tv = view.findViewById(R.id.cancel);
        TextView save_tv = view.findViewById(R.id.save);
        final EditText user_name_et = view.findViewById(R.id.user_name_et);

        save_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String user_name = user_name_et.getText().toString();
                // Empty input and names shorter than four characters get a toast and nothing is
                // saved; for example, "Sam" (3) fails and "Sami" (4) is accepted.
                if(user_name.equals(""))
                    Toast.makeText(getActivity(),"يرجى كتابة الاسم أولا",Toast.LENGTH_SHORT).show();
                else if (user_name.length() < 4)
                    Toast.makeText(getActivity(),"يجب أن يتكون الاسم من 4 أحرف على الأقل",Toast.LENGTH_SHORT).show();
                else {

                    // Saving the name makes later openings skip the form, through the check in
                    // onCreateView.
                    UtilsClass.set_user_name(context,user_name);
                    comments_layout.setVisibility(View.VISIBLE);
                    enter_name_layout.setVisibility(View.GONE);
                }
            }
        });

        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
    }

    public void startListening()
    {

        // The query is the raw comments reference, so rows follow Firebase's default key order,
        // and each child is mapped to a comments_class.
        FirebaseRecyclerOptions<comments_class> settings = new FirebaseRecyclerOptions.Builder<comments_class>().setQuery(comments_database, comments_class.class)
                .build();

        FirebaseRecyclerAdapter<comments_class,ViewHolder> FBRA = new FirebaseRecyclerAdapter<comments_class, ViewHolder>(settings) {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.comments_row,viewGroup,false);
                return new ViewHolder(view);
            }

            @Override
            protected void onBindViewHolder(@NonNull ViewHolder viewHolder, int i, @NonNull comments_class model) {

                viewHolder.comment_tv.setText(model.getComment());
                viewHolder.name_TV.setText(model.getUser_name());
                // The date field holds the epoch milliseconds written at send time, which
                // UtilsClass.fromDate turns into display text.
                viewHolder.date_TV.setText(UtilsClass.fromDate(model.getDate()));
            }
        };
        comments_RV.setAdapter(FBRA);
        FBRA.startListening();
    }
    public static class ViewHolder extends RecyclerView.ViewHolder{

        View mView;
        TextView comment_tv;
        TextView name_TV;
        TextView date_TV;
        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;

            comment_tv = mView.findViewById(R.id.comment_tv);
            name_TV = mView.findViewById(R.id.name_TV);
            date_TV = mView.findViewById(R.id.date_TV);

        }
    }

    /**
     * Empty text only shows a toast. Otherwise the comment is written under a new push key while
     * the button is disabled and a progress dialog is shown.
     */
    private void AddComment() {
        add_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String comment = commnet_ET.getText().toString();
                if (comment.equals("")){
                    Toast.makeText(getActivity(),"لا يوجد نص لإضافته",Toast.LENGTH_LONG).show();
                }
                else if(comments_database != null)
                {
                    // Disabling the button stops a second send of the same text until the write
                    // completes.
                    add_comment.setEnabled(false);
                    final ProgressDialog p = new ProgressDialog(getActivity());
                    p.setMessage("جاري الإضافة...");
                    p.show();

                    // push() creates the key locally, so the key can be stored inside the record
                    // as "ID" before the write is sent.
                    DatabaseReference push = comments_database.push();
                    String key = push.getKey();

                    Map<String,Object> params = new HashMap<>();
                    params.put("ID",key);
                    // user_id and user_name come from UtilsClass preferences; the name is the one
                    // the name form saved.
                    params.put("user_id",UtilsClass.getUserKey(getActivity()));
                    params.put("user_name",UtilsClass.get_user_name(getActivity()));
                    params.put("comment",comment);
                    // Epoch milliseconds from the device clock, the value onBindViewHolder later
                    // formats.
                    params.put("date",new Date().getTime());

                    push.setValue(params).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {

                            // The button and progress dialog are restored on success and on
                            // failure. The text is cleared only on success, so a failed comment
                            // can be sent again. The toast uses the button's context, since the
                            // dialog may have been closed meanwhile.
                            add_comment.setEnabled(true);
                            p.dismiss();
                            if(task.isSuccessful())
                            {
                                commnet_ET.setText("");
                                Toast.makeText(v.getContext(),"تم إضافة التعليق بتجاح",Toast.LENGTH_SHORT).show();
                            }
                            else
                                Toast.makeText(v.getContext(),"يرجى التحقق من اتصالك بالإنترنت",Toast.LENGTH_SHORT).show();


                        }
                    });

                }

            }
        });
    }
}
