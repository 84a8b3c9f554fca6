/*
 * Lets a member view and edit their profile. On creation it reads the stored contact number from
 * the "UserDetails" preferences, fetches the profile from the server and fills the form and photo.
 * The birth-date and anniversary pickers each set a display text and a shorter day-month string,
 * and the short string is what gets sent. Tapping the photo opens a cropper, and the cropped
 * bitmap is JPEG-encoded to Base64 on a background task and held until Save. Save copies the text
 * fields into string fields and posts them with the dates and image in one update request; a
 * successful reply leads back to MainActivity.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateProfile extends AppCompatActivity {

    /**
     * The address and city pairs map to separate request fields: setMAddress1 with setCity, and
     * setResAddress with setRescity.
     */
    EditText edFName, edLName, edaddress, edemail, edresaddress, edcity, edrescity;
    /**
     * dob and Anniversary open date pickers when tapped instead of taking typed text; tvcontact
     * only displays the phone number returned by the server.
     */
    TextView dob, Anniversary, tvcontact;
    private Uri mCropImageUri;
    Dialog pDialog;
    String requestJson = "";
    /**
     * Raw JPEG bytes from the last encode, written by the background task.
     */
    public byte[] buffer;
    /**
     * Bitmap of the last cropped image, set in onActivityResult and compressed by ImageEncodeTask,
     * which reads this field rather than its argument.
     */
    Bitmap bitmap;
    ImageView imageView;
    private static final int GALLERY = 1212;
    String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    int PERMISSION_ALL = 221;
    /**
     * strDob and strWedding hold the day-month form sent to the server, not the dd/MM/yyyy text
     * shown on screen; they are set either by the pickers or by the loaded profile.
     */
    String strFName, strLName, strAddress, strResAddress, stremail, strMember_id, strName_Spouse,
            strDob, strWedding, strPostal, strEmail, strCity, strresCity, strContact;
    private SharedPreferences sp;
    /**
     * Phone number read from preferences; both the fetch and the update requests use it to pick
     * the user.
     */
    String contact;
    Button save;
    boolean updateFlag = false;
    /**
     * Base64 JPEG of a newly cropped photo; it stays empty unless the user crops one, so an update
     * without a new photo sends an empty string.
     */
    String strBase64Image="";
    String strid="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile2);
        edFName = findViewById(R.id.edFName);
        edLName = findViewById(R.id.edLName);
        edcity = findViewById(R.id.editcity);
        edrescity = findViewById(R.id.editrescity);
        tvcontact = findViewById(R.id.contact);
        edaddress = findViewById(R.id.editaddress);
        edemail = findViewById(R.id.editemail);
        dob = findViewById(R.id.editdob);
        Anniversary = findViewById(R.id.editwedding);
        edresaddress = findViewById(R.id.editresaddress);
        save = findViewById(R.id.Save);
        imageView = findViewById(R.id.imgCapture);
        sp = getSharedPreferences(
                "UserDetails", MODE_PRIVATE);
        // Falls back to an empty string when nothing is stored, and the fetch request is then sent
        // with an empty contact.
        contact = sp.getString("contact", "");
        stremail = sp.getString("email", "null");
        // A single borderless, non-cancelable spinner shared by both network calls and also
        // dismissed by the image task.
        pDialog = new Dialog(UpdateProfile.this, R.style.progressDialogTheme);
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        pDialog.setContentView(R.layout.dialog_progress);
        pDialog.setCancelable(false);

        // Storage access is requested up front because the encode task writes a copy of the photo
        // to external storage; a failure there is caught and ignored, and the Base64 result is
        // still returned.
        if (!hasPermissions(UpdateProfile.this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(UpdateProfile.this, PERMISSIONS, PERMISSION_ALL);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                // The crop result comes back through onActivityResult under
                // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(UpdateProfile.this);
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
                // The picker opens at 1 January 1900, since month index 0 is January.
                new DatePickerDialog(UpdateProfile.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String day = null;
                        String month = null;
                        // DatePicker months are zero-based, so one is added; picking 5 March 1990
                        // gives 2, which becomes 3.
                        monthOfYear = monthOfYear + 1;
                        day = "" + dayOfMonth;
                        // Single digits are padded so the display reads 05/03/1990 and parses with
                        // the dd/MM/yyyy pattern.
                        if (day.length() == 1) {
                            day = "0" + dayOfMonth;
                        }
                        month = "" + monthOfYear;
                        if (month.length() == 1) {
                            month = "0" + monthOfYear;
                        }
                        dob.setText(day + "/" + month + "/" + year);
                        String date = day + "/" + month + "/" + year;
                        // Parsing and reformatting with dd-MMM drops the year, so 05/03/1990
                        // becomes 05-Mar, with the month name in the device locale. That short
                        // form is what strDob holds for the request.
                        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
                        SimpleDateFormat outputFormat1 = new SimpleDateFormat("dd-MMM");
                        Date testDate = null;
                        try {
                            testDate = outputFormat.parse(date);
                            String newFormat = outputFormat1.format(testDate);
                            strDob = newFormat;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        Log.w("selecteduploaded", strDob);
                    }
                }, 1900, 0, 1).show();
            }
        });
        Anniversary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the birth-date picker, but the result goes into strWedding.
                new DatePickerDialog(UpdateProfile.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String day = null;
                        String month = null;
                        monthOfYear = monthOfYear + 1;
                        day = "" + dayOfMonth;
                        if (day.length() == 1) {
                            day = "0" + dayOfMonth;
                        }
                        month = "" + monthOfYear;
                        if (month.length() == 1) {
                            month = "0" + monthOfYear;
                        }
                        Anniversary.setText(day + "/" + month + "/" + year);
                        String date = day + "/" + month + "/" + year;
                        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
                        SimpleDateFormat outputFormat1 = new SimpleDateFormat("dd-MMM");
                        Date testDate = null;
                        try {
                            testDate = outputFormat.parse(date);
                            String newFormat = outputFormat1.format(testDate);
                            strWedding = newFormat;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        Log.w("selecteduploaded", strWedding);
                    }
                }, 1900, 0, 1).show();
            }
        });
        // Runs after all listeners are set, so the form fills in asynchronously once the reply
        // arrives.
        getMyProfile();
    }

    /**
     * Text fields are read at save time. The two dates come from strDob and strWedding, not from
     * their TextViews, so a date the user left untouched is sent back exactly as the server
     * returned it.
     */
    private void Save() {
        strFName = edFName.getText().toString();
        strLName = edLName.getText().toString();
        strEmail = edemail.getText().toString();
        strAddress = edaddress.getText().toString();
        strResAddress = edresaddress.getText().toString();
        strCity = edcity.getText().toString();
        strresCity = edrescity.getText().toString();
        profileupdate();
    }

    /**
     * Sends the stored contact and, on status "1", fills every field from the first list item, so
     * the response is expected to hold at least one item.
     */
    private void getMyProfile() {
        GetProfileRequest request = new GetProfileRequest();
        request.setContact(contact);
        pDialog.show();
        ApiClient.getApiClient(UpdateProfile.this).getProfileDataNew(request).enqueue(new Callback<GetProfileResponse>() {
            @Override
            public void onResponse(Call<GetProfileResponse> call, Response<GetProfileResponse> response) {
                pDialog.dismiss();
                if (response.isSuccessful()) {
                    // A successful HTTP reply with any other status shows the server's own message
                    // instead.
                    if (response.body().getStatus().equals("1")) {
                        List<UserProfileDataItem> list = response.body().getUserProfileData();
                        edFName.setText(list.get(0).getFName());
                        edLName.setText(list.get(0).getLName());
                        edemail.setText(list.get(0).getEmail());
                        dob.setText(list.get(0).getDob());
                        strDob = list.get(0).getDob();
                        strWedding=list.get(0).getWedding();
                        Anniversary.setText(list.get(0).getWedding());
                        edaddress.setText(list.get(0).getMAddress1());
                        edcity.setText(list.get(0).getCity());
                        edrescity.setText(list.get(0).getRescity());
                        edresaddress.setText(list.get(0).getResAddress());
                        tvcontact.setText(list.get(0).getCellPhone());
                        // The photo is looked up by phone number with a .jpg suffix.
                        String image_url = "https://www.profile-server.example/VAMM_APP/imagefetch.php?name=" + list.get(0).getCellPhone() + ".jpg";
                        // Both Picasso caches are bypassed so a newly uploaded photo appears
                        // instead of a cached copy; the bundled image serves as placeholder and
                        // error fallback, and the result is scaled to 200 by 200 pixels.
                        Picasso.get().load(image_url).error(R.drawable.imgprofile).resize(200, 200).placeholder(R.drawable.imgprofile).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).into(imageView);
                    } else {
                        Toast.makeText(UpdateProfile.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(UpdateProfile.this, "Internet Connection Problem", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetProfileResponse> call, Throwable t) {
                pDialog.dismiss();
                Toast.makeText(UpdateProfile.this, "Internet Connection Problem", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the update from the strings set in Save, plus contact, the two dates and any Base64
     * photo, then posts it.
     */
    private void profileupdate() {
        UpdateRequest request = new UpdateRequest();
        request.setFName(strFName);
        request.setLName(strLName);
        request.setMAddress1(strAddress);
        request.setContact(contact);
        request.setDob(strDob);
        request.setResAddress(strResAddress);
        request.setWedding(strWedding);
        request.setEmail(strEmail);
        request.setCity(strCity);
        request.setRescity(strresCity);
        request.setProfileimage(strBase64Image);
        pDialog.show();
        // The Gson output only feeds the log line; Retrofit sends the request object itself.
        requestJson = new Gson().toJson(request);
        Log.w("jsondata", requestJson);
        ApiClient.getApiClient(UpdateProfile.this).updateData(request).enqueue(new Callback<UpdateResponse>() {
            @Override
            public void onResponse(Call<UpdateResponse> call, Response<UpdateResponse> response) {
                pDialog.dismiss();
                if (response.isSuccessful()) {
                    // On status "1", the OK button of a non-cancelable alert opens MainActivity
                    // and closes this screen.
                    if (response.body().getStatus().equals("1")) {
                        updateFlag = true;
                        final AlertDialog.Builder builder = new AlertDialog.Builder(UpdateProfile.this);
                        builder.setMessage("Profile Updated.")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {

                                        Intent i = new Intent(UpdateProfile.this, MainActivity.class);
                                        startActivity(i);
                                        finish();
                                    }
                                })
                                .setNegativeButton(" ", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.cancel();
                                    }
                                });
                        final AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        Toast.makeText(UpdateProfile.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    pDialog.dismiss();
                    Toast.makeText(UpdateProfile.this, "Internet Connection Problem", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UpdateResponse> call, Throwable t) {
                pDialog.dismiss();
                Toast.makeText(UpdateProfile.this, "Internet Connection Problem", Toast.LENGTH_SHORT).show();
            }
        });
    }



    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the cropper's request code is handled; other results get no handling beyond the
        // call to super.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // A cancelled or failed crop leaves the previous photo and strBase64Image unchanged.
            if (resultCode == Activity.RESULT_OK) {
                Uri imgUri = result.getUri();
                try {
                    // Loading the full bitmap can throw IOException, which shows a toast and skips
                    // encoding.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imgUri);
                    // Encode and show the cropped image in the background
                    new ImageEncodeTask(0).execute(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(UpdateProfile.this, "Image could not be loaded", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Returns false at the first permission not granted. A null context, a null array or an empty
     * array leaves nothing to check, so the result is true.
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
        startActivity(new Intent(UpdateProfile.this, MainActivity.class));
        finish();
    }

    /**
     * Runs JPEG compression and Base64 encoding off the main thread, shows a spinner meanwhile,
     * and hands the string to the activity in onPostExecute.
     */
    public class ImageEncodeTask extends AsyncTask<Bitmap, String, String> {
        private ProgressDialog dialog;
        public int position = 0;
        long longSize = 0;

        public ImageEncodeTask(int position) {
            this.position = position;
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            // This local shadows the activity field of the same name; the field is set only in
            // onPostExecute.
            String strBase64Image = "";
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality 100 keeps full detail, so the Base64 string grows with the size of the
                // crop.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                buffer = baos.toByteArray();

                strBase64Image = Base64.encodeToString(buffer, Base64.DEFAULT);
            } catch (Exception e) {
            }
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                buffer = baos.toByteArray();
                strBase64Image = Base64.encodeToString(buffer, Base64.DEFAULT);

                // The second pass also saves the bitmap as image.jpg in a PSR folder at the root
                // of external storage, replacing the previous copy. Any exception here is
                // swallowed and the string already built is returned.
                String mPath = Environment.getExternalStorageDirectory().toString();
                File file = new File(mPath + "/PSR/");
                if (!file.exists()) {
                    file.mkdirs();
                }

                OutputStream fOutputStream = null;
                String fileName = "image" + ".jpg";
                File photo = new File(file, fileName);
                fOutputStream = new FileOutputStream(photo);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);
                // Two integer divisions give whole megabytes; for example, 3,500,000 bytes becomes
                // 3,417 and then 3.
                longSize = (photo.length() / 1024) / 1024;
                fOutputStream.flush();
                fOutputStream.close();
            } catch (Exception e) {

            }

            // Empty only if the first compression or encoding threw.
            return strBase64Image;
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(UpdateProfile.this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(getResources().getString(R.string.please_wait));
            dialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so it can touch views. It stores the result in the
            // activity's strBase64Image for the next Save and shows the cropped bitmap.
            dialog.cancel();
            strBase64Image = result;
            imageView.setImageBitmap(bitmap);
            pDialog.dismiss();
            // An empty result means encoding failed, so the user is told and the next Save sends
            // no photo.
            if (result.isEmpty())
                Toast.makeText(UpdateProfile.this, "Image could not be loaded", Toast.LENGTH_SHORT).show();
        }
    }
}
