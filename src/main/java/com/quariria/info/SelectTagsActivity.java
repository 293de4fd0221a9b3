/*
 * Multi-select list of Dict entries whose source depends on the "mode" intent extra. "tags"
 * fetches labels from "/fit/get_label", and any other value fills two fixed entries. Tapping a row
 * toggles it in seleteData and redraws, and each row's look follows whether its item is selected.
 * Submit needs at least one selection, passes seleteData through ModelSingle and returns
 * RESULT_OK.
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

import java.util.ArrayList;
import java.util.List;

public class SelectTagsActivity extends BaseActivity implements View.OnClickListener
{
	
	private List<Dict> data = new ArrayList<Dict>();
	private List<Dict> seleteData = new ArrayList<Dict>();
	private ListView listView;
	private CommonAdapter<Dict> commonAdapter;
	/**
	 * Read once in onCreate and used by load() to choose where the entries come from.
	 */
	private String mode;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_tags);
		mode = getIntent().getStringExtra("mode");
		initBase();
		initView();
		initList();
	}

	private void initList()
	{
		listView = findViewById(R.id.list);
		commonAdapter = new CommonAdapter<Dict>(this,data,R.layout.item_tags){
			@Override
			public void convert(final ViewHolder holder, Dict dict) {
				holder.setText(R.id.name,dict.getName());

				// Selection state is reapplied on every bind because rows are reused for other
				// items.
				if(seleteData.contains(data.get(holder.getPosition()))) {
					holder.getView(R.id.item).setSelected(true);
					holder.setTextColor(R.id.name,getResources().getColor(R.color.white));
				} else {
					holder.getView(R.id.item).setSelected(false);
					holder.setTextColor(R.id.name,getResources().getColor(R.color.font_3));
				}

				final View item = holder.getView(R.id.item);
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The position is read from the tag set during the last bind, so it
						// matches the item the row currently shows.
						int pos = (int) view.getTag();
						Dict dict = data.get(pos);
						// contains and remove use Dict.equals, so a second tap on the same item
						// removes it again.
						if(seleteData.contains(dict)){
							seleteData.remove(dict);
						} else {
							seleteData.add(dict);
						}
						commonAdapter.notifyDataSetChanged();
					}
				});
				item.setTag(holder.getPosition());
			}
		};
		load();
		listView.setAdapter(commonAdapter);
	}

	private void initView() {
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	private void load() {
		// Only the exact string "tags" goes to the server; otherwise the list is built locally
		// with ids "1" and "2".
		if(mode.equals("tags")){
			MyUtils.getDictList(this,"/fit/get_label",new MyUtils.LoadCallback() {
				@Override
				public void callback(List data) {
					if(data != null && data.size() !=0){
						SelectTagsActivity.this.data.clear();
						SelectTagsActivity.this.data.addAll(data);
						commonAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(SelectTagsActivity.this,"没有数据",Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else {
			// Cleared first so the fixed entries are never appended to older ones.
			data.clear();
			Dict d = new Dict();
			d.setId("1");
			d.setName("精装");
			data.add(d);
			Dict d2 = new Dict();
			d2.setId("2");
			d2.setName("毛坯");
			data.add(d2);
			commonAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.btn_submit:
				if(seleteData == null || seleteData.size() == 0){
					Toast.makeText(this,"请至少选择一个标签",Toast.LENGTH_SHORT).show();
					return;
				}
				// The caller receives the selected Dicts in the order they were tapped.
				ModelSingle.getInstance().setModel(seleteData);
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
		}
	}
}
