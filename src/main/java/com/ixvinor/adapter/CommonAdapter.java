/*
 * Base list adapter for a single row layout, where subclasses supply only convert. getView passes
 * the recycled view, parent, layout id and position to ViewHolder.get, then calls convert with
 * that holder and the item at the position, and returns the holder's view. Callers choose the
 * layout id in the constructor.
 */
package com.ixvinor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter
{
	protected Context mContext;
	protected List<T> mDatas;
	protected LayoutInflater mInflater;
	
	private int layoutId;

	public CommonAdapter(Context context, List<T> mDatas, int layoutId)
	{
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.mDatas = mDatas;
		this.layoutId=layoutId;
	}


	@Override
	public int getCount()
	{
		// A null list counts as empty, so the adapter can be attached before data arrives.
		if(mDatas==null||mDatas.size()==0){
			return 0;
		}
		return mDatas.size();
	}

	@Override
	public T getItem(int position)
	{
		return mDatas.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ViewHolder viewHolder = ViewHolder.get(mContext, convertView,
				parent,layoutId, position);

		convert(viewHolder, getItem(position));

		return viewHolder.getConvertView();

	}

	public abstract void convert(ViewHolder viewHolder, T t);
	
}
