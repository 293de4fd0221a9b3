/*
 * Shows a full-screen gallery that can be swiped, built from the string list in the launching
 * intent's "images" extra and opened at the "index" extra. onCreate sets up the pager, its inner
 * adapter and the page listener only when that list has entries. The adapter loads each page with
 * Glide, as a local file when the "local" extra is true and as a web address otherwise. Page
 * changes keep a "current/total" counter in step, and tapping any image closes the activity.
 */
package com.ixvinor;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvinor.widgets.R;
import com.ixvinor.widgets.imageview.ZoomImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.githang.statusbar.StatusBarCompat;

import java.io.File;
import java.util.List;

public class ImageDisplayActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener{
	private TextView txtText;
	private TextView indexText;
	MyAdapter adapter;
	private ViewPager viewPager;
	private List<String> dataList;
	RequestOptions requestOptions;
	public static class PhotoItem{
		public String text;
		public String image;
		public String thumb;
	}
	/**
	 * Read once in onCreate; instantiateItem uses it to choose between the file and web branches
	 * for every page.
	 */
	private boolean fromLocalPath=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_display);
		StatusBarCompat.setStatusBarColor(this, Color.BLACK);
		fromLocalPath=getIntent().getBooleanExtra("local",false);
		dataList = getIntent().getStringArrayListExtra("images");
		// With a missing or empty list no views are looked up and no adapter or listener is set,
		// so the screen stays blank.
		if(dataList!=null&&dataList.size()!=0) {
			txtText = findViewById(R.id.text);
			indexText = findViewById(R.id.index);
			viewPager = findViewById(R.id.viewPager);
			adapter = new MyAdapter();
			viewPager.setAdapter(adapter);
			viewPager.setOnPageChangeListener(this);
			int position = getIntent().getIntExtra("index", 0);
			viewPager.setCurrentItem(position);
			// The counter is one-based: index 0 with 5 images shows "1/5".
			indexText.setText(position + 1 + "/" + dataList.size());
			// The same grey drawable shows while a web image loads and when it fails; the
			// local-file branch does not apply these options.
			requestOptions = new RequestOptions();
			requestOptions.placeholder(R.drawable.default_img_grey_light);
			requestOptions.error(R.drawable.default_img_grey_light);
		}
	}

	/**
	 * Makes one page per list entry, inflated on demand and removed in destroyItem; the page view
	 * itself is the key object, which is why isViewFromObject compares by identity.
	 */
	public class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(ImageDisplayActivity.this).inflate(R.layout.item_pic_display, container, false);
			ZoomImageView image = view.findViewById(R.id.img);
			final ProgressBar bar = view.findViewById(R.id.bar);
			String path = dataList.get(position);
			// The load runs unless the freshly inflated image already holds a drawable.
			if(image.getDrawable()==null) {
				if(fromLocalPath){
					Glide.with(ImageDisplayActivity.this).load(new File(path)).into(image);
				}else {
					// Only web addresses are loaded; anything else loads an empty url
					String url = "";
					if(path.startsWith("http")||path.startsWith("www")){
						url=path;
					}
					Glide.with(ImageDisplayActivity.this).applyDefaultRequestOptions(requestOptions).load(url).into(image);
				}
			}
			image.setBackgroundColor( getResources().getColor(R.color.black));
			// Tapping the picture ends the activity and returns to whatever screen opened it.
			image.setOnPhotoTapListener(new ZoomImageView.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
				finish();
				}
			});
			// The returned view is the key the pager later hands back to destroyItem and
			// isViewFromObject.
			container.addView(view, 0);
			return view;
		}
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// position is zero-based, so the last of 5 pages shows "5/5".
		indexText.setText(position+1+"/"+dataList.size());
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
