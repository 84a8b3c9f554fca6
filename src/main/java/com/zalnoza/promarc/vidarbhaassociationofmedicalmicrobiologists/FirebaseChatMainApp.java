package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists;

import android.app.Application;

public class FirebaseChatMainApp extends Application {

    // email of the user whose one-to-one chat is open, "" when none is
    private static String sOnlineChatUser = "";

    public static String getOnlineChatUser() {
        return sOnlineChatUser;
    }

    public static void setOnlineChatUser(String email) {
        sOnlineChatUser = email;
    }
}
