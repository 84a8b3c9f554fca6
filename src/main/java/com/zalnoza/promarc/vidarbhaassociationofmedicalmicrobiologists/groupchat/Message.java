/*
 * Plain model for one chat post; Firebase fills these public fields by name.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.groupchat;

public class Message {
    public String sender;
    public String message;
    public String time;
    public String date;
}
