/*
 * Runs a one-to-one chat between the signed-in user and the partner given in the Intent extras.
 * onCreate also reads the user's own email and name from the UserDetails preferences and the uid
 * from FirebaseAuth. It then binds a FirebaseRecyclerAdapter to the room both users share under
 * Chat. sendMessage pushes a message into that room and, once the write succeeds, notifies the
 * partner through FcmNotificationBuilderAll. From onStart to onStop the partner's email is set in
 * FirebaseChatMainApp, and PushNotificationEvents arrive over the EventBus.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.ui.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.FirebaseChatMainApp;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.R;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.event.PushNotificationEvent;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.fcm.FcmNotificationBuilderAll;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.groupchat.Message;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

// one-to-one chat with the user of the extras receiver (email), receiver_uid, firebaseToken and name
public class ChatActivity extends AppCompatActivity {
    String receiver, receiverUid, receiverToken, receiverName, myEmail, myName, myUid;
    DatabaseReference mChatReference;
    FirebaseRecyclerAdapter<Message, MessageViewHolder> adapter;
    RecyclerView rvChat;
    EditText edtMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // The Intent must carry extras, because getExtras is null otherwise and the next line
        // throws. A missing key leaves its field null.
        Bundle extras = getIntent().getExtras();
        receiver = extras.getString("receiver");
        receiverUid = extras.getString("receiver_uid");
        receiverToken = extras.getString("firebaseToken");
        receiverName = extras.getString("name");
        setTitle(receiverName);
        SharedPreferences preferences = getSharedPreferences("UserDetails", MODE_PRIVATE);
        myEmail = preferences.getString("email", "");
        myName = preferences.getString("name", "");
        // Needs a signed-in user, since getCurrentUser returns null otherwise and getUid then
        // throws.
        myUid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        // both users read and write the same room
        String room = myUid.compareTo(receiverUid) < 0 ? myUid + "_" + receiverUid : receiverUid + "_" + myUid;
        // The smaller uid comes first, so uids "b7" and "a3" give the room "a3_b7" from either
        // side. A null receiverUid throws at compareTo.
        mChatReference = FirebaseDatabase.getInstance().getReference().child("Chat").child(room);

        edtMessage = findViewById(R.id.edt_message);
        rvChat = findViewById(R.id.rv_chat);
        rvChat.setLayoutManager(new LinearLayoutManager(this));
        // The adapter listens on the room from here until cleanup in onDestroy. It lists messages
        // in key order, which for push keys is the order they were sent.
        adapter = new FirebaseRecyclerAdapter<Message, MessageViewHolder>(Message.class, R.layout.item_row_chat, MessageViewHolder.class, mChatReference) {
            @Override
            protected void populateViewHolder(MessageViewHolder holder, Message message, int position) {
                holder.tvSender.setText(message.sender);
                holder.tvMessage.setText(message.message);
                holder.tvDate.setText(message.date);
                holder.tvTime.setText(message.time);
            }
        };
        rvChat.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The partner's email is held only while the chat is visible; onStop resets it to an empty
        // string.
        FirebaseChatMainApp.setOnlineChatUser(receiver);
        // Registration pairs with unregister in onStop, and EventBus throws if the same object is
        // registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FirebaseChatMainApp.setOnlineChatUser("");
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the adapter's database listener, which would otherwise keep delivering to this
        // destroyed activity.
        adapter.cleanup();
    }

    /**
     * Takes a View so it can serve as a click handler; the argument itself is not read.
     */
    public void sendMessage(View view) {
        final String message = edtMessage.getText().toString().trim();
        if (message.equals("")) {
            Toast.makeText(this, "Enter Your Message", Toast.LENGTH_SHORT).show();
            return;
        }
        edtMessage.setText("");
        Map<String, Object> map = new HashMap<>();
        map.put("sender", myName);
        map.put("message", message);
        // Both formats use the device's default locale and time zone. In an English locale 15:05
        // becomes "03:05 PM", and the date keeps only the day and the short month.
        map.put("time", new SimpleDateFormat("hh:mm aa").format(new Date()));
        map.put("date", new SimpleDateFormat("dd-MMM").format(new Date()));
        // push makes a new time-ordered key, so each message gets its own child. The notification
        // is sent only if the write succeeds.
        mChatReference.push().setValue(map).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    // Sender fields come from the signed-in user and receiver fields from the
                    // partner. getToken may return null before the device has a token.
                    FcmNotificationBuilderAll.initialize()
                            .title(myName)
                            .message(message)
                            .username(myName)
                            .uid(myUid)
                            .groupStatus("1")
                            .firebaseToken(FirebaseInstanceId.getInstance().getToken())
                            .receiverFirebaseToken(receiverToken)
                            .senderEmail(myEmail)
                            .receiverEmail(receiver)
                            .receiverUsername(receiverName)
                            .receiverUid(receiverUid)
                            .send();
                }
            }
        });
    }

    // a push from the user of this chat while it is open: show the newest message
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushNotificationEvent(PushNotificationEvent event) {
        // Pushes from other users are ignored. An empty list is skipped because position -1 is not
        // valid.
        if (receiverUid.equals(event.getUid()) && adapter.getItemCount() > 0) {
            rvChat.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * Must stay public and static with a single-View constructor, because the adapter builds
     * holders by reflection through that constructor.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView tvSender, tvMessage, tvTime, tvDate;

        public MessageViewHolder(View itemView) {
            super(itemView);
            tvSender = itemView.findViewById(R.id.tv_sender);
            tvMessage = itemView.findViewById(R.id.tv_message);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvDate = itemView.findViewById(R.id.tvDate);
        }
    }
}
