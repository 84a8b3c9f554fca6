/*
 * Shows the page at the address passed in the "url" extra, in a WebView that fills the screen;
 * callers must put that extra.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class PdfViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
