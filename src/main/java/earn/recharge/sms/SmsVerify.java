/*
 * Registers a mobile number in two taps of one button. The first tap generates a six-digit code
 * and asks a server script to text it to the number. The second compares what the user typed with
 * that code and, on a match, registers the number with another script. The codeSent flag switches
 * the button between these steps; it is set only after the send reply contains 1701 and cleared on
 * a failed send or a wrong code. After a non-empty registration reply, the number is saved as
 * mobilenum and MainActivity replaces this screen.
 */
package earn.recharge.sms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import dalvovik.co.com.R;
import dalvovik.co.com.slidingmenu.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.SecureRandom;

public class SmsVerify extends Activity{
	EditText number , verification;
	CheckBox accept;
	private SharedPreferences prefs;
	String vercode;
	Button register;
	TextView condition;
	int type ;
	/**
	 * While false the button sends a code, and while true it checks one. It starts false, so the
	 * first tap sends.
	 */
	boolean codeSent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smsverify);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		verification = findViewById(R.id.editText3);
		number = findViewById(R.id.editText2);
		accept = findViewById(R.id.checkBox1);
		condition = findViewById(R.id.textView1);
		register = findViewById(R.id.button1);
		register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(codeSent == false){
				// Checks run in this order, each with its own toast: non-empty number, accepted
				// terms, a live network, then exactly ten characters. A new code is drawn before
				// the length test, so an eleven-character entry still replaces vercode without
				// sending anything.
				if(!number.getText().toString().equals("")){
					if(accept.isChecked()){
					if(isNetworkAvailable(getApplicationContext())){
						int min = 100000;
						int max = 900000;
						SecureRandom r = new SecureRandom();
						// six-digit code from 100000 to 999999
						vercode = String.valueOf(r.nextInt(max) + min);
						if(number.getText().toString().length() == 10)
						new JSONParse(SmsVerify.this , number.getText().toString() , vercode ).execute();
						else
							Toast.makeText(SmsVerify.this, "Enter Valid Number", Toast.LENGTH_SHORT).show();
					}else
						Toast.makeText(SmsVerify.this, "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
					}else
						Toast.makeText(SmsVerify.this, "Please Accept Terms & Conditions ", Toast.LENGTH_SHORT).show();
				}else
					Toast.makeText(SmsVerify.this, "Enter Mobile Number", Toast.LENGTH_SHORT).show();
				
			}else{
				// Exact string comparison with the stored code, so extra spaces around the typed
				// digits fail the match. A match starts registration without changing codeSent.
				if(verification.getText().toString().equals(vercode)){
					new Register(SmsVerify.this, number.getText().toString()).execute();
				}else{
				// A wrong code returns to the send step: the number and checkbox become editable
				// again and the code field is hidden, so the next tap draws and sends a fresh
				// code.
				codeSent = false;
				number.setEnabled(true);
				accept.setEnabled(true);
				verification.setVisibility(View.GONE);
				Toast.makeText(SmsVerify.this, "Invalide Code , Try Again", Toast.LENGTH_SHORT).show();
				}
			}
			}
		});
		String acondition ="<a href=\"http://www.app-host.example/page/terms.html\">Terms & Conditions</a>"
				+ " And " + "<a href=\"http://www.app-host.example/page/privacy-policy.html\">Privacy Policy</a>";
		condition.setText(Html.fromHtml(acondition));
		// LinkMovementMethod makes the two anchors built from the HTML string respond to taps and
		// open their links.
		condition.setMovementMethod(LinkMovementMethod.getInstance());
		// Hides the soft keyboard whenever either text field loses focus.
		number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus)
				hideKeyboard(v);
				 
			}
			});
		verification.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus)
				hideKeyboard(v);
				 
			}
			});
	}
	public void hideKeyboard(View view){
		InputMethodManager imm =(InputMethodManager)getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Uses the window token of the field that lost focus; flag 0 passes no extra hide
		// conditions.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	public static boolean isNetworkAvailable(Context c) {
		ConnectivityManager connectivityManager 
		= (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Returns false both when there is no active network (getActiveNetworkInfo gives null) and
		// when one exists but is not connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	

	/**
	 * Posts num, type and pin to the registration script, where pin is the code the user has just
	 * matched. Returns the reply with a newline after each line, or an empty string on any
	 * exception.
	 */
	public String reggetdata(String num){

	    String readLine = ""; 
	    BufferedReader streamReader2=null;
	    try {
	        String data1 = URLEncoder.encode("num", "UTF-8") + "=" +
	                URLEncoder.encode(num, "UTF-8");
	        data1 +=  "&" + URLEncoder.encode("type", "UTF-8") +"=" +
	                URLEncoder.encode(String.valueOf(type), "UTF-8");
	        data1 +=  "&" + URLEncoder.encode("pin", "UTF-8") +"=" +
	                URLEncoder.encode(String.valueOf(vercode), "UTF-8");
	       
	        URL url = new URL("http://www.app-host.example/Androidapp/regnum.php");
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
	            // If the request failed before the reader was created, the reader is still null
	            // here, and the empty catch takes the resulting exception.
	            streamReader2.close();
	        } catch (Exception e) {
	        }
	    }


	    return readLine;

	}
	/**
	 * Posts num, type and message to the SMS script. JSONParse passes the generated code as the
	 * message, so the text sent is the bare six digits. A failure returns an empty string, which
	 * does not contain 1701 and so counts as a failed send.
	 */
	public String getdata(String num , String message ){

	    String readLine = ""; 
	    BufferedReader streamReader2=null;
	    try {
	        String data1 = URLEncoder.encode("num", "UTF-8") + "=" +
	                URLEncoder.encode(num, "UTF-8");
	        data1 +=  "&" + URLEncoder.encode("type", "UTF-8") +"=" +
	                URLEncoder.encode(String.valueOf(type), "UTF-8");
	        data1 +=  "&" + URLEncoder.encode("message", "UTF-8") +"=" +
	                URLEncoder.encode(message, "UTF-8");
	        URL url = new URL("http://www.app-host.example/Androidapp/indiasms.php");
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
        String num , message;
		Context context;
		private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(SmsVerify.this);
            pDialog.setMessage("Please Wait ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

        }public JSONParse (Context ctx , String num , String message ) {
          	 context = ctx;
          	 this.num = num;
          	 this.message = message;
            }
        

        @Override
        protected String doInBackground(String... args) {
           return getdata(num , message);
        }

        @Override
        protected void onPostExecute(String response) {
        	pDialog.dismiss();
        	
        	Log.e("Response" , response);
        	// Success is judged only by the reply containing 1701 somewhere, with no parsing. On
        	// success the number and checkbox are locked, so the code stays tied to the number it
        	// was sent to.
        	if(response.contains("1701")){
        		number.setEnabled(false);
				accept.setEnabled(false);
				verification.setVisibility(View.VISIBLE);
				register.setText("Submit Code");
				Toast.makeText(SmsVerify.this, "Enter Verification Code", Toast.LENGTH_LONG).show();
				codeSent = true;
        	}else{
        		codeSent = false;
        		Toast.makeText(SmsVerify.this, "Try Again", Toast.LENGTH_LONG).show();
        	}
           	
        	
			}
    }

	private class Register extends AsyncTask<String, String, String> {
        String num , message;
		Context context;
		private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(SmsVerify.this);
            pDialog.setMessage("Register Your Number ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

        }public Register (Context ctx , String num  ) {
          	 context = ctx;
          	 this.num = num;
            }
        

        @Override
        protected String doInBackground(String... args) {
           return reggetdata(num);
        }

        @Override
        protected void onPostExecute(String response) {
        	pDialog.dismiss();
        	
        	Log.e("Response" , response);
        	// An empty reply means the request failed or the body was empty. Any other reply,
        	// whatever it says, is taken as a successful registration.
        	if(response.equals("")){
        		Toast.makeText(SmsVerify.this, "Try Again", Toast.LENGTH_LONG).show();
        		return;
        	}
        	Toast.makeText(SmsVerify.this, "Success Fully Registred", Toast.LENGTH_LONG).show();
        	// commit writes synchronously, so the number is stored before MainActivity starts.
        	// AccountSummeryFragment reads this same key.
        	prefs.edit().putString("mobilenum", num)
			.commit();
        	Intent i = new Intent(SmsVerify.this,MainActivity.class);
        	startActivity(i);
        	// finish removes this screen, so pressing Back from MainActivity does not return to
        	// verification.
        	finish();
		
        }
    }
}
