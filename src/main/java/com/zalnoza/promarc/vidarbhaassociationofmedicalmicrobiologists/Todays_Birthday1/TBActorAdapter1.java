/*
 * Binds birthday entries into a list through ArrayAdapter, showing name, contact and date on each
 * row, with buttons to send a text, call, open a profile or start a WhatsApp chat. It keeps a full
 * copy of the entries for searching and a working list that getView reads by position. The filter
 * rebuilds the working list and reloads ArrayAdapter's own items, so the two lists stay the same
 * length. The call button stores the chosen number in a shared field before showBox reads it.
 * Calling without the CALL_PHONE permission leads to a runtime permission request instead of a
 * call.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Todays_Birthday1;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Profile;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.R;

import java.util.ArrayList;

public class TBActorAdapter1 extends ArrayAdapter<TBActor1> {

    /**
     * Entries that getView reads by position. It starts as a copy of the constructor list and is
     * swapped for each filter result.
     */
    public ArrayList<TBActor1> NameListTemp=new ArrayList<TBActor1>();
    /**
     * Created lazily in getFilter and then reused, so repeated searches share one filter object.
     */
    public DataFilter nameDataFilter;
    /**
     * Full unfiltered copy of the entries; every search scans this list and never the filtered
     * one.
     */
    public ArrayList<TBActor1> MainList;
    static ArrayList<String> namearray=new ArrayList<>();
    static ArrayList<String> contactarray=new ArrayList<>();

    public TBActorAdapter1(Context context, int textViewResourceId, ArrayList<TBActor1> namelist) {
        super(context, textViewResourceId, namelist);
        // Both lists are filled with addAll, so they are separate objects from the list handed to
        // the ArrayAdapter superclass.
        this.NameListTemp.addAll(namelist);
        MainList = new ArrayList<>();
        this.MainList.addAll(namelist);
    }

    @Override
    public Filter getFilter() {
        if (nameDataFilter == null) {
            nameDataFilter = new DataFilter();
        }
        return nameDataFilter;
    }
    public class ViewHolder {

        TextView date,SubjectName ;
        TextView tvContact;
        ImageView imgcall,imgprofile,imgmessage,imgwhatsapp;

    }
    /**
     * Shared between the call button and showBox: the call listener writes the chosen number here,
     * and showBox reads it for the dialog message and the tel: URI.
     */
    String ContactNumber="";

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            ViewHolder holder = null;

            // A new row is inflated and its views are looked up once, then cached in the tag. A
            // recycled row reuses that holder and skips findViewById.
            if (convertView == null) {

                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.birthdayrow, null);

                holder = new ViewHolder();
                holder.SubjectName = convertView.findViewById(R.id.textViewName);
                holder.tvContact = convertView.findViewById(R.id.textViewContact);
                holder.date = convertView.findViewById(R.id.date);
                holder.imgcall=convertView.findViewById(R.id.imgcall);
                holder.imgmessage=convertView.findViewById(R.id.imgmessage);
                holder.imgprofile=convertView.findViewById(R.id.imgprofile);
                holder.imgwhatsapp=convertView.findViewById(R.id.imgwhatsapp);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reads the working list and not ArrayAdapter's items; publishResults keeps the two
            // aligned, so position is valid in both.
            final TBActor1 subjects = NameListTemp.get(position);

            holder.SubjectName.setText(subjects.getName());
            holder.tvContact.setText(subjects.getContact());
            holder.date.setText(subjects.getDob());

            boolean chk= namearray.contains(subjects.getName());

            if (!chk)
            {
                namearray.add(subjects.getName());
                contactarray.add(subjects.getContact());
            }
            holder.imgmessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String personId = subjects.getId();
                    String msg = "";
                    String ContactNumber = subjects.getContact();
                    String name = subjects.getName();

                    String num="";

                    // When several numbers are stored comma-separated, only the first is used; for
                    // example, "12345,67890" gives "12345". The text "Number Is Not Available"
                    // marks a contact that has no number.
                    if (ContactNumber.trim().contains(",")) {
                        num = ContactNumber.split(",")[0];
                    } else {
                        num = ContactNumber.trim();
                    }


                    if (!num.equals("Number Is Not Available")) {

                        // With a real number, this opens a messaging app with the address filled
                        // in and an empty message body.
                        Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);

                        smsIntent.putExtra("address", num);
                        smsIntent.putExtra("sms_body", msg);
                        smsIntent.setType("vnd.android-dir/mms-sms");
                        getContext().startActivity(smsIntent);
                    }
                    else
                    {
                        Toast.makeText(getContext(),"Number Is Not Available",Toast.LENGTH_SHORT).show();
                    }
                }
            });
            holder.imgcall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String personId = subjects.getId();
                    // This is stored in the field, not a local variable, because showBox builds
                    // its message and the dial URI from this field and not from its second
                    // argument.
                    ContactNumber = subjects.getContact();

                    if (ContactNumber.equals("Number Is Not Available")) {


                        showBox("Number Not Found","Number Is Not Available");
                    } else {
                        // A comma list uses its first entry with no length check. A single number
                        // must be exactly 10 or 11 characters long, measured before trimming, or
                        // it is treated as missing; for example, "0123456789" has 10 and is
                        // offered for calling.
                        if (ContactNumber.trim().contains(",")) {
                            String[] item=ContactNumber.split(",");

                            ContactNumber=item[0];

                            showBox("Call :",ContactNumber.trim());
                        } else if ( ContactNumber.length() ==10 ||  ContactNumber.length() == 11) {
                            showBox("Call :",ContactNumber.trim());

                        } else {
                            showBox("Number Not Found","Number Is Not Available");
                        }

                    }
                }
            });

            holder.imgprofile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String personId = subjects.getId();
                    String ContactNumber = subjects.getContact();


                    // Opens the Profile screen, passing the person's id and raw contact string as
                    // the extras userId and contact.
                    Intent a1 = new Intent(getContext(), Profile.class);
                    a1.putExtra("userId", personId);
                    a1.putExtra("contact",ContactNumber);
                    getContext().startActivity(a1);
                }
            });
            holder.imgwhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    String ContactNumber = subjects.getContact();


                    // The same first-number rule applies as for the SMS button, and the chosen
                    // part must be all digits. For example, "12345,67890" opens a chat for
                    // "+9112345", while a first part with a space fails the match. In this branch
                    // such a failure ends silently, without the toast that the single-number
                    // branch shows.
                    if (ContactNumber.trim().contains(",")){
                        String phone = ContactNumber.split(",")[0];

                        if (phone.matches("\\d+")) {
                            // A device with no app for the whatsapp: scheme throws
                            // ActivityNotFoundException, which is caught and reported with a
                            // toast.
                            try {
                                Uri uri = Uri.parse("whatsapp://send?phone=" + "+91" + phone);
                                Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                                getContext().startActivity(sendIntent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                Toast.makeText(getContext(), "WhatsApp not installed.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else {
                        String phone = ContactNumber;

                        if (phone.matches("\\d+")) {
                            try {
                                Uri uri = Uri.parse("whatsapp://send?phone=" + "+91" + phone);
                                Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                                getContext().startActivity(sendIntent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                Toast.makeText(getContext(), "WhatsApp not installed.", Toast.LENGTH_SHORT).show();
                            }
                        }else
                            Toast.makeText(getContext(),"Number Is Not Available",Toast.LENGTH_SHORT).show();

                    }



                }
            });

        } catch (Exception exc) {
            // Any failure while binding is logged, and the row view is still returned, possibly
            // only partly filled, so one bad entry does not stop the list from drawing.
            Log.e("TBActorAdapter1", "row " + position + " not bound", exc);
        }

        return convertView;
    }


    /**
     * Builds the dialog for the call button. The placeholder text as second argument gives a
     * dialog with only a message; anything else adds a Call button. The number shown and the
     * number dialed both come from the ContactNumber field, so callers must set that field first.
     */
    void showBox(String Dialog_Title,String Spiner_Title) {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
        builder.setTitle(Dialog_Title);
        builder.setCancelable(true);
        if (Spiner_Title.equals("Number Is Not Available")){

            builder.setMessage(Spiner_Title);
        } else
        {
            builder.setMessage("Contact No. :"+ContactNumber);
            builder.setNegativeButton("Call", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + ContactNumber.trim()));
                    // Without CALL_PHONE the call is not placed; the permission is requested
                    // instead.
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        askPermission();
                    }
                    else {
                        getContext().startActivity(callIntent);
                    }


                }
            });
        }

        // The positive button is labelled Cancel and has no listener, so it only closes the
        // dialog.
        builder.setPositiveButton("Cancel", null);
        builder.show();
    }

    public void askPermission()
    {
        // Runtime permissions exist only from Android M onward, so on older versions nothing is
        // requested here.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                String[] permission = {Manifest.permission.CALL_PHONE};

                // The adapter's context must be an Activity for this cast to work; the result goes
                // to that Activity with request code 2222.
                ActivityCompat.requestPermissions((Activity) getContext(), permission, 2222);
            }
        }

    }
        private class DataFilter extends Filter{

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                constraint = constraint.toString().toLowerCase();
                FilterResults result = new FilterResults();
                // A non-empty query keeps each entry whose lowercased toString contains it; for
                // example, "98" keeps any entry whose name, contact or date contains 98.
                if(constraint != null && constraint.toString().length() > 0)
                {
                    ArrayList<TBActor1> filterItems = new ArrayList<TBActor1>();

                    synchronized (this)
                    {
                        int Main_size = MainList.size();
                        for (int i = 0; i < Main_size; i++) {
                            TBActor1 CONTACT = MainList.get(i);
                            if (CONTACT.toString().toLowerCase().contains(constraint)) {
                                filterItems.add(CONTACT);
                            }
                        }
                        result.count = filterItems.size();
                        result.values = filterItems;
                    }
                }
                else
                {
                    synchronized(this)
                    {
                        // An empty query publishes MainList itself, not a copy, so the working
                        // list then shares that object.
                        result.values = MainList;
                        result.count = MainList.size();
                    }
                }
                return result;
            }
            /**
             * Notify about filtered list to ui
             * @param constraint text
             * @param results filtered result
             */
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Sets the working list first, then clears ArrayAdapter's own items and refills
                // them from it in the same order, so getCount and the position lookup in getView
                // agree.
                NameListTemp = (ArrayList<TBActor1>) results.values;
                notifyDataSetChanged();
                clear();
                int NameListTemp_size = NameListTemp.size();
                for(int i=0, l=NameListTemp_size; i<l; i++)
                    add(NameListTemp.get(i));
                // After the refill, the list is told to rebuild its rows completely.
                notifyDataSetInvalidated();
            }
        }

}
