/*
 * Backs a filterable list of members whose rows show name, contact and date of birth, with buttons
 * to text, call, open a profile or open WhatsApp for that member. The constructor copies the given
 * list twice: MainList stays the full source for filtering, and NameListTemp is what getView binds
 * by position. DataFilter matches each member's toString against the query, and publishResults
 * replaces NameListTemp and refills the adapter with the matches. The call button stores the
 * chosen number in the shared ContactNumber field, which showBox and its Call button read later,
 * so that field must be set before showBox runs.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Todays_Birthday1;

import android.app.Activity;
import android.app.AlertDialog;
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

public class TBActorAdapter3 extends ArrayAdapter<TBActor3> {

	/**
	 * Static, so shared by every adapter instance. getView adds a name and its contact only when
	 * the name is not yet present, which keeps the two lists index-aligned.
	 */
	static ArrayList<String> namearray = new ArrayList<String>();
	static ArrayList<String> contactarray = new ArrayList<String>();

	String ContactNumber = "";

	public DataFilter nameDataFilter;

	/**
	 * Rows currently shown. getView reads it by position, and publishResults replaces it with each
	 * filter result.
	 */
	public ArrayList<TBActor3> NameListTemp = new ArrayList<TBActor3>();

	/**
	 * Unfiltered copy taken at construction. Filtering always searches this list, so an empty
	 * query brings back every member.
	 */
	public ArrayList<TBActor3> MainList;

	public TBActorAdapter3(Context context, int textViewResourceId,
						   ArrayList<TBActor3> namelist) {
		super(context, textViewResourceId, namelist);
		NameListTemp.addAll(namelist);

		this.MainList = new ArrayList<TBActor3>();
		this.MainList.addAll(namelist);
	}

	@Override
	public Filter getFilter() {

		// Created once and reused, so every getFilter call returns the same filter.
		if (nameDataFilter == null)
			nameDataFilter = new DataFilter();

		return nameDataFilter;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		try {
			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder in its tag, so the view lookups run
			// only when a row is first inflated.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.birthdayrow, null);

				holder = new ViewHolder();
				holder.SubjectName = convertView
						.findViewById(R.id.textViewName);

				holder.tvContact = convertView
						.findViewById(R.id.textViewContact);

				holder.date = convertView
						.findViewById(R.id.date);

				holder.imgcall = convertView
						.findViewById(R.id.imgcall);

				holder.imgmessage = convertView
						.findViewById(R.id.imgmessage);

				holder.imgprofile = convertView
						.findViewById(R.id.imgprofile);

				holder.imgwhatsapp = convertView
						.findViewById(R.id.imgwhatsapp);


				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Reads from NameListTemp rather than the adapter's own items, so it reflects the
			// latest filter result.
			final TBActor3 subjects = NameListTemp.get(position);

			holder.SubjectName.setText(subjects.getName());
			holder.tvContact.setText(subjects.getContact());
			holder.date.setText(subjects.getDob());

			if (!namearray.contains(subjects.getName())) {
				namearray.add(subjects.getName());
				contactarray.add(subjects.getContact());
			}

			Log.e("namearray", "" + namearray);
			Log.e("contactarray", "" + contactarray);

			holder.imgmessage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String id = subjects.getId();
					String contact = subjects.getContact();
					String name = subjects.getName();

					String trimmedContact = contact.trim();
					String num = "";
					// Only the first of several comma-separated numbers is used
					if (trimmedContact.contains(",")) {
						num = contact.split(",")[0];
					} else {
						num = trimmedContact.trim();
					}

					// A contact stored as the sentinel text gets a toast instead of the messaging
					// screen.
					if (!num.equals("Number Is Not Available")) {

						Intent sendIntent = new Intent(Intent.ACTION_VIEW);
						sendIntent.putExtra("address", num);
						sendIntent.putExtra("sms_body", "");
						sendIntent.setType("vnd.android-dir/mms-sms");
						getContext().startActivity(sendIntent);
					} else {
						Toast.makeText(getContext(),
								"Number Is Not Available", Toast.LENGTH_SHORT)
								.show();
					}
				}
			});

			holder.imgcall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String id = subjects.getId();
					ContactNumber = subjects.getContact();

					String num = ContactNumber.trim();
					if (num.contains(",")) {
						num = ContactNumber.split(",")[0];

					} else {
						num = ContactNumber.trim();
					}

					// Length is measured on the untrimmed full contact. Above 12 characters, only
					// the part before the first comma is offered; exactly 10 or 11 characters is
					// offered unchanged; any other length, such as 9 or 12, shows the not-found
					// box. For example "1234567890,0987654321" (21 characters) offers
					// "1234567890".
					if (ContactNumber.length() > 12) {
						ContactNumber = num;

						showBox("Call :", ContactNumber.trim());

					} else {
						if (ContactNumber.length() != 10
								&& ContactNumber.length() != 11) {

							showBox("Number Not Found",
									"Number Is Not Available");

						} else {

							showBox("Call :", ContactNumber.trim());
						}
					}
				}

			});

			holder.imgprofile.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View v) {

					String id1 = subjects.getId();
					String contact1 = subjects.getContact();

					Intent intent = new Intent(getContext(), Profile.class);
					intent.putExtra("userId", id1);
					intent.putExtra("contact", contact1);

					getContext().startActivity(intent);

				}
			});

			holder.imgwhatsapp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String whatcontact = subjects.getContact();

					// Only an all-digit contact opens WhatsApp, prefixed with +91. A contact
					// holding a comma, space or plus sign fails the match, and the tap does
					// nothing.
					if (whatcontact.matches("\\d+")) {
						try {
							Uri mUri = Uri.parse("whatsapp://send?phone=+91" + whatcontact);
							Intent sendIntent = new Intent(Intent.ACTION_VIEW, mUri);
							getContext().startActivity(sendIntent);

						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
							Toast.makeText(getContext(), "WhatsApp not installed.", Toast.LENGTH_SHORT).show();
						}
					}
				}

			});

		} catch (Exception ex) {
			// Any failure while binding is logged, and the row is returned as far as it was bound.
			Log.e("TBActorAdapter3", "row " + position + " not bound", ex);
		}
		return convertView;
	}

	public class ViewHolder {
		TextView SubjectName;
		TextView date;
		ImageView imgprofile,imgcall, imgmessage,imgwhatsapp;
		TextView tvContact;
	}

	private class DataFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence chars) {
			// The query is lowercased and matched as a substring of each member's lowercased
			// toString, so matching ignores case. An empty query returns MainList itself.
			chars = chars.toString().toLowerCase();
			FilterResults result = new FilterResults();
			if (chars != null && chars.toString().length() > 0) {
				ArrayList<TBActor3> filteredItems = new ArrayList<TBActor3>();

				for (int i = 0, l = MainList.size(); i < l; i++) {
					TBActor3 Schedule = MainList.get(i);

					if (Schedule.toString().toLowerCase()
							.contains(chars)) {
						filteredItems.add(Schedule);
					}
				}
				result.count = filteredItems.size();
				result.values = filteredItems;
			} else {
				synchronized (this) {
					result.values = MainList;
					result.count = MainList.size();
				}
			}
			return result;
		}

		@Override
		protected void publishResults(CharSequence chars,
									  FilterResults results) {

			// NameListTemp becomes the result list. The adapter's own items are then cleared and
			// refilled from it, so getCount matches what getView reads.
			NameListTemp = (ArrayList<TBActor3>) results.values;
			notifyDataSetChanged();
			clear();
			for (int i = 0, l = NameListTemp.size(); i < l; i++) {
				add(NameListTemp.get(i));
			}
			notifyDataSetInvalidated();
		}
	}

	void showBox(String title, String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
		alert.setTitle(title);
		alert.setCancelable(true);
		// Only the sentinel message gets a plain box. Otherwise the dialog shows the ContactNumber
		// field, not the message argument, and adds a Call button.
		if (message.equals("Number Is Not Available")) {
			alert.setMessage(message);
		} else {
			alert.setMessage("Contact No. :" + ContactNumber);
			alert.setNegativeButton("Call", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					String dialurl = "tel:" + ContactNumber.trim();
					Intent callintent = new Intent(Intent.ACTION_CALL);
					callintent.setData(Uri.parse(dialurl));

					// Without CALL_PHONE granted, the tap requests it and returns without dialing,
					// so the user must tap Call again after granting.
					if (ActivityCompat.checkSelfPermission(getContext(), "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
						askPermission();
						return;
					}
					getContext().startActivity(callintent);
				}
			});
		}

		alert.setPositiveButton("Cancel", null);
		alert.show();
	}

	public void askPermission() {
		// Runtime permission requests exist only from API 23; earlier versions grant at install.
		// The cast requires the adapter to be built with an Activity context, and request code
		// 2222 comes back to that activity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String permission = "android.permission.CALL_PHONE";

			int res = ActivityCompat.checkSelfPermission(getContext(), permission);
			if (res != PackageManager.PERMISSION_GRANTED) {
				String[] PERMISSIONS = {
						"android.permission.CALL_PHONE"
				};

				ActivityCompat.requestPermissions((Activity) getContext(), PERMISSIONS, 2222);
			}

		}
	}

}
