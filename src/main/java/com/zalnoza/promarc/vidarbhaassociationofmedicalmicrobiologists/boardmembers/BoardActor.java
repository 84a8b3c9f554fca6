/*
 * Holds one board entry as five strings: id, postname, uname, contact and combinestatus. They are
 * fixed at construction and each is read back through its own getter; there are no setters.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.boardmembers;

public class BoardActor {
    String id, postname, uname, contact, combinestatus;

    public BoardActor(String id, String postname, String uname, String contact, String combinestatus) {
        this.id = id;
        this.postname = postname;
        this.uname = uname;
        this.contact = contact;
        this.combinestatus = combinestatus;
    }

    public String getId() {
        return id;
    }

    public String getPostname() {
        return postname;
    }

    public String getUname() {
        return uname;
    }

    public String getContact() {
        return contact;
    }

    public String getCombinestatus() {
        return combinestatus;
    }
}
