/*
 * Lets the signed-in member view and edit their profile. onCreate wires up the form and the date
 * pickers, then getMyProfile loads the record for the contact number kept in the UserDetails
 * preferences and fills the fields. Tapping the picture opens the crop screen; onActivityResult
 * decodes the cropped image, and ImageEncodeTask turns it into a Base64 JPEG held in
 * strBase64Image. Save copies the edited text into the str fields, and profileupdate sends them in
 * one request together with the picker dates and the image string. The shared progress overlay
 * pDialog is shown before each network call and dismissed in its callbacks.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Network.ApiClient;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Profilepojo.GetProfileRequest;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Profilepojo.GetProfileResponse;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Profilepojo.UpdateRequest;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Profilepojo.UpdateResponse;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Profilepojo.UserProfileDataItem;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateProfile2 extends AppCompatActivity {

    EditText edFName,edLName,edemail,edaddress,edresaddress,edcity,edrescity;
    TextView dob,Anniversary,tvcontact;
    Button save;
    /**
     * Holds the JPEG bytes from the most recent encode; each ImageEncodeTask run overwrites it.
     */
    public byte[] buffer;
    /**
     * Full-screen progress overlay, built once in onCreate and shared by the profile load, the
     * update call and the image encoder's completion.
     */
    Dialog pDialog;
    /**
     * Cropped picture decoded in onActivityResult; ImageEncodeTask compresses this field directly,
     * not its argument.
     */
    Bitmap bitmap;
    private Uri mCropImageUri;
    ImageView imageView;
    /**
     * Form values copied at save time. strDob and strWedding are set only by the date pickers, in
     * a day-and-month-abbreviation form, so they stay null when no date was picked in this
     * session, even though the loaded profile shows one.
     */
    String stremail,strFName,strLName,strCity,strAddress,strPostal,strResAddress,strName_Spouse,contact,strDob,strEmail,strresCity,strWedding,strMember_id,strContact;
    /**
     * Last update request serialized with Gson, kept only for the log line.
     */
    String requestJson = "";
    String[] PERMISSIONS = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
    /**
     * Request code passed with the storage permission request.
     */
    int PERMISSION_ALL = 221;
    /**
     * Set to true once the server accepts an update.
     */
    boolean updateFlag = false;
    /**
     * Base64 JPEG sent as the profile image; it stays empty, and is sent empty, until a cropped
     * image has been encoded.
     */
    String strBase64Image = "";
    String strid = "";
    private static final int GALLERY = 1212;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile3);
        edFName =findViewById(R.id.edFName);
        edLName =findViewById(R.id.edLName);
        edcity =findViewById(R.id.editcity);
        edrescity =findViewById(R.id.editrescity);
        tvcontact =findViewById(R.id.contact);
        edaddress =findViewById(R.id.editaddress);
        edemail =findViewById(R.id.editemail);
        dob =findViewById(R.id.editdob);
        Anniversary =findViewById(R.id.editwedding);
        edresaddress =findViewById(R.id.editresaddress);
        save =findViewById(R.id.Save);
        imageView =findViewById(R.id.imgCapture);
        sp = getSharedPreferences("UserDetails",MODE_PRIVATE);
        // The stored contact number identifies the member both when loading and when updating; it
        // defaults to an empty string if none was saved.
        contact = sp.getString("contact","");
        stremail = sp.getString("email","null");
        // The overlay is not cancelable, so the user cannot close it while a request is in flight;
        // every callback path has to dismiss it.
        pDialog = new Dialog(this, R.style.progressDialogTheme);
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        pDialog.setContentView(R.layout.dialog_progress);
        pDialog.setCancelable(false);

        // Storage access is requested only when either permission is missing; the encoder writes a
        // copy of the image to external storage.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches the cropper with its default options; the result comes back through
                // onActivityResult under the cropper's request code.
                CropImage.activity().start(UpdateProfile2.this);
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Save();
            }
        });

        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker months count from zero, so one is added, and a single-digit day or
                // month gets a leading zero. Picking 5 March 1990 gives monthOfYear 2, the text
                // 05/03/1990, and strDob 05-Mar in an English locale, since the dd-MMM format
                // drops the year. The picker opens on 1 January 1900 because a month argument of
                // 00 means January.
                new DatePickerDialog(UpdateProfile2.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        int month = monthOfYear +1;
                        String day1 = ""+dayOfMonth;
                        if(day1.length()==1){
                            day1 = "0"+dayOfMonth;
                        }
                        String month1 = ""+month;
                        if(month1.length()==1){
                            month1 = "0"+month;
                        }
                        dob.setText(day1 + "/" + month1 + "/" + year);

                        String strDate = day1 + "/" + month1 + "/" + year;

                        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                        SimpleDateFormat format1 = new SimpleDateFormat("dd-MMM");
                        try {
                            Date date = format.parse(strDate);
                            strDob = format1.format(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Log.w("selecteduploaded", strDob);
                    }
                }, 1900, 00, 01).show();
            }
        });

        Anniversary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same formatting as the birth date picker, but the result goes into strWedding.
                new DatePickerDialog(UpdateProfile2.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        String day1 = ""+dayOfMonth;
                        if(day1.length()==1){
                            day1 = "0"+dayOfMonth;
                        }
                        int month = monthOfYear +1;
                        String month1 = ""+month;
                        if(month1.length()==1){
                            month1 = "0"+month;
                        }
                        Anniversary.setText(day1 + "/" + month1 + "/" + year);

                        String strDate = day1 + "/" + month1 + "/" + year;

                        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                        SimpleDateFormat format1 = new SimpleDateFormat("dd-MMM");
                        try {
                            Date date = format.parse(strDate);
                            strWedding = format1.format(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Log.w("selecteduploaded", strWedding);
                    }
                }, 1900, 00, 01).show();
            }
        });

        // Fetching starts last, after pDialog has been built, because getMyProfile shows it
        // immediately.
        getMyProfile();
    }

    /**
     * Only the text fields are read here; contact, dates and image come from fields set elsewhere,
     * and no value is checked before sending.
     */
    private void Save()
    {
        strFName = edFName.getText().toString();
        strLName = edLName.getText().toString();
        strEmail = edemail.getText().toString();
        strresCity = edrescity.getText().toString();
        strCity = edcity.getText().toString();
        strAddress = edaddress.getText().toString();
        strResAddress = edresaddress.getText().toString();
        profileupdate();
    }

    private void getMyProfile()
    {
        GetProfileRequest request = new GetProfileRequest();
        // The lookup request carries only the contact number.
        request.setContact(contact);

        pDialog.show();

        ApiClient.getApiClient(UpdateProfile2.this).getProfileDataNew(request).enqueue(new Callback<GetProfileResponse>() {
            @Override
            public void onResponse(Call<GetProfileResponse> call, Response<GetProfileResponse> response)
            {
                pDialog.dismiss();
                if (response.isSuccessful()) {

                    // Status "1" marks success; any other status shows the server's message. Only
                    // the first item of the returned list is read, so this branch assumes at least
                    // one item.
                    if (response.body().getStatus().equals("1")) {
                        List<UserProfileDataItem> userProfileDataItem = response.body().getUserProfileData();

                        edFName.setText(userProfileDataItem.get(0).getFName());
                        edLName.setText(userProfileDataItem.get(0).getLName());
                        edemail.setText(userProfileDataItem.get(0).getEmail());
                        // Dates are shown as the server returns them; strDob and strWedding are
                        // not filled from them.
                        dob.setText(userProfileDataItem.get(0).getDob());
                        Anniversary.setText(userProfileDataItem.get(0).getWedding());
                        edaddress.setText(userProfileDataItem.get(0).getMAddress1());
                        edrescity.setText(userProfileDataItem.get(0).getRescity());
                        edcity.setText(userProfileDataItem.get(0).getCity());
                        edresaddress.setText(userProfileDataItem.get(0).getResAddress());
                        tvcontact.setText(userProfileDataItem.get(0).getCellPhone());
                        String m_id = userProfileDataItem.get(0).getCellPhone();
                        // The picture is fetched by the member's cell number plus .jpg, with both
                        // Picasso caches bypassed, so a newly uploaded image appears instead of an
                        // older copy. The default drawable shows while loading and on error.
                        Picasso.get().load("https://www.app-server.example/VAMM_APP/imagefetch.php?name=" + m_id+".jpg").error(R.drawable.imgprofile).resize(200, 200).placeholder(R.drawable.imgprofile).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).into(imageView);
                    }
                    else   {
                        Toast.makeText(UpdateProfile2.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    // A non-2xx HTTP response is reported to the user the same way as a network
                    // failure.
                    Toast.makeText(UpdateProfile2.this, "Internet Connection Problem", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetProfileResponse> call, Throwable t) {

                pDialog.dismiss();
                Toast.makeText(UpdateProfile2.this, "Internet Connection Problem",
                        Toast.LENGTH_SHORT).show();
            }
        });


    }

    private void profileupdate( ) {

        // Every field is sent on each update, including null dates and an empty image string when
        // those were not set.
        UpdateRequest request = new UpdateRequest();
        request.setFName(strFName);
        request.setLName(strLName);
        request.setRescity(strresCity);
        request.setCity(strCity);
        request.setMAddress1(strAddress);
        request.setContact(contact);
        request.setDob(strDob);
        request.setResAddress(strResAddress);
        request.setWedding(strWedding);
        request.setEmail(strEmail);
        request.setProfileimage(strBase64Image);

        pDialog.show();

        Gson gson = new Gson();
        // Serialized only for logging; Retrofit serializes the request object on its own.
        requestJson = gson.toJson(request);
        Log.w("jsondata",requestJson);
        ApiClient.getApiClient(UpdateProfile2.this).updateData(request).enqueue(new Callback<UpdateResponse>() {
            @Override
            public void onResponse(Call<UpdateResponse> call, Response<UpdateResponse> response) {
                pDialog.dismiss();
                if (response.isSuccessful()) {

                    // On acceptance the user must tap OK, which opens ChangePassword and closes
                    // this screen; setCancelable(false) stops the alert from being dismissed by
                    // back or by touching outside.
                    if (response.body().getStatus().equals("1")) {
                        updateFlag = true;
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(UpdateProfile2.this);
                        builder1.setMessage("Profile Updated.");
                        builder1.setCancelable(false);

                        builder1.setPositiveButton(
                                "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent i = new Intent(UpdateProfile2.this, ChangePassword.class);
                                        startActivity(i);
                                        finish();
                                    }
                                });

                        // The second button has a blank label and only closes the alert, leaving
                        // the user on the form.
                        builder1.setNegativeButton(
                                " ",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alert11 = builder1.create();
                        alert11.show();
                    }
                    else   {
                        Toast.makeText(UpdateProfile2.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    pDialog.dismiss();
                    Toast.makeText(UpdateProfile2.this, "Internet Connection Problem", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UpdateResponse> call, Throwable t) {

                pDialog.dismiss();
                Toast.makeText(UpdateProfile2.this, "Internet Connection Problem",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Only cropper results are handled, and only when the crop succeeded; a cancelled crop
        // leaves the previous bitmap and image string in place.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();

                try {
                    // The full-size bitmap is loaded from the crop's URI on the main thread; only
                    // the JPEG compression and Base64 encoding move to the background task.
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                    new ImageEncodeTask(0).execute(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(UpdateProfile2.this, "Image could not be loaded", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }
    /**
     * Returns false at the first permission not granted. Returns true when all are granted, and
     * also when the context or the array is null or the array is empty.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back always goes to Verification_Page and finishes this screen, rather than returning to
        // whatever screen came before.
        Intent intent = new Intent(UpdateProfile2.this, Verification_Page.class);
        startActivity(intent);

        finish();
    }

    /**
     * Compresses the activity's bitmap to JPEG, Base64-encodes it for the update request and
     * writes a copy to external storage, behind a spinner dialog. The work runs off the main
     * thread in doInBackground, and onPostExecute hands the string back on the main thread.
     */
    public class ImageEncodeTask extends AsyncTask<Bitmap, String, String> {
        private ProgressDialog dialog;
        public int position = 0;

        public ImageEncodeTask(int position) {
            this.position = position;
        }

        long longSize = 0;

        @Override
        protected String doInBackground(Bitmap... params) {

            // Local string; it is returned and reaches the activity's field only in onPostExecute.
            String strBase64Image = "";

            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality 100 keeps full JPEG quality, so the string can be large: Base64 grows
                // the data by a third, turning a 300 KB JPEG into about 400 KB of text, and
                // Base64.DEFAULT also inserts line breaks.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                buffer = baos.toByteArray();
                strBase64Image = Base64.encodeToString(buffer, Base64.DEFAULT);

            } catch (Exception e) {

            }

            // This block repeats the encoding, then saves the same image as PSR/image.jpg under
            // external storage, replacing the previous file each time because the name is fixed.
            // Exceptions in either block are swallowed, and if both fail the result stays empty.
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                buffer = baos.toByteArray();
                strBase64Image = Base64.encodeToString(buffer, Base64.DEFAULT);

                String root = Environment.getExternalStorageDirectory().toString();

                File myDir = new File(root + "/PSR/");

                if (!myDir.exists()) {
                    myDir.mkdirs();
                }
                String fname = "image" + ".jpg";
                File file = new File(myDir, fname);
                FileOutputStream fout = new FileOutputStream(file);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);

                long fileSizeInBytes = file.length();
                // Integer division truncates: 3,500,000 bytes gives 3417 KB and 3 MB, and anything
                // under 1 MB gives 0.
                long fileSizeInKB = fileSizeInBytes / 1024;
                long fileSizeInMB = fileSizeInKB / 1024;
                longSize = fileSizeInMB;

                fout.flush();
                fout.close();
            } catch (Exception e) {
            }
            return strBase64Image;
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(UpdateProfile2.this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(getResources().getString(R.string.please_wait));
            dialog.show();
        }

        /**
         * Runs on the main thread. It stores the string in the activity's strBase64Image for the
         * next save, and it shows the cropped bitmap even when encoding failed.
         */
        protected void onPostExecute(String result) {
            dialog.cancel();
            strBase64Image = result;
            imageView.setImageBitmap(bitmap);

            // Also dismisses the shared overlay, whichever call had shown it.
            pDialog.dismiss();
            if (result.isEmpty())
                Toast.makeText(UpdateProfile2.this, "Image could not be loaded", Toast.LENGTH_SHORT).show();
        }
    }
}
