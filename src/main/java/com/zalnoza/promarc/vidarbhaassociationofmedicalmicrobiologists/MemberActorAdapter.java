/*
 * Fills one row for each member from the given layout, showing name, contact and city.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class MemberActorAdapter extends ArrayAdapter<MemberActor> {
    /**
     * Layout inflated for each row; it must hold TextViews with ids tvName, tvContact and tvCity.
     */
    int resource;

    public MemberActorAdapter(Context context, int resource, ArrayList<MemberActor> list) {
        super(context, resource, list);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows scrolled off screen come back as convertView and are refilled rather than inflated
        // again; passing parent with false applies its layout params without attaching.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        // When a filter is applied, position indexes the filtered items.
        MemberActor actor = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvName)).setText(actor.getName());
        ((TextView) convertView.findViewById(R.id.tvContact)).setText(actor.getContact());
        ((TextView) convertView.findViewById(R.id.tvCity)).setText(actor.getCity());
        return convertView;
    }
}
