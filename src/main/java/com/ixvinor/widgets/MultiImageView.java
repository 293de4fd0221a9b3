/*
 * Shows a grid of bitmaps followed by an add tile, up to a cap on images, and reports taps to a
 * listener. The view passes add, replace and remove calls to a private adapter. That adapter's
 * item list drives both the grid cells and getBitmapList, and a flag on each item marks the add
 * tile. The adapter is built only when an Activity is at hand, and every image method goes through
 * it.
 */
package com.ixvinor.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class MultiImageView extends GridView
{
	private static final String TAG = "MultiImageView";
	private Activity mActivity = null;
	private DynamicImageAreaAdapter mAdapter = null;
	/**
	 * Counts images only; once this many are present the add tile is dropped from the list.
	 */
	private int maxImageNum = 5;
	private OnCustomClick listener;

	public MultiImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Any other Context leaves mAdapter unset, so no add tile is shown and the image methods
		// have no adapter to use.
		if (context instanceof Activity)
		{
			this.mActivity = (Activity) context;
			mAdapter = new DynamicImageAreaAdapter();
			setAdapter(mAdapter);
		}
	}

	public MultiImageView(Fragment fragment, AttributeSet attrs)
	{
		super(fragment.getActivity(), attrs);
		if (fragment.getActivity() == null)
		{
			Log.e(TAG, "传入的fragment未绑定到activity.");
			return;
		} else
			this.mActivity = fragment.getActivity();

		mAdapter = new DynamicImageAreaAdapter();
		setAdapter(mAdapter);
	}

	public int getMaxImageNum()
	{
		return maxImageNum;
	}

	public void setMaxImageNum(int maxImageNum)
	{
		this.maxImageNum = maxImageNum;
	}

	public interface OnCustomClick
	{

		public void onAddBtn(View v);

		public void onItemClick(View v, int pos);

	}

	/**
	 * 添加图片
	 * 
	 * @param bitmap
	 */
	public void addImage(Bitmap bitmap)
	{
		if (bitmap == null)
		{
			Log.w(TAG, "传入的Bitmap为空");
			return;
		}
		mAdapter.addImage(bitmap);
	}

	/**
	 * 替换指定位置的图片
	 * 
	 * @param pos
	 * @param bitmap
	 */
	public void replaceImg(int pos, Bitmap bitmap)
	{
		if (bitmap != null)
		{
			mAdapter.replaceImage(pos, bitmap);
		}
	}

	/**
	 * 移除指定图片
	 */
	public void removeImage(int pos)
	{
		mAdapter.removeImage(pos);
	}

	/**
	 * 获取图片Bitmap
	 * 
	 * @return 不含添加按钮的图片列表
	 */
	public List<Bitmap> getBitmapList()
	{
		List<Bitmap> list = new ArrayList<Bitmap>();
		// Walks the adapter list in display order and skips the add tile, so the result holds only
		// real images and may be empty.
		for (Item item : mAdapter.mDataList)
		{
			if (item.isAdd)
			{
				continue;
			}
			list.add(item.bitmap);
		}

		return list;
	}

	/**
	 * 自定义点击操作监听接口
	 * 
	 * @param listener
	 */
	public void setOnCustomClick(OnCustomClick listener)
	{
		this.listener = listener;
	}

	/**
	 * 适配器类，依照一般规则即可
	 * 
	 * 
	 */
	private class DynamicImageAreaAdapter extends BaseAdapter
	{
		private List<Item> mDataList = new ArrayList<Item>();

		private DynamicImageAreaAdapter()
		{
			super();
			// Seeds the list with the add tile, so the list is never empty when addImage reads its
			// last item.
			Item item = new Item(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.addbutton), true);
			mDataList.add(item);
		}

		public void addImage(Bitmap bitmap)
		{
			if (bitmap == null)
			{
				return;
			}

			int beforeSize = mDataList.size();
			// An image goes in just before the add tile only while the tile is still last and the
			// list is within the cap; otherwise the call only refreshes the grid.
			if (beforeSize <= maxImageNum && mDataList.get(beforeSize - 1).isAdd)
			{
				Item item = new Item(bitmap, false);
				mDataList.add(beforeSize - 1, item);

				// With a cap of 5, the list starts as [add], and four adds give four images plus
				// the tile (size 5). The fifth insert makes size 6, so the tile is removed,
				// leaving five images and blocking later inserts.
				if (mDataList.size() > maxImageNum)
				{
					mDataList.remove(mDataList.size() - 1);
				}

			}
			notifyDataSetChanged();
		}

		public void replaceImage(int pos, Bitmap bitmap)
		{
			// The item keeps its isAdd flag, so replacing at the add tile's position changes its
			// picture while taps still report onAddBtn.
			Item item = mDataList.get(pos);
			item.bitmap = bitmap;
			notifyDataSetChanged();
		}

		public void removeImage(int pos)
		{
			mDataList.remove(pos);
			// 检查删除后是否有添加按钮，如果没有，则添加按钮
			boolean hasAddBtn = false;
			for (Item item : mDataList)
			{
				if (item.isAdd)
				{
					hasAddBtn = true;
				}
			}

			// At the cap the add tile is absent, so removing an image appends it again at the end,
			// reopening a slot.
			if (!hasAddBtn)
			{
				Item item = new Item(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.addbutton), true);
				mDataList.add(item);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return mDataList.size();
		}

		@Override
		public Item getItem(int position)
		{
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			final ViewHolder viewHolder;
			View convertView_ = convertView;
			if (convertView_ == null)
			{
				viewHolder = new ViewHolder();
				convertView_ = LayoutInflater.from(mActivity).inflate(R.layout.multi_imageview_item, null);
				viewHolder.iv = convertView_.findViewById(R.id.icon);
				convertView_.setTag(viewHolder);
			} else
			{
				viewHolder = (ViewHolder) convertView_.getTag();
			}

			// Cells are reused, so the bitmap and click listener are reset on every bind rather
			// than only when inflated.
			final Item item = mDataList.get(position);

			// 显示图片
			viewHolder.iv.setImageBitmap(item.bitmap);
			viewHolder.iv.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (item.isAdd)
					{
						if (listener != null)
						{
							listener.onAddBtn(v);
						}
					} else
					{
						if (listener != null)
						{
							// The add tile is always last, so this position is also the image's
							// index in getBitmapList.
							listener.onItemClick(v, position);
						}
					}

				}
			});
			return convertView_;
		}
	}

	private class ViewHolder
	{
		ImageView iv = null;
	}

	private class Item
	{
		boolean isAdd = false;
		Bitmap bitmap = null;

		public Item(Bitmap bitmap, boolean isAdd)
		{
			super();
			this.bitmap = bitmap;
			this.isAdd = isAdd;
		}

	}
}
