package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Todays_Birthday1;

public class TBActor1 {
    String Name = null;
    String Id = null;
    String contact = null;
    String dob = null;

    public TBActor1(String name, String personDetail, String Contact, String id, String Dob ) {
        this.Name = name;
        this.Id = personDetail;
        this.contact = Contact;
        this.dob = Dob;
    }
    public String getName() {
        return Name;
    }
    public void setName(String title) {
        Name = title;
    }

    public String getId() {
        return Id;
    }
    public void setId(String person) {
        this.Id = person;
    }


    public String getDob() {
        return dob;
    }
    public void setDob(String severity) {
        this.dob = severity;
    }

    public String getContact() {
        return contact;
    }
    public void setContact(String type) {
        contact = type;
    }
    @Override
    public String toString() {
        return Name+"  "+contact+" "+dob;
    }
}
