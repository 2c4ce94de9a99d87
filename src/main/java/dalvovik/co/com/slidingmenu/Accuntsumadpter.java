/*
 * Binds each Accountsumdata in the list to one row of the layout passed in, writing its five
 * strings into fixed text views.
 */
package dalvovik.co.com.slidingmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dalvovik.co.com.R;

import java.util.List;

public class Accuntsumadpter extends ArrayAdapter<Accountsumdata> {
	String path;
	String type;
	private int resource;
	private LayoutInflater inflater;
	Context context;
	List<Accountsumdata> objects;

	public Accuntsumadpter(Context ctx,
			int resourceId,
			List<Accountsumdata> objects
			) {
		super(ctx, resourceId, objects);
		resource = resourceId;
		inflater = LayoutInflater.from(ctx);
		context = ctx;
		this.objects = objects;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Every call inflates a new row and does not use convertView, so nothing from an earlier
		// row carries over.
		convertView = inflater.inflate(resource, null);
		final Accountsumdata entry = objects.get(position);
		TextView credit = convertView.findViewById(R.id.credit);
		// The row layout must define all five ids used here, with the debit view under R.id.dabit.
		// A missing id makes findViewById return null, and the setText below then throws.
		TextView debit = convertView.findViewById(R.id.dabit);
		TextView balance = convertView.findViewById(R.id.balance);
		TextView desc = convertView.findViewById(R.id.textView1);
		TextView date = convertView.findViewById(R.id.textView2);

		credit.setText(entry.getcredit());
		debit.setText(entry.getdebit());
		balance.setText(entry.getbalance());
		desc.setText(entry.getdesc());
		date.setText(entry.getdate());

		return convertView;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public int getPosition(Accountsumdata item) {
		return super.getPosition(item);
	}
}
