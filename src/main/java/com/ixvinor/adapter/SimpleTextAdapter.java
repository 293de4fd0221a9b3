/*
 * Lists any objects as plain text rows, each showing the item's toString. A holder kept in the
 * row's tag saves the findViewById lookup when the list view hands back an old row for reuse.
 */
package com.ixvinor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvinor.widgets.R;

import java.util.ArrayList;
import java.util.List;

public class SimpleTextAdapter<T> extends BaseAdapter {
	private Context context;
	private List<T> data = new ArrayList<>();

	public SimpleTextAdapter(Context context, List<T> data) {
		this.context = context;
		// The list passed in replaces the empty default, so it must not be null or getCount will
		// fail.
		this.data = data;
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	class HolderView {
		TextView text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HolderView holder;
		View view;

		// Only a new row is inflated; a recycled row already carries its holder in the tag.
		if (convertView == null) {
			holder = new HolderView();
			view = LayoutInflater.from(context).inflate(R.layout.item_simple_text, null);
			holder.text = view.findViewById(R.id.text);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (HolderView) view.getTag();
		}

		T item = data.get(position);
		holder.text.setText(item.toString());

		return view;
	}
}
