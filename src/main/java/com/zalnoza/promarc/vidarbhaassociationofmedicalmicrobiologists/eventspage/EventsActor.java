/*
 * Holds one event's title and date as strings.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.eventspage;

public class EventsActor {
    String title, date;

    public EventsActor(String title, String date) {
        this.title = title;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    // the filter matches on this text
    @Override
    public String toString() {
        // Title T and date D give "T D".
        return title + " " + date;
    }
}
