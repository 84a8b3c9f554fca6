/*
 * Data holder for one birthday entry, keeping a name, id, contact string and birth date, with
 * getters and setters for each of them.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Todays_Birthday1;

public class TBActor1 {
    String Name = null;
    String Id = null;
    String contact = null;
    String dob = null;

    public TBActor1(String name, String id, String Contact, String otherDate, String Dob ) {
        this.Name = name;
        this.Id = id;
        this.contact = Contact;
        this.dob = Dob;
    }
    public String getName() {
        return Name;
    }
    public void setName(String name) {
        Name = name;
    }

    public String getId() {
        return Id;
    }
    public void setId(String id) {
        this.Id = id;
    }


    public String getDob() {
        return dob;
    }
    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getContact() {
        return contact;
    }
    public void setContact(String contact) {
        this.contact = contact;
    }
    /**
     * The adapter's filter matches search text against this string, so a query can hit the name,
     * contact or birth date, but never the id.
     */
    @Override
    public String toString() {
        return Name+"  "+contact+" "+dob;
    }
}
