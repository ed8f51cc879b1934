/*
 * Shows a list of YoutubeVideo items using the row_video layout and reuses recycled rows. For each
 * row it hands the item, plus localized hour, minute and second labels, to a YoutubeWrapper.
 */
package com.jalverix.android.duonews.video;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jalverix.android.slovar.R;

import java.util.ArrayList;

public class YoutubeAdapter extends ArrayAdapter<YoutubeVideo> {

	ArrayList<YoutubeVideo>	model	= new ArrayList<YoutubeVideo>();
	Activity				context;

	public YoutubeAdapter(Activity context, ArrayList<YoutubeVideo> model) {
		super(context, R.layout.row_video, model);
		this.context = context;
		this.model = model;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		YoutubeWrapper wrapper = null;
		View row = convertView;
		// A new row gets a wrapper stored as its tag, so a recycled row reuses that wrapper
		// instead of building another. Both paths then fill the wrapper for this position.
		if (row == null) {

			LayoutInflater inflater = context.getLayoutInflater();
			row = inflater.inflate(R.layout.row_video, null);
			wrapper = new YoutubeWrapper(row);
			row.setTag(wrapper);
			wrapper.populateFrom(getItem(position), context.getString(R.string.time_h), context.getString(R.string.time_m), context.getString(R.string.time_s));
		}
		else {
			wrapper = (YoutubeWrapper) row.getTag();
			wrapper.populateFrom(getItem(position), context.getString(R.string.time_h), context.getString(R.string.time_m), context.getString(R.string.time_s));

		}
		return row;
	}

}
