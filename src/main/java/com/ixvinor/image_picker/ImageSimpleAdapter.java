/*
 * Shows a grid of images, one per data item, that cannot be edited, with no add cell and no delete
 * handling. Each item's toString goes straight to Glide with a grey placeholder, the same drawable
 * on error, and a center crop. The list is the one given to the constructor and is never copied.
 */
package com.ixvinor.image_picker;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvinor.widgets.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class ImageSimpleAdapter<T> extends BaseAdapter {
	private Activity activity;
	private List<T> data;
	RequestOptions requestOptions;


	public ImageSimpleAdapter(Activity activity, List<T> data) {
		this.activity = activity;
		this.data = data;
		requestOptions = new RequestOptions();
		requestOptions.placeholder(R.drawable.default_img_grey);
		requestOptions.error(R.drawable.default_img_grey);
		requestOptions.centerCrop();
	}

	/**
	 * Returns the constructor's list, so changes made through it appear only after
	 * notifyDataSetChanged.
	 */
	public List<T> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	static class ViewHolder {
		ImageView img;
		View delete;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		// New rows are inflated and tagged with their holder, and recycled rows reuse it; only the
		// image view is looked up.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_image_simple, null);
			holder.img = view.findViewById(R.id.image);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// Each bind starts a fresh load into the reused image view, which shows the placeholder
		// until the new image arrives.
		Glide.with(activity).setDefaultRequestOptions(requestOptions).load(data.get(position).toString()).into(holder.img);
		return view;
	}

}
