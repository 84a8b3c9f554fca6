/*
 * Shows one group's chat, read live from the database under "Group Chat" and the group name passed
 * in the intent, and lets the user post text or a document. SendMessage and sendattachment both
 * push a sender/message/time/date map under that node and, once the write succeeds, send a group
 * notification. Picking a file leads to onActivityResult, which uploads it by multipart POST on a
 * worker thread and then, through passData, posts an "Attachment File: name" message. Tapping such
 * a message rebuilds the file URL from the name after the prefix and queues it in the system
 * download manager.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.groupchat;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.ChatMainActivityPage;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.R;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.fcm.FcmNotificationBuilderAll;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.utils.ItemClickSupport;
import com.nbsp.materialfilepicker.MaterialFilePicker;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Listens for row taps itself so attachment messages can be downloaded; Name, grpName,
 * mDatabaseReference and adapter are set in onCreate and read by every later handler, so onCreate
 * must run first.
 */
public class GroupMainActivity extends AppCompatActivity implements ItemClickSupport.OnItemClickListener{
    /**
     * Bound to the group's node, so rows refresh as children are added; onDestroy calls cleanup to
     * detach it from the database.
     */
    private FirebaseRecyclerAdapter<Message, ChatViewHolder> adapter;
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference mDatabaseReference;
    private AppPreference mAppPreference;
    private RecyclerView rvMessage;
    private EditText edtMessage;
    private Button btnSend;
    ProgressDialog progress;
    /**
     * Name is the sender shown on posts and the notification uid; grpName is both the database
     * child key and the header title.
     */
    String Name,grpName;
    Button clkGroupInfo,btnattach;
    TextView tvGrpName;
    /**
     * Name of the last uploaded file with spaces turned into underscores; written on the upload
     * thread and read by passData to build the attachment message.
     */
    private String filename;
    Context context;
    /**
     * Request code for the camera request made in checkPermission.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 0x82;
    boolean uploadStatus=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grouplistmain);

        tvGrpName=findViewById(R.id.tvGrpName);
        // The sender name comes from the "name" key of the UserDetails preferences.
        SharedPreferences preferences = getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        context=this;
        getSupportActionBar().hide();
        Name = preferences.getString("name",null);
        Log.w("Nameee",Name);
        // The launching intent must carry a "grpName" extra; it picks the database node and labels
        // the header.
        grpName = getIntent().getExtras().getString("grpName");
        tvGrpName.setText(""+grpName);
        Log.w("grpName",grpName);




        btnSend = findViewById(R.id.btn_send);
        clkGroupInfo = findViewById(R.id.clkGroupInfo);
        btnattach = findViewById(R.id.btnattach);
        edtMessage = findViewById(R.id.edt_message);


        rvMessage = findViewById(R.id.rv_chat);
        rvMessage.setHasFixedSize(true);
        rvMessage.setLayoutManager(new LinearLayoutManager(this));

        mAppPreference = new AppPreference(this);

        mFirebaseDatabase = FirebaseDatabase.getInstance();
        mDatabaseReference = mFirebaseDatabase.getReference();

        // This FirebaseUI constructor takes the model class, row layout, holder class and the
        // query; each child under Group Chat/<grpName> is mapped to a Message by its public field
        // names.
        adapter = new FirebaseRecyclerAdapter<Message, ChatViewHolder>(Message.class, R.layout.item_row_chat, ChatViewHolder.class, mDatabaseReference.child("Group Chat").child(grpName)) {
            @Override
            protected void populateViewHolder(ChatViewHolder chatViewHolder, Message message, int position) {
                // Each row shows the four stored strings as they were written, with no
                // reformatting of date or time.
                chatViewHolder.tvMessage.setText(message.message);
                chatViewHolder.tvEmail.setText(message.sender);
                chatViewHolder.tvDate.setText(message.date);
                chatViewHolder.tvTime.setText(message.time);
            }
        };

        // Scrolls toward the last row; at creation the adapter may hold no rows yet, so any
        // exception from this is swallowed.
        try {
            rvMessage.setAdapter(adapter);
            rvMessage.smoothScrollToPosition(adapter.getItemCount() - 1);
        }catch (Exception e)
        {    }

        // On API 23 and later, storage read access is asked at runtime with request code 100,
        // which onRequestPermissionsResult checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(GroupMainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) {

            } else {
                String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE};
                requestPermissions(PERMISSIONS, 100);
            }
        }
        // Camera access is requested separately; see checkPermission.
        checkPermission();

        btnattach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the file picker with request code 10, matched in onActivityResult; the
                // filter keeps only document extensions such as pdf, docx, xlsx and pptx.
                new MaterialFilePicker()
                        .withActivity(GroupMainActivity.this)
                        .withRequestCode(10)
                        .withFilter(Pattern.compile(".*\\.pdf|.*\\.xlsx$|.*\\.txt$|.*\\.odt$|.*\\.doc$|.*\\.rtf$|.*\\.wks$|.*\\.wpd$|.*\\.docx$|.*\\.ppt$|.*\\.pptx$"))
                        .start();
            }
        });



        // Handle item click
        ItemClickSupport.addTo(rvMessage).setOnItemClickListener(this);
    }

    /**
     * Bound from the layout by name; opens group info for the trimmed group name and finishes this
     * screen.
     */
    public void clkGroupInfo(View view) {
        Intent intent=new Intent(GroupMainActivity.this, GroupInfoPage.class);
        intent.putExtra("grpName",grpName.trim());
        startActivity(intent);
        finish();
    }

