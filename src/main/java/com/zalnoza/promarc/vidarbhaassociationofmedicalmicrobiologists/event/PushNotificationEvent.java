/*
 * Carries a push notification's title, message, username, uid and token, all set once by the
 * constructor; only the uid has a getter.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.event;

public class PushNotificationEvent {
    private String title;
    private String message;
    private String username;
    private String uid;
    private String fcmToken;

    public PushNotificationEvent(String title, String message, String username, String uid, String fcmToken) {
        this.title = title;
        this.message = message;
        this.username = username;
        this.uid = uid;
        this.fcmToken = fcmToken;
    }

    public String getUid() {
        return uid;
    }
}
