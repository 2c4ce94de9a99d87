/*
 * Shows the account statement for the saved mobile number as a list. Creating the view starts a
 * background task that posts the number to a server script, parses the JSON array reply into
 * Accountsumdata rows and hands them to an Accuntsumadpter. The number comes from the default
 * shared preferences under mobilenum, which SmsVerify writes after registration. A progress dialog
 * blocks the screen until the reply is handled, and a toast reports a failed request or an empty
 * result.
 */
package dalvovik.co.com.slidingmenu;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import dalvovik.co.com.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountSummeryFragment extends Fragment {
	private ListView listView;
	/**
	 * Rows built from the server reply. The list is created on each onCreateView before the task
	 * starts, so onPostExecute has a list to append to.
	 */
	List<Accountsumdata> list;
	
	int type;
	private SharedPreferences prefs;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_account,
				container, false);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		listView = rootView.findViewById(R.id.listView1);
		list = new ArrayList<Accountsumdata>();
		// The task must start after prefs and listView are set, because doInBackground reads prefs
		// and onPostExecute writes to listView.
		new JSONParse (getActivity()).execute();
		
		
		return rootView;
	}
	/**
	 * Posts uid and type as a form-encoded body and returns the whole reply with a newline after
	 * each line. Any failure in encoding, connecting or reading gives an empty string instead of
	 * an exception.
	 */
	public String getdata(String num){

	    String readLine = ""; 
	    BufferedReader streamReader2=null;
	    try {
	        String data1 = URLEncoder.encode("uid", "UTF-8") + "=" +
	                URLEncoder.encode(num, "UTF-8");
	        data1 +=  "&" + URLEncoder.encode("type", "UTF-8") +"=" +
	                URLEncoder.encode(String.valueOf(type), "UTF-8");
	       
	       
	        URL url = new URL("http://www.app-host.example/Androidapp/accountsummery.php");
	        URLConnection conn = url.openConnection();
	        conn.setDoOutput(true);
	        OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
	        wr.write(data1);
	        wr.flush();
	        streamReader2 = new BufferedReader(new InputStreamReader(conn.getInputStream()));

	        // Read Server Response
	        StringBuilder sb = new StringBuilder();
	        while((readLine = streamReader2.readLine())!= null)
	        {
	            sb.append(readLine+"\n");
	        }
	        readLine = sb.toString();

	    } catch (Exception e) {
	        readLine = "";
	    } finally {
	        try {
	            streamReader2.close();
	        } catch (Exception e) {
	        }
	    }


	    return readLine;

	}
	private class JSONParse extends AsyncTask<String, String, String> {

		Context context;
		private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Getting data ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

        }public JSONParse (Context ctx   ) {
          	 context = ctx;
          	
            }
        

        @Override
        protected String doInBackground(String... args) {
           // Runs off the UI thread. Before registration this sends an empty uid, because the
           // preference default is an empty string.
           return getdata(prefs.getString("mobilenum", ""));
        }

        @Override
        protected void onPostExecute(String response) {
        	Log.e("response", response);
        	
        	if(!response.equals("null")){
        	 try {
				JSONArray jArray = new JSONArray(response);
				Log.e("length" ,String.valueOf(jArray.length()));
				for(int j=0;j<jArray.length();j++){
					JSONObject json = jArray.getJSONObject(j);
					// The date key is the literal SQL expression text, so the server must name the
					// column exactly that. A missing key throws JSONException, which stops the
					// loop before the adapter is set, so rows already added are never shown.
					list.add(new Accountsumdata(json.getString("particulars"),json.getString("DATE_FORMAT(created, '%d-%M-%y')") ,
							json.getString("credit"), json.getString("debit"),
							json.getString("balance") ));
				}
				
	           listView.setAdapter(new Accuntsumadpter(getActivity(), R.layout.rowitemaccsumarry,
                       list));
        	 } catch (JSONException e1) {
				e1.printStackTrace();
			}
			}
        	pDialog.dismiss();
        	// An empty response makes the JSONArray parse above throw, so it ends here as Try
        	// Again. A reply that parsed to zero rows, or failed to parse, leaves the list view
        	// with a count of 0 and shows No Records Found.
        	if(response.equals("")){
        		Toast.makeText(getActivity(), "Try Again", Toast.LENGTH_LONG).show();
        	}else if(listView.getCount() == 0){
        		Toast.makeText(getActivity(), "No Records Found", Toast.LENGTH_LONG).show();
        	}
		
        }
    }
}