    /**
     * Called from the layout's send button. The date is formatted like 05-Mar and the time like
     * 02:51 PM, both in the device's default locale and time zone.
     */
    public void SendMessage(View view) {

        //INITIALIZE VARIABLES
        final String sdf_Date = new SimpleDateFormat("dd-MMM").format(new Date());


        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf_Time = new SimpleDateFormat("hh:mm aa");
        final String var_Time = sdf_Time.format(cal.getTime());  // 02:51 AM


        final String message = edtMessage.getText().toString().trim();
        // The input is cleared before the check, so an empty or blank send only shows the toast.
        edtMessage.setText("");
        //CHECK NOT EMPTY
        if (!message.equals("")) {
            if (!TextUtils.isEmpty(message)) {
                //INITIALIZATION OF MAP
                Map map = new HashMap();
                map.put("sender", Name);
                map.put("message", message);
                map.put("time", var_Time);
                map.put("date",sdf_Date);
                //SEND CHAT TO FIREBASE
                mDatabaseReference.child("Group Chat").child(grpName).push().setValue(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()){
                            Log.d("SendMessage","sent");
                            /**** sending notification*********/
                            sendNotification(message);

                        }
                        else {
                            Log.d("SendMessage","failed");
                        }

                    }
                });
            }
        } else {
            Toast.makeText(this, "Enter Your Message", Toast.LENGTH_SHORT).show();

        }


    }
    /**
     * Builds a notification titled "Group Notification" whose text is prefixed with the group
     * name, e.g. "Lab: hello" for group Lab; username carries the group name, groupStatus the
     * fixed string "2", and both tokens are empty.
     */
    private void sendNotification(String msg) {
        FcmNotificationBuilderAll.initialize()
                .title("Group Notification")
                .message(grpName+": " + msg)
                .username(grpName)
                .groupStatus("2")
                .uid(Name)
                .firebaseToken("")
                .receiverFirebaseToken("")
                .send();

        Log.w("notf_sent","yes");
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the adapter's database listener so it stops updating a destroyed screen.
        adapter.cleanup();
    }

    @Override
    public void onBackPressed() {
        // Returns to the chat list page by starting it explicitly after the default back handling.
        super.onBackPressed();
        startActivity(new Intent(GroupMainActivity.this, ChatMainActivityPage.class));
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Nothing happens for other request codes, an empty result from a cancelled dialog, or a
        // grant; a denial is asked again only while the system still offers a rationale, that is,
        // before the user chooses never to be asked again.
        if (requestCode != 100 || grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE};
            requestPermissions(PERMISSIONS, 100);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only non-cancelled results from the file picker (request 10) are handled; the chosen
        // path arrives in the "result_file_path" extra.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            try {
                progress = new ProgressDialog(GroupMainActivity.this);
                progress.setTitle("Uploading");
                progress.setMessage("Please wait...");
                progress.show();
                // The upload runs on a new thread because OkHttp's execute() blocks and network
                // calls are not allowed on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(data.getStringExtra("result_file_path"));
                        String f= String.valueOf(file);
                        // Spaces and "%20" are stripped only to guess the MIME type from the name;
                        // the file itself is read from the unchanged path. For example, /sdcard/my
                        // report.pdf is checked as /sdcard/myreport.pdf.
                        String fcontent=f.replaceAll(" ", "");
                        String fcontent1=fcontent.replaceAll("%20", "");
                        Log.e("fff", "" + fcontent1);
                        Log.e("f", "" + file);
                        String content_type = URLConnection.guessContentTypeFromName(fcontent1);
                        // When the extension is not recognised, the file is sent as generic binary
                        // data.
                        if (content_type == null) {
                            content_type = "application/octet-stream";
                        }
                        Log.e("content_type", "" + content_type);
                        String file_path = file.getAbsolutePath();
                        OkHttpClient client = new OkHttpClient();

                        RequestBody file_body = RequestBody.create(MediaType.parse(content_type), file);

                        Log.e("withreplace", "" + file_path);
                        Log.e("filname", "" + file_path.substring(file_path.lastIndexOf("/")));
                        try {
                            // For example, /sdcard/Docs/my report.pdf gives my_report.pdf; this
                            // name is the multipart file name and also the name posted in chat,
                            // which onItemClicked later appends to the uploads URL.
                            filename = file_path.substring(file_path.lastIndexOf("/") + 1);
                            filename = filename.replaceAll(" ", "_");


                            // The form carries the MIME type in "type" and the file bytes in
                            // "uploaded_file".
                            RequestBody request_body = new MultipartBody.Builder()
                                    .setType(MultipartBody.FORM)
                                    .addFormDataPart("type", content_type)
                                    .addFormDataPart("uploaded_file", filename, file_body)
                                    .build();
                            Request request = new Request.Builder()
                                    .url("https://files.example/app/uploadfiles.php")

                                    .post(request_body)
                                    .build();


                            try {
                                // A non-2xx status is turned into an IOException so that it takes
                                // the same path as a network error.
                                Response response = client.newCall(request).execute();
                                response.close();

                                if (!response.isSuccessful()) {

                                    throw new IOException("Error : " + response);
                                }

                                progress.dismiss();


                                uploadStatus=true;
                                // Posts the attachment message on success; passData reads the
                                // filename set above, so it must run after that assignment.
                                passData();


                            } catch (IOException ex) {
                                progress.dismiss();
                                uploadStatus=false;
                                ex.printStackTrace();
                                // The toast has to be shown on the UI thread, so it is posted
                                // there from the worker.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(GroupMainActivity.this, "File not sent, try again later", Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                        } catch (Exception ex) {
                            // Other failures while building the request also dismiss the dialog,
                            // but show no toast.
                            progress.dismiss();
                            uploadStatus=false;
                            ex.printStackTrace();
                        }

                    }
                }).start();



            } catch (Exception ex) {
                // Catches only errors from creating the dialog or starting the thread; errors
                // inside the thread are handled there.
                progress.dismiss();
                Toast.makeText(GroupMainActivity.this, "Sorry the file is too large,try again later", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * The message text becomes, for example, "Attachment File: my_report.pdf".
     */
    private void passData() {
        filename=filename.replaceAll(" ", "_");
        Log.e("filename",""+filename);
        sendattachment("Attachment File: "+filename);
    }

    /**
     * Same write-and-notify path as SendMessage, but the text comes in as a parameter and the
     * input box is left alone; the notification repeats the attachment text.
     */
    public void sendattachment(final String message) {
        Log.e("msgdfdfffd",""+message);
        //INITIALIZE VARIABLES
        final String sdf_Date = new SimpleDateFormat("dd-MMM").format(new Date());

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf_Time = new SimpleDateFormat("hh:mm aa");
        final String var_Time = sdf_Time.format(cal.getTime());  // 02:51 AM

        //CHECK NOT EMPTY
        if (!message.equals("")) {
            if (!TextUtils.isEmpty(message)) {
                //INITIALIZATION OF MAP
                Map map = new HashMap();
                map.put("sender", Name);
                map.put("message", message);
                map.put("time", var_Time);
                map.put("date",sdf_Date);
                //SEND CHAT TO FIREBASE
                mDatabaseReference.child("Group Chat").child(grpName).push().setValue(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()){
                            Log.d("SendMessage","sent");
                            /**** sending notification*********/
                            sendNotification(message);

                        }
                        else {
                            Log.d("SendMessage","failed");
                        }

                    }
                });
            }
        } else {
            Toast.makeText(this, "Enter Your Message", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * FirebaseUI creates holders by reflection from this class, so it stays public static with a
     * single View constructor.
     */
    public static class ChatViewHolder extends RecyclerView.ViewHolder {
        TextView tvEmail, tvMessage, tvTime, tvDate;

        public ChatViewHolder(View itemView) {
            super(itemView);

            tvEmail = itemView.findViewById(R.id.tv_sender);
            tvMessage = itemView.findViewById(R.id.tv_message);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvDate = itemView.findViewById(R.id.tvDate);
        }
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        // Reads the tapped row's Message from the adapter's current data.
        String getmsg=adapter.getItem(position).message;
        String prefix = "Attachment File:";
        if (getmsg != null && getmsg.startsWith(prefix)) {
            // For example, "Attachment File: my_report.pdf" yields my_report.pdf; every space is
            // removed, including the one after the colon.
            String attachedName = getmsg.substring(prefix.length()).replaceAll(" ", "").trim();
            // Empty names and dot-only names are rejected so the link cannot point at the uploads
            // folder or its parent.
            if (attachedName.isEmpty() || attachedName.equals(".") || attachedName.equals("..")) {
                return;
            }
            // Uri.encode percent-escapes reserved characters such as / and ?, so the name stays a
            // single path segment.
            String geturl = "https://files.example/app/uploads/" + Uri.encode(attachedName);
            Log.e("messagesssss",""+geturl);
            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            Toast.makeText(this, "File is Downloading....", Toast.LENGTH_LONG).show();
            Log.w("PDFUrl", geturl);
            Uri uri = Uri.parse(geturl.trim());
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // The system notification is shown while the file downloads and stays after it
            // completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // enqueue hands the download to the system service, which carries on even if this
            // activity closes.
            Long reference = downloadManager.enqueue(request);
        }
    }

    /**
     * Returns true when camera access is already held or is not a runtime permission (below API
     * 23); otherwise it starts a request, after an explanation dialog if the system suggests one,
     * and returns false because the answer arrives later.
     */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(GroupMainActivity.this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CAMERA)) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("Camera permission is necessary");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(GroupMainActivity.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                } else {
                    ActivityCompat.requestPermissions(GroupMainActivity.this, new String[]{Manifest.permission.CAMERA},
                            MY_PERMISSIONS_REQUEST_CAMERA);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }
}
