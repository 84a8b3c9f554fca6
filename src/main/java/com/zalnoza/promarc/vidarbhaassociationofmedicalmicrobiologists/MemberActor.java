/*
 * Holds one member's details as plain strings; getters expose name, contact, city, email and id.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists;

public class MemberActor {
    String name, contact, address, dob, city, wedding, email, id, image;

    public MemberActor(String name, String contact, String address, String dob, String city,
                       String wedding, String email, String id, String image) {
        this.name = name;
        this.contact = contact;
        this.address = address;
        this.dob = dob;
        this.city = city;
        this.wedding = wedding;
        this.email = email;
        this.id = id;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getContact() {
        return contact;
    }

    public String getCity() {
        return city;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    // the search box filters on this text
    @Override
    public String toString() {
        // Parts are joined with single spaces, so name N, contact C and city X give "N C X"; a
        // null field shows as "null".
        return name + " " + contact + " " + city;
    }
}
