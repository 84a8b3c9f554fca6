/*
 * Shows a splash layout for about 2.5 seconds, then routes the user based on stored login state.
 * Before the wait, the task reads "contact" from the private "UserDetails" preferences. After it,
 * a missing value opens Verification_Page and a present one opens MainActivity. The splash always
 * finishes, so Back does not return to it.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.appcompat.app.AppCompatActivity;

public class SplashScreen extends AppCompatActivity {

    /**
     * Read in onPreExecute and checked in onPostExecute; it is null when no contact has been
     * saved.
     */
    String contact;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        new ShowCustomProgressBarAsyncTask().execute();
    }


    public class ShowCustomProgressBarAsyncTask extends AsyncTask<Void, Integer, Void>
    {
        int myProgress;

        @Override
        protected void onPostExecute(Void result)
        {
            if(contact ==null){
                Intent intent = new Intent(SplashScreen.this, Verification_Page.class);
                startActivity(intent);
                finish();
            }else
            {
                Intent it = new Intent(SplashScreen.this,MainActivity.class);
                startActivity(it);
                finish();
            }
        }

        @Override
        protected void onPreExecute()
        {
            myProgress = 0;
            sp = getSharedPreferences("UserDetails",MODE_PRIVATE);
            contact = sp.getString("contact", null);
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // 50 steps of 50 ms gives about 2.5 seconds on the background thread, so the UI stays
            // responsive while the splash shows.
            while (myProgress < 50)
            {
                myProgress++;
                SystemClock.sleep(50);
            }

            return null;
        }
    }
}
