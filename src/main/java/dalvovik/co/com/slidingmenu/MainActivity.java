package dalvovik.co.com.slidingmenu;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import dalvovik.co.com.R;

public class MainActivity extends Activity {
	static final int OFFERS = 0;
	static final int ACCOUNT_SUMMERY = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		if (savedInstanceState == null)
			displayView(OFFERS);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, OFFERS, Menu.NONE, "Offers");
		menu.add(Menu.NONE, ACCOUNT_SUMMERY, Menu.NONE, "Account Summary");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == OFFERS || item.getItemId() == ACCOUNT_SUMMERY) {
			displayView(item.getItemId());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void displayView(int position) {
		Fragment fragment = position == OFFERS ? new OffersFragment() : new AccountSummeryFragment();
		getFragmentManager().beginTransaction()
				.replace(R.id.frame_container, fragment).commit();
	}
}
