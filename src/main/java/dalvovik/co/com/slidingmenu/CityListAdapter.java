/*
 * Renders each Detailslist offer as a row with an image loaded from its URL, a description and a
 * price. A tap on any of the three opens a small dialog. The dialog's button opens the offer's
 * viewlink through an ACTION_VIEW intent and then closes the dialog. The listeners capture that
 * row's offer, so the link opened belongs to the row that was tapped.
 */
package dalvovik.co.com.slidingmenu;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;

import dalvovik.co.com.R;

import java.util.List;

public class CityListAdapter extends ArrayAdapter<Detailslist> {
	String path;
	String type;
	private int resource;
	private LayoutInflater inflater;
	Context context;
	List<Detailslist> objects;

	public CityListAdapter(Context ctx,
			int resourceId,
			List<Detailslist> objects
			) {
		super(ctx, resourceId, objects);
		resource = resourceId;
		inflater = LayoutInflater.from(ctx);
		context = ctx;
		this.objects = objects;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		convertView = inflater.inflate(resource, null);
		// Declared final so the click listeners below can capture it. Each listener keeps the
		// offer for its own position.
		final Detailslist offer = objects.get(position);
		ImageView image = convertView.findViewById(R.id.offerimage);
		
		// Ion fetches the image from the URL string off the main thread and shows the launcher
		// icon until the image arrives.
		Ion.with(image).placeholder(R.drawable.ic_launcher).load(offer.getimage());
		TextView desc = convertView.findViewById(R.id.descriptionid);
		TextView price = convertView.findViewById(R.id.priceid);
		desc.setText(offer.getdesc());
		price.setText(offer.getprice());
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new dialog is built on each tap from the adapter's context.
				// requestWindowFeature has to come before setContentView for the title bar to be
				// removed.
				final Dialog dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
				dialog.setContentView(R.layout.dialog);

				Button dialogButton = dialog.findViewById(R.id.button1);
				// opens the offer link and closes the dialog
				dialogButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Uri.parse does not check the link. If no app can handle the resulting
						// intent, startActivity throws ActivityNotFoundException.
						Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(offer.getviewlink()));
						 context.startActivity(browser);
						dialog.dismiss();
					}
				});

				dialog.show();
				
			}
		});
		// Description and price taps build the same dialog as the image tap, so any change to the
		// dialog has to be made in all three listeners.
		desc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
				dialog.setContentView(R.layout.dialog);

				Button dialogButton = dialog.findViewById(R.id.button1);
				// opens the offer link and closes the dialog
				dialogButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(offer.getviewlink()));
						 context.startActivity(browser);
						dialog.dismiss();
					}
				});

				dialog.show();
				
			}
		});
		price.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
				dialog.setContentView(R.layout.dialog);

				Button dialogButton = dialog.findViewById(R.id.button1);
				// opens the offer link and closes the dialog
				dialogButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(offer.getviewlink()));
						 context.startActivity(browser);
						dialog.dismiss();
					}
				});

				dialog.show();
				
			}
		});
		
		

		return convertView;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public int getPosition(Detailslist item) {
		return super.getPosition(item);
	}
}
