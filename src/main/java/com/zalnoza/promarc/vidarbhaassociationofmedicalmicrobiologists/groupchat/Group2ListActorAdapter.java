/*
 * Renders Group2ListActor entries in a ListView, each row showing the group name and, in a
 * separate text view, its first character. getView reuses recycled rows through a ViewHolder
 * stored in the view's tag, so findViewById runs only when a row is first inflated.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.groupchat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.R;

import java.util.ArrayList;

public class Group2ListActorAdapter extends ArrayAdapter<Group2ListActor> {
    LayoutInflater vi;
    int Resource;
    ViewHolder holder;
    ArrayList<Group2ListActor> actorList;

    public Group2ListActorAdapter(Context context, int resource, ArrayList<Group2ListActor> objects) {
        super(context, resource, objects);
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resource = resource;
        actorList=objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so layout parameters on the row layout's root are not
            // applied from the list.
            convertView = vi.inflate(Resource, null);
            holder.tv1 = convertView.findViewById( R.id.tvname);
            holder.text_view_user_alphabet = convertView.findViewById( R.id.text_view_user_alphabet);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv1.setText( actorList.get(position).getGroupName());
        // Needs a non-empty name, since substring(0,1) requires at least one character; e.g. "Lab"
        // shows "L".
        String initial=actorList.get(position).getGroupName().substring(0,1);
        holder.text_view_user_alphabet.setText( initial);



        return convertView;
    }

    static class ViewHolder{
        public TextView tv1;
        public TextView text_view_user_alphabet;
    }


}
