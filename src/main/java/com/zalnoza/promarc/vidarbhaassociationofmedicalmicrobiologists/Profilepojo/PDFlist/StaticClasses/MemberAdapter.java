/*
 * Shows a list of notice items in a RecyclerView, one row per item that displays only its title,
 * and lets the user search them by text. The adapter keeps two list references: the full list that
 * every search runs against, and the list currently on screen. A search builds a new on-screen
 * list in the Filter, then publishes it and redraws the whole view. A tap on a row hands that
 * row's item to the caller's OnClickListener.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Profilepojo.PDFlist.StaticClasses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.R;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.EmployeViewHolder> implements Filterable {

    Context context;
    /**
     * Rows on screen right now: getItemCount and onBindViewHolder read it, and publishResults
     * replaces it after each search.
     */
    List<GetNoticesItem> memberlist;
    /**
     * Unfiltered list that every search scans; nothing here replaces it after construction.
     */
    List<GetNoticesItem> memberlistMain;
    OnClickListener listener;

    public MemberAdapter(Context con,List<GetNoticesItem> memberlist, OnClickListener listener) {
        context = con;
        this.memberlist = memberlist;
        // Both fields start as the same list object. The list passed in must be an ArrayList,
        // because an empty query publishes this object back through the ArrayList cast in
        // publishResults.
        this.memberlistMain = memberlist;
        this.listener = listener;
    }

    @Override
    public EmployeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_member_content, parent, false);
        return new EmployeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(EmployeViewHolder holder, int position) {
        final GetNoticesItem subjects = memberlist.get(position);
        String title=subjects.getTitle();
        String date=subjects.getTDate();
        String pdfUrl=subjects.getPdfUrl();

        // A null title becomes an empty string, so setText always receives a non-null value.
        title=StaticData.checkNull(title);

        holder.membership_type1.setText(title);
        // The click listener is set again on every bind, so a recycled row reports the item it
        // shows now and not the one it held before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(subjects);
            }
        });
    }
    @Override
    public int getItemCount() {
        return memberlist.size();

    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Matching ignores case because the query and each item's toString text are both
                // lowercased; for example, "Exam" matches an item whose text contains "exam
                // notice".
                String charString = constraint.toString().toLowerCase();
                FilterResults filterResults = new FilterResults();
                // An empty query restores the full list instead of giving an empty result.
                if (charString.isEmpty()) {
                    filterResults.values = memberlistMain;
                } else {
                    List<GetNoticesItem> filteredList = new ArrayList<>();
                    for (GetNoticesItem row :memberlistMain) {

                        if ((row.toString().toLowerCase().contains(charString))) {
                            filteredList.add(row);
                        }
                    }
                    filterResults.values = filteredList;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                memberlist = (ArrayList<GetNoticesItem>) results.values;
                // A full refresh is used because the new list may differ at any position.
                notifyDataSetChanged();
            }
        };
    }

    public class EmployeViewHolder extends RecyclerView.ViewHolder{

        TextView membership_type1;


        public EmployeViewHolder(View itemView) {
            super(itemView);


            membership_type1 = itemView.findViewById(R.id.membership_type1);

        }
    }
    public interface OnClickListener{
            void onClick(GetNoticesItem mainItem);
        }
    }
