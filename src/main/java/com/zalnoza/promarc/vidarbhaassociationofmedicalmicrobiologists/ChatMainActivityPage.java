/*
 * Hosts the user chat fragment, opens group creation, and goes back to the home screen on back.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.groupchat.CreateGroup;

public class ChatMainActivityPage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_main_page);
        // After recreation the fragment manager restores the fragment itself; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new UserChat()).commit();
        }
    }

    public void createGroup(View view) {
        startActivity(new Intent(this, CreateGroup.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Home finishes itself when it opens a screen, so back starts it again instead of relying
        // on the back stack.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
