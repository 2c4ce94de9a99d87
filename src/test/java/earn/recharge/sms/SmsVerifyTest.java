package earn.recharge.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import dalvovik.co.com.R;
import dalvovik.co.com.slidingmenu.MainActivity;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmsVerifyTest {

	@Test
	public void requestCodeSendsTheSixDigitCodeBySmsAndShowsTheCodeField() throws Exception {
		SmsVerify activity = StubServer.requestCode("9876543210");
		String sms = StubServer.smsTo("9876543210");
		assertTrue(sms, sms.matches("[1-9][0-9]{5}"));
		assertEquals(activity.vercode, sms);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.editText3).getVisibility());
		assertEquals("Enter Verification Code", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mistakesAreToldAndSendNothing() throws Exception {
		SmsVerify activity = StubServer.launch();
		EditText number = activity.findViewById(R.id.editText2);
		CheckBox accept = activity.findViewById(R.id.checkBox1);
		Button register = activity.findViewById(R.id.button1);
		register.performClick();
		assertEquals("Enter Mobile Number", ShadowToast.getTextOfLatestToast());
		number.setText("9876543210");
		register.performClick();
		assertEquals("Please Accept Terms & Conditions ", ShadowToast.getTextOfLatestToast());
		accept.setChecked(true);
		number.setText("98765");
		register.performClick();
		assertEquals("Enter Valid Number", ShadowToast.getTextOfLatestToast());
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		number.setText("9876543210");
		register.performClick();
		assertEquals("Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(View.GONE, activity.findViewById(R.id.editText3).getVisibility());
	}

	@Test
	public void termsAndPrivacyLinksOpenInABrowser() throws Exception {
		SmsVerify activity = StubServer.launch();
		TextView condition = activity.findViewById(R.id.textView1);
		URLSpan[] links = ((Spanned) condition.getText()).getSpans(0, condition.length(), URLSpan.class);
		assertEquals(2, links.length);
		for (URLSpan link : links) {
			link.onClick(condition);
			Intent browser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals(link.getURL(), browser.getDataString());
		}
		assertTrue(links[0].getURL().endsWith("/page/terms.html"));
		assertTrue(links[1].getURL().endsWith("/page/privacy-policy.html"));
	}

	@Test
	public void rightCodeRegistersTheNumberAndOpensTheMainScreen() throws Exception {
		Intent main = StubServer.register("9876543210");
		assertEquals("Success Fully Registred", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("9876543210", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString("mobilenum", null));
	}

	@Test
	public void failedRegistrationSavesNothingAndTheCodeCanBeSubmittedAgain() throws Exception {
		SmsVerify activity = StubServer.requestCode("9123456789");
		((EditText) activity.findViewById(R.id.editText3)).setText(StubServer.smsTo("9123456789"));
		String port = System.getProperty("http.proxyPort");
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			activity.findViewById(R.id.button1).performClick();
			StubServer.waitUntil(() -> "Try Again".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("mobilenum", null));
		activity.findViewById(R.id.button1).performClick();
		StubServer.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals("Success Fully Registred", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongCodeStartsOver() throws Exception {
		SmsVerify activity = StubServer.requestCode("9876543210");
		((EditText) activity.findViewById(R.id.editText3)).setText("000000");
		activity.findViewById(R.id.button1).performClick();
		assertEquals("Invalide Code , Try Again", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.findViewById(R.id.editText3).getVisibility());
		assertTrue(activity.findViewById(R.id.editText2).isEnabled());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
