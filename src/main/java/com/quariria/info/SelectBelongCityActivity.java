/*
 * Shows a list of districts fetched from "/report/district_list" and lets the user pick exactly
 * one. A tap stores that Dict as the home area in ModelSingle and saves its id and name in
 * SharedPreferences. It then closes with RESULT_OK. The adapter and load() share the data list, so
 * filling it and notifying the adapter is what makes rows appear.
 */
package com.quariria.info;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.ixvinor.adapter.CommonAdapter;
import com.ixvinor.adapter.ViewHolder;
import com.quariria.info.model.Dict;
import com.quariria.info.utils.ModelSingle;
import com.quariria.info.utils.MyUtils;
import com.quariria.info.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectBelongCityActivity extends BaseActivity
{
	
	private List<Dict> data = new ArrayList<Dict>();
	private List<Dict> seleteData = new ArrayList<Dict>();
	private ListView listView;
	private CommonAdapter<Dict> commonAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_areas);
		
		initBase();
		initList();
	}

	private void initList()
	{
		listView = findViewById(R.id.list);
		commonAdapter = new CommonAdapter<Dict>(this,data,R.layout.item_areas){
			@Override
			public void convert(final ViewHolder holder, final Dict dict) {
				holder.setText(R.id.name,dict.getName());

				final View item = holder.getView(R.id.item);
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The row's position comes from the tag set at bind time, not from the
						// dict captured by convert.
						int pos = (int) view.getTag();
						Dict dict = data.get(pos);
						ModelSingle.getInstance().setHomeArea(dict);
						// Saved under "location_id" and "location_name".
						SharedPreferencesUtils.getInstance().setString("location_id",dict.getId());
						SharedPreferencesUtils.getInstance().setString("location_name",dict.getName());
						setResult(RESULT_OK);
						finish();
					}
				});
				// Set on every bind because rows are reused; the click handler reads it back to
				// find the current item.
				item.setTag(holder.getPosition());
			}
		};
		load();
		listView.setAdapter(commonAdapter);
	}

	private void load() {
		MyUtils.getDictList(this,"/report/district_list",new MyUtils.LoadCallback() {
			@Override
			public void callback(List data) {
				// An empty or null reply leaves the previous list unchanged and only shows a
				// toast.
				if(data != null && data.size() !=0){
					SelectBelongCityActivity.this.data.clear();
					SelectBelongCityActivity.this.data.addAll(data);
					commonAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(SelectBelongCityActivity.this,"没有数据",Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
