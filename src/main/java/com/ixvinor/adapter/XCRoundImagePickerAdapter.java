/*
 * Backs a grid of picked images that ends with an "add" cell and gives each image a delete button.
 * Callers add entries with addPath, which respects the optional max, and read the live list
 * through getPaths. getCount decides whether the add cell exists, getView draws either that cell
 * or an image, and onClick removes the entry whose position was stored on the delete button. Each
 * entry's toString is treated as a path under host, a web address, or a local file.
 */
package com.ixvinor.adapter;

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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class XCRoundImagePickerAdapter<T> extends BaseAdapter implements View.OnClickListener {
	private Activity context;
	private List<T> paths = new ArrayList<>();
	private boolean deleteAble = true;
	private boolean addAble = true;
	/**
	 * The value -1 means no limit; any other value caps both addPath and the add cell.
	 */
	private int max = -1;
	RequestOptions requestOptions;
	/**
	 * When set, it is prefixed to every entry's text and takes precedence over the web and file
	 * checks.
	 */
	private String host = null;


	public XCRoundImagePickerAdapter(Activity context) {
		this.context = context;
		requestOptions = new RequestOptions();
		requestOptions.placeholder(R.drawable.add_photo);
		requestOptions.error(R.drawable.add_photo);
	}

	/**
	 * Returns the adapter's own list, so outside edits appear only after notifyDataSetChanged.
	 */
	public List<T> getPaths() {
		return paths;
	}


	public void addPath(T path) {
		// Once the list is full, the path is dropped silently and nothing is redrawn.
		if (max != -1 && paths.size() >= max) {
			return;
		}
		paths.add(path);
		notifyDataSetChanged();
	}

	static class ViewHolder {
		ImageView img;
		View delete;
	}

	/**
	 * This setter and the next three do not call notifyDataSetChanged, so their effect shows only
	 * when rows are next drawn.
	 */
	public void setDeleteAble(boolean deleteAble) {
		this.deleteAble = deleteAble;
	}

	public void setAddAble(boolean addAble) {
		this.addAble = addAble;
	}


	public void setMax(int max) {
		this.max = max;
	}

	public void setHost(String host) {
		this.host = host;
	}

	@Override
	public int getCount() {
		// The add cell appears while there are fewer paths than max, and always with max -1. For
		// example, max 3 with 2 paths gives 3 cells.
		if (addAble && (max == -1 || paths.size() < max)) {
			return paths.size() + 1;
		}
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		// The adapter exposes no items; entries are read through getPaths.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_xcround_image_pick, null);
			holder.img = view.findViewById(R.id.image);
			holder.delete = view.findViewById(R.id.delete);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// The add cell is the position just past the last entry, and it exists only when getCount
		// counted it.
		if (position == paths.size()) {
			holder.delete.setVisibility(View.INVISIBLE);
			Glide.with(context).setDefaultRequestOptions(requestOptions).load(R.drawable.post_add).into(holder.img);
		} else {
			holder.delete.setVisibility(View.VISIBLE);
			T path = paths.get(position);
			if (host != null) {
				Glide.with(context).setDefaultRequestOptions(requestOptions).load(host + path.toString()).into(holder.img);
			} else if (path.toString().startsWith("http://") || path.toString().startsWith("https://") || path.toString().startsWith("www")) {
				Glide.with(context).setDefaultRequestOptions(requestOptions).load(path.toString().startsWith("www") ? "http://" + path : path.toString()).into(holder.img);
			} else {
				// Any other text is treated as a local file path.
				Glide.with(context).setDefaultRequestOptions(requestOptions).load(new File(path.toString())).into(holder.img);
			}
			holder.delete.setOnClickListener(this);
			// The tag is the row's current position. Removal calls notifyDataSetChanged, so rows
			// are redrawn and the tags move to the shifted positions.
			holder.delete.setTag(position);
			if (deleteAble) {
				holder.delete.setVisibility(View.VISIBLE);
			} else {
				holder.delete.setVisibility(View.GONE);
			}
		}
		return view;
	}

	@Override
	public void onClick(View view) {
		int position = (int) (view.getTag());
		if (view.getId() == R.id.delete) {
			// Because position is an int, remove works by index rather than by value.
			paths.remove(position);
			notifyDataSetChanged();
		}
	}
}
