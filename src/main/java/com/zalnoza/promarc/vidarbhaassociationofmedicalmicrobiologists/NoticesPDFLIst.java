/*
 * Lists notices from the API in a vertical RecyclerView and opens a notice's PDF in
 * PdfViewActivity when it is tapped. getNotices runs once from onCreate. On status "1" it builds a
 * MemberAdapter with the returned items and a click handler; otherwise it shows the server's
 * message or a connection toast.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Network.ApiClient;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Profilepojo.PDFlist.StaticClasses.GetNoticesItem;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Profilepojo.PDFlist.StaticClasses.GetNoticesResponse;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Profilepojo.PDFlist.StaticClasses.MemberAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticesPDFLIst extends AppCompatActivity {

    EditText edsearch;
    RecyclerView recycleView;
    MemberAdapter adapterget;
    ProgressBar progressBar;
    ArrayList<GetNoticesItem> postlist = new ArrayList<>();
    boolean addOneStatus;
    ArrayList<String> postList = new ArrayList<>();
    String combinestatus = "";
    LinearLayout master111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notices_p_d_f_l_ist);

        recycleView = findViewById(R.id.member_list);
        progressBar = findViewById(R.id.progressBar);
        // The layout manager is set before the response arrives, so the list renders as soon as
        // setAdapter runs.
        recycleView.setLayoutManager(new LinearLayoutManager(NoticesPDFLIst.this, RecyclerView.VERTICAL, false));
        getNotices();
    }

    public void getNotices() {

        ApiClient.getApiClient(NoticesPDFLIst.this).getNotices().enqueue(new Callback<GetNoticesResponse>() {
            @Override
            public void onResponse(Call<GetNoticesResponse> call, Response<GetNoticesResponse> response) {
                if (response.isSuccessful()) {
                    // Status "1" means success; any other status shows the server's msg instead of
                    // a list.
                    if (response.body().getStatus().equals("1")) {
                        List<GetNoticesItem> getNotices = response.body().getGetNotices();

                        // The adapter calls back with the tapped item, which decides whether a PDF
                        // can be opened.
                        adapterget = new MemberAdapter(NoticesPDFLIst.this, getNotices, new MemberAdapter.OnClickListener() {
                            @Override
                            public void onClick(GetNoticesItem getnotices) {

                                // A null or empty pdf URL shows "File not found". Any other value
                                // is passed unchanged as the "url" extra.
                                if (getnotices.getPdfUrl() == null){
                                    Toast.makeText(NoticesPDFLIst.this, "File not found", Toast.LENGTH_SHORT).show();
                                }
                                else if (getnotices.getPdfUrl().equals("")){
                                    Toast.makeText(NoticesPDFLIst.this, "File not found", Toast.LENGTH_SHORT).show();
                                }
                                else {
                                    Intent intent = new Intent(NoticesPDFLIst.this, PdfViewActivity.class);
                                    intent.putExtra("url", getnotices.getPdfUrl());
                                    startActivity(intent);
                                }


                            }
                        });
                        // Each successful response replaces any adapter already on the list.
                        recycleView.setAdapter(adapterget);
                    } else {
                        Toast.makeText(NoticesPDFLIst.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An HTTP error reply shows the same message as the transport failure handled
                    // in onFailure.
                    Toast.makeText(NoticesPDFLIst.this, "Internet Connection Problem", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetNoticesResponse> call, Throwable t) {
                Toast.makeText(NoticesPDFLIst.this, "Internet Connection Problem", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Back always goes to MainActivity and closes this screen, without calling super.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(NoticesPDFLIst.this, MainActivity.class));
        finish();
    }
}
