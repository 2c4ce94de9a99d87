package dalvovik.co.com.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import dalvovik.co.com.R;
import earn.recharge.sms.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	private static ListView loadedList(MainActivity activity, Class<?> adapter) {
		StubServer.waitUntil(() -> {
			ListView list = activity.findViewById(R.id.listView1);
			return list != null && adapter.isInstance(list.getAdapter()) && list.getChildCount() > 0;
		});
		return activity.findViewById(R.id.listView1);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void pick(MainActivity activity, String title) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getTitle().equals(title))
				assertTrue(activity.onOptionsItemSelected(item));
		}
	}

	/** Registers the number through SmsVerify, opens the main screen it starts and picks the account summary. */
	private static MainActivity accountSummaryOf(String number) throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, StubServer.register(number)).setup().get();
		loadedList(activity, CityListAdapter.class);
		pick(activity, "Account Summary");
		return activity;
	}

	@Test
	public void opensOnTheOffersAndATapOpensTheOffersLink() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView offers = loadedList(activity, CityListAdapter.class);
		assertEquals(3, offers.getCount());
		assertEquals("Install the shopping app and open it once", text(offers.getChildAt(0), R.id.descriptionid));
		assertEquals("Rs 25", text(offers.getChildAt(0), R.id.priceid));
		assertEquals("Rs 15", text(offers.getChildAt(1), R.id.priceid));
		offers.getChildAt(1).findViewById(R.id.priceid).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.button1).performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.app-host.example/offer/music", view.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void accountSummaryListsTheRegisteredNumbersLedgerAndTheMenuSwitchesBack() throws Exception {
		MainActivity activity = accountSummaryOf("9876543210");
		ListView ledger = loadedList(activity, Accuntsumadpter.class);
		assertEquals(4, ledger.getCount());
		View first = ledger.getChildAt(0);
		assertEquals("01-December-26", text(first, R.id.textView2));
		assertEquals("Joining Bonus", text(first, R.id.textView1));
		assertEquals("10", text(first, R.id.credit));
		assertEquals("0", text(first, R.id.dabit));
		assertEquals("10", text(first, R.id.balance));
		assertEquals("30", text(ledger.getChildAt(2), R.id.dabit));
		assertEquals("5", text(ledger.getChildAt(2), R.id.balance));
		pick(activity, "Offers");
		assertEquals(3, loadedList(activity, CityListAdapter.class).getCount());
	}

	@Test
	public void accountSummaryOfANumberWithNoRowsSaysNoRecordsFound() throws Exception {
		MainActivity activity = accountSummaryOf("9000000001");
		StubServer.waitUntil(() -> "No Records Found".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((ListView) activity.findViewById(R.id.listView1)).getCount());
	}
}
