/*
 * Fetches office-bearer records as JSON over HTTP on a background thread and lists them in a
 * RecyclerView through CartListAdapter. onCreate sets up the RecyclerView and starts
 * JSONAsyncTask_Office_Bearers. Its doInBackground fills SubjectList with BoardActor objects. Its
 * onPostExecute runs back on the UI thread and either wraps that list in a new adapter or shows a
 * toast when nothing could be loaded.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.fwishlist;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.R;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.boardmembers.BoardActor;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.office_bearers.e_commitee.E_Commitee_Actor;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.office_bearers.e_commitee.E_Commitee_ActorAdapter;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WishList extends AppCompatActivity {

	E_Commitee_ActorAdapter adapter1;
	ListView listviewexecutivebody;
	ArrayList<E_Commitee_Actor> SubjectList1 = new ArrayList<>();
	E_Commitee_Actor subjects1;
	String ContactNumber1 = "", contact11 = "";

	RecyclerView recyclerView;
	CartListAdapter adapter;
	RecyclerView.LayoutManager layoutManager;


	/**
	 * Filled by the background task and handed to CartListAdapter as the same instance, so the
	 * adapter shows exactly this list.
	 */
	ArrayList<BoardActor> SubjectList = new ArrayList<>();

	BoardActor subjects;

	String	ContactNumber="",
			contact1="";
	public static String post1="";

	public static TextView mealTotalText,tv_total;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wish_list2);

		//build the recyclerview
		recyclerView = findViewById(R.id.recyclerView1);

		// Vertical, non-reversed layout; onPostExecute replaces it with its own
		// LinearLayoutManager once data arrives.
		layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);


		recyclerView.setLayoutManager(layoutManager);
		// Keeps the list out of nested scrolling, so a scrolling parent moves it as a whole.
		recyclerView.setNestedScrollingEnabled(false);

		new JSONAsyncTask_Office_Bearers().execute("http://www.association-app.example/app/getofficebearer.php");


	}

	class JSONAsyncTask_Office_Bearers extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Runs on the UI thread before the request starts, emptying the list that a current
			// adapter may still be showing.
			SubjectList.clear();

		}

		@Override
		protected Boolean doInBackground(String... urls) {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			try {
				HttpGet httpget = new HttpGet(urls[0]);
				HttpResponse response = httpclient.execute(httpget);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				// A new list instance is created before the status check, so a non-200 reply
				// leaves an empty list and the method falls through to return false.
				SubjectList = new ArrayList<>();
				if (statusCode == 200) {
					HttpEntity entity = response.getEntity();
					String data = EntityUtils.toString(entity);
					JSONObject jsonObject = new JSONObject(data);
					// Expects a top-level object whose "success" key holds an array. A missing
					// key, or a missing field in any element, throws JSONException; that aborts
					// the whole parse and yields false.
					JSONArray jsonArray = jsonObject.getJSONArray("success");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject c = jsonArray.getJSONObject(i);
						String id = c.getString("id").trim();
						String postname = c.getString("postname").trim();
						String name = c.getString("uname").trim();
						String contact = c.getString("contact").trim();
						String cstatus = c.getString("combinestatus").trim();
						Log.e("post",""+postname);
						// Blank values and the literal text "null" become a single space, so the
						// row shows an empty field; cstatus is only trimmed.
						if (postname == null || postname.trim().equals("") || postname.equals("null")){
							postname = " ";
						}if (name == null || name.trim().equals("") || name.equals("null")){
							name = " ";
						}if (contact == null || contact.trim().equals("") || contact.equals("null")){
							contact = " ";
						}

						// A failure while building one BoardActor is logged and skipped, so the
						// rest of the array still loads.
						try {

							subjects = new BoardActor(id.trim(), postname.trim(),name.trim(),contact.trim(),cstatus.trim());

							SubjectList.add(subjects);

						}catch (Exception e){
							Log.w("CatchError","Error in adapter");
						}
					}
					// Only a 200 reply whose JSON parsed completely returns true; any caught
					// exception or other status code reaches the false return after the finally
					// block.
					return true;
				}



			} catch (ParseException e1) {
				e1.printStackTrace();
			} catch (IOException ioe){

				ioe.printStackTrace();
			} catch (JSONException j) {

				j.printStackTrace();
			} finally {
				// Releases the client's connections whether the request succeeded, threw, or
				// returned early.
				httpclient.getConnectionManager().shutdown();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result == false) {
				Toast.makeText(WishList.this,"Details Not Found", Toast.LENGTH_SHORT).show();
			}
			if (result == true) {
				try {
					// SubjectList is read here on the UI thread only after doInBackground has
					// finished writing it.
					adapter = new CartListAdapter(WishList.this, SubjectList);

					RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
					recyclerView.setLayoutManager(mLayoutManager);
					recyclerView.setItemAnimator(new DefaultItemAnimator());
					recyclerView.addItemDecoration(new DividerItemDecoration(WishList.this, LinearLayoutManager.VERTICAL));

					recyclerView.setAdapter(adapter);




				}catch (Exception e) {
					Log.w("ChatchError","Error in Member Adapter Adapter");
				}
			}

		}
	}

}
