/*
 * Displays board members in a list, choosing one of two row layouts from each member's combine
 * status and supporting text search. The constructor fills two lists with the given members.
 * MainList stays the full set, and NameListTemp is what getView reads by position. DataFilter
 * searches MainList, and publishResults replaces NameListTemp and rebuilds the adapter's own
 * contents from it, so positions passed to getView index the filtered list. Rendering a combined
 * row also writes the shown post name into Office_Bearers.post1.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.boardmembers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.R;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.office_bearers.Office_Bearers;

import java.util.ArrayList;

public class BoardActorAdapter extends ArrayAdapter<BoardActor>
{
    /**
     * Rows are read from here by position, so it must always match what the adapter currently
     * holds; filtering swaps in a new list.
     */
    public ArrayList<BoardActor> NameListTemp = new ArrayList<>();
    /**
     * The full member set, which every search scans, so typing a longer or shorter query always
     * starts from all members rather than the last result.
     */
    public ArrayList<BoardActor> MainList;
    public DataFilter nameDataFilter;

    /**
     * Both lists get the same members at first, but as separate lists, so replacing NameListTemp
     * later leaves MainList intact.
     */
    public BoardActorAdapter(Context context, int res, ArrayList<BoardActor> objects)
    {
        super(context, res, objects);
        NameListTemp.addAll(objects);
        MainList = new ArrayList<>();
        MainList.addAll(objects);
    }

    /**
     * The filter is created on first request and then reused.
     */
    public Filter getFilter() {
        if (nameDataFilter == null)
        {
            nameDataFilter = new DataFilter();
        }
        return nameDataFilter;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        try
        {
            if(convertView==null)
            {
                // The row's member and layout come from NameListTemp, not from the adapter's
                // getItem.
                BoardActor boardactor = NameListTemp.get(position);
                String Combinestatus = boardactor.getCombinestatus();
                // Status "0" uses the single-row layout; "1" uses the grouped layout below.
                if(Combinestatus.equals("0"))
                {
                    LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.officebearerrow, null);
                    holder = new ViewHolder();
                    holder.tvPost = convertView.findViewById(R.id.tvpost);
                    holder.tvName = convertView.findViewById(R.id.tvname);
                    holder.tvPost.setText(boardactor.getPostname());
                    holder.tvName.setText(boardactor.getUname());
                } else if(Combinestatus.equals("1")) {

                    String posntxt = null;
                    LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.officebearerrow2, null);
                    holder = new ViewHolder();
                    posntxt= boardactor.getPostname();
                    holder.tvPost = convertView.findViewById(R.id.tvpost);
                    holder.tvName = convertView.findViewById(R.id.tvname);
                    // Combined rows show the post name only on the first row of the group
                    if(position > 0 && posntxt.equals(NameListTemp.get(position - 1).getPostname()))
                    {
                        holder.tvPost.setText("");
                        holder.tvName.setText(boardactor.getUname());
                    } else {
                        holder.tvPost.setText(boardactor.getPostname());
                        holder.tvName.setText(boardactor.getUname());
                        // Only the first row of a group records its post here. For example, with
                        // two consecutive "Secretary" rows, only the first sets post1, and the
                        // second shows a blank post.
                        Office_Bearers.post1 = boardactor.getPostname();
                    }
                }
                // The holder is attached so the view carries its two text fields with it.
                convertView.setTag(holder);
            } else {
                // a recycled row still shows the member it was made for (and maybe the other layout): make this one afresh
                convertView = getView(position, null, parent);
            }
        }
        catch (Exception e) {

        }
        return convertView;
    }

    private class DataFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence)
        {
            // Lower-casing the query here and each member's text below makes the match
            // case-insensitive.
            charSequence = charSequence.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if(charSequence != null && charSequence.toString().length() > 0)
            {
                ArrayList<BoardActor> filterList = new ArrayList<BoardActor>();
                for(int i = 0, l = MainList.size(); i < l; i++)
                {
                    BoardActor actor = MainList.get(i);
                    // Matches any member whose toString output contains the query anywhere, not
                    // just at the start.
                    if(actor.toString().toLowerCase().contains(charSequence))
                        filterList.add(actor);
                }
                result.count = filterList.size();
                result.values = filterList;
            } else {
                // An empty query returns MainList itself, not a copy, so afterwards NameListTemp
                // and MainList are the same list.
                synchronized(this) {
                    result.values = MainList;
                    result.count = MainList.size();
                }
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. The adapter is cleared and refilled from NameListTemp so that
            // its count and items match the list getView reads.
            NameListTemp = (ArrayList<BoardActor>)results.values;
            notifyDataSetChanged();
            clear();
            for(int i = 0, l = NameListTemp.size(); i < l; i++)
                add(NameListTemp.get(i));
            notifyDataSetInvalidated();
        }
    }

    public class ViewHolder
    {
        TextView tvPost;
        TextView tvName;
    }
}
