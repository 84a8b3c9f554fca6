/*
 * Shows a list of events, with each event's title and date in an events_row layout, and supports
 * text filtering over that list. The constructor copies the incoming list twice: MainList is the
 * unfiltered source, and NameListTemp is what getView reads. DataFilter searches MainList and
 * hands its matches to publishResults. publishResults swaps NameListTemp and refills the
 * ArrayAdapter's own list so the two stay the same length.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.eventspage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.R;

import java.util.ArrayList;

public class EventsActorAdapter extends ArrayAdapter<EventsActor> {

    /**
     * Entries currently on screen. getView indexes into this list, and publishResults replaces it
     * with each filter result.
     */
    public ArrayList<EventsActor> NameListTemp = new ArrayList<EventsActor>();
    /**
     * Fixed copy of the constructor's list that every search starts from. Because of this,
     * shortening a query after narrowing it brings back entries that an earlier, longer query
     * removed.
     */
    public ArrayList<EventsActor> MainList;
    public DataFilter nameDataFilter;

    public EventsActorAdapter(Context context, int txtViewResourceId, ArrayList<EventsActor> list) {

        super(context, txtViewResourceId, list);

        this.NameListTemp.addAll(list);
        this.MainList = new ArrayList<EventsActor>();
        this.MainList.addAll(list);
    }

    @Override
    public Filter getFilter() {
        // Created once on first request and reused for every later filter call.
        if (nameDataFilter == null){
            nameDataFilter = new DataFilter();
        }
        return nameDataFilter;
    }


    public class ViewHolder {
        TextView tvdate;
        TextView tvTitle;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            // A row is inflated and its two TextViews looked up only when no recycled view is
            // passed in. Otherwise the holder cached in the view's tag is reused.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.events_row, null);
                holder = new ViewHolder();
                holder.tvTitle = convertView.findViewById(R.id.tvTitle);
                holder.tvdate= convertView.findViewById(R.id.tvDate);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Rows are bound from NameListTemp, not from the superclass list, so position must
            // stay within NameListTemp's size. Any exception while binding is caught and the view
            // is returned without new text.
            EventsActor event = NameListTemp.get(position);
            holder.tvTitle.setText(event.getTitle());
            holder.tvdate.setText(event.getDate());

        } catch (Exception e) {
        }


        return convertView;
    }


    private class DataFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            // The query is lowercased here and each event's toString() is lowercased below, so
            // matching ignores case. For example, the query "Conf" matches an event whose text
            // contains "CONFERENCE".
            charSequence = charSequence.toString().toLowerCase();
            FilterResults result = new FilterResults();

            if(charSequence != null && charSequence.toString().length() > 0){
                ArrayList<EventsActor> arrayList1 = new ArrayList<EventsActor>();
                for(int i = 0, l = MainList.size(); i < l; i++){
                    EventsActor event = MainList.get(i);
                    if(event.toString().toLowerCase().contains(charSequence))
                        arrayList1.add(event);
                } result.count = arrayList1.size();
                result.values = arrayList1;
            } else {
                synchronized(this){
                    // An empty query returns MainList itself as the result, so every original
                    // entry is shown again.
                    result.values = MainList;
                    result.count = MainList.size();
                }
            } return result;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The ArrayAdapter's backing list is cleared and refilled from NameListTemp, so the
            // superclass count matches the rows getView can bind.
            NameListTemp = (ArrayList<EventsActor>)results.values;
            notifyDataSetChanged();
            clear();
            for(int i = 0, l = NameListTemp.size(); i < l; i++)
                add(NameListTemp.get(i));
            notifyDataSetInvalidated();
        }
    }
}
