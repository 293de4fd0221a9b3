/*
 * Backs a grid of picked videos that ends with an "add" cell; each video cell shows a thumbnail
 * with a play mark and a delete button. addPath respects the optional max, getPaths exposes the
 * live list, and clear empties it. getCount decides whether the add cell exists, getView draws
 * either cell, and onClick removes the entry whose position the delete button holds. Each entry's
 * toString becomes the thumbnail source through the same order of checks: host, web address, HOME
 * for "/public", then local file.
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoPickerAdapter<T> extends BaseAdapter implements View.OnClickListener {
	/**
	 * Base address joined to entries starting with "/public", used only when host is null.
	 */
	public static final String HOME = "http://images.example";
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
	 * When set, it is prefixed to every entry and overrides the other source checks.
	 */
	private String host = null;

	public VideoPickerAdapter(Activity context) {
		this.context = context;
		requestOptions = new RequestOptions();
		requestOptions.placeholder(R.drawable.default_img_grey_light);
		requestOptions.error(R.drawable.default_img_grey_light);
	}


	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * Redraws at once, so the delete buttons update immediately.
	 */
	public void setDeleteAble(boolean deleteAble) {
		this.deleteAble = deleteAble;
		notifyDataSetChanged();
	}

	/**
	 * Turning this off removes the trailing add cell on the redraw.
	 */
	public void setAddAble(boolean addAble) {
		this.addAble = addAble;
		notifyDataSetChanged();
	}


	/**
	 * This setter does not redraw, so a new max shows only when the grid next refreshes.
	 */
	public void setMax(int max) {
		this.max = max;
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
		/**
		 * The play mark overlaid on video cells, hidden on the add cell.
		 */
		View play;
	}

	@Override
	public int getCount() {
		// The add cell shows while there are fewer paths than max, and always with max -1. For
		// example, max 1 with no paths gives a single add cell.
		if (addAble && (max == -1 || paths.size() < max)) {
			return paths.size() + 1;
		}
		return paths.size();
	}

	public void clear() {
		paths.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// The adapter exposes no items; entries are read through getPaths.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_video_pick, null);
			holder.img = view.findViewById(R.id.image);
			holder.delete = view.findViewById(R.id.delete);
			holder.play = view.findViewById(R.id.play);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// The add cell is the position just past the last entry; both overlays are hidden there
		// and the add drawable is loaded.
		if (position == paths.size()) {
			holder.delete.setVisibility(View.INVISIBLE);
			holder.play.setVisibility(View.INVISIBLE);
			Glide.with(context).setDefaultRequestOptions(requestOptions).load(R.drawable.post_add).into(holder.img);
		} else {
			holder.delete.setVisibility(View.VISIBLE);
			// Reused rows may come from the add cell, so both overlays are made visible again
			// before binding.
			holder.play.setVisibility(View.VISIBLE);
			T path = paths.get(position);
			if (host != null) {
				Glide.with(context).setDefaultRequestOptions(requestOptions).load(host + path.toString()).into(holder.img);
			} else if (path.toString().startsWith("http://") || path.toString().startsWith("https://") || path.toString().startsWith("www")) {
				Glide.with(context).setDefaultRequestOptions(requestOptions).load(path.toString().startsWith("www") ? "http://" + path : path.toString()).into(holder.img);
			} else {
				if (path.toString().startsWith("/public")) {
					Glide.with(context).setDefaultRequestOptions(requestOptions).load(HOME + path.toString()).into(holder.img);
				} else {
					Glide.with(context).setDefaultRequestOptions(requestOptions).load(new File(path.toString())).into(holder.img);
				}
			}
			holder.delete.setOnClickListener(this);
			// The tag is the row's position, refreshed on every redraw so it follows removals.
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
