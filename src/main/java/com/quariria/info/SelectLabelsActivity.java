/*
 * Multi-select list of property types fetched from "/fit/get_type". Each selected row reveals
 * three number fields, for a unit price, a minimum and a maximum. Tapping a row toggles it in
 * seleteData and redraws the list. Row visuals come only from whether data's item at that position
 * is in seleteData. Submit needs at least one selection and hands seleteData to ModelSingle before
 * closing with RESULT_OK.
 */
package com.quariria.info;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.ixvinor.adapter.CommonAdapter;
import com.ixvinor.adapter.ViewHolder;
import com.quariria.info.model.Dict;
import com.quariria.info.utils.ModelSingle;
import com.quariria.info.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectLabelsActivity extends BaseActivity implements View.OnClickListener
{
	
	private List<Dict> data = new ArrayList<Dict>();
	/**
	 * Holds the same Dict objects as data, so numbers the watchers write into an item show up in
	 * both lists.
	 */
	private List<Dict> seleteData = new ArrayList<Dict>();
	private ListView listView;
	private CommonAdapter<Dict> commonAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_labels);
		
		initBase();
		initView();
		initList();
	}

	private void initList()
	{
		listView = findViewById(R.id.list);
		commonAdapter = new CommonAdapter<Dict>(this,data,R.layout.item_house_labels){
			@Override
			public void convert(final ViewHolder holder, final Dict dict) {
				holder.setText(R.id.name,dict.getName());

				final EditText edit_danjia = holder.getView(R.id.edit_danjia);
				final EditText edit_min = holder.getView(R.id.edit_min);
				final EditText edit_max = holder.getView(R.id.edit_max);
				final View item02 = holder.getView(R.id.item02);
				final View item = holder.getView(R.id.item);
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						int pos = (int) view.getTag();
						Dict dict = data.get(pos);
						// List.contains and remove compare with Dict.equals, so toggling works on
						// whichever element matches the tapped item.
						if(seleteData.contains(dict)){
							seleteData.remove(dict);
						} else {
							seleteData.add(dict);

							// The watchers write straight into the Dict in data that the row shows
							// when the text changes (rows are reused for other items). Entered values
							// stay on it even after the row is deselected.
							edit_danjia.addTextChangedListener(new TextWatcher() {
								@Override
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {

								}

								@Override
								public void onTextChanged(CharSequence s, int start, int before, int count) {

								}

								@Override
								public void afterTextChanged(Editable s) {
									String input = s.toString().trim();
									Dict dict = data.get((int) item.getTag());
									// Blank or whitespace-only input is skipped, so clearing the
									// field keeps the last number stored. Typing "12" calls this
									// twice, with "1" then "12", leaving price 12.
									if(input != null && input.length() > 0){
										// Removing then adding keeps one entry for the item and
										// moves it to the end of seleteData.
										seleteData.remove(dict);
										dict.setPrice(Integer.valueOf(input));
										seleteData.add(dict);
									}
								}
							});

							edit_min.addTextChangedListener(new TextWatcher() {
								@Override
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {

								}

								@Override
								public void onTextChanged(CharSequence s, int start, int before, int count) {

								}

								@Override
								public void afterTextChanged(Editable s) {
									String input = s.toString().trim();
									Dict dict = data.get((int) item.getTag());
									if(input != null && input.length() > 0){
										seleteData.remove(dict);
										dict.setMin(Integer.valueOf(input));
										seleteData.add(dict);
									}
								}
							});

							edit_max.addTextChangedListener(new TextWatcher() {
								@Override
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {

								}

								@Override
								public void onTextChanged(CharSequence s, int start, int before, int count) {

								}

								@Override
								public void afterTextChanged(Editable s) {
									String input = s.toString().trim();
									Dict dict = data.get((int) item.getTag());
									if(input != null && input.length() > 0){
										seleteData.remove(dict);
										dict.setMax(Integer.valueOf(input));
										seleteData.add(dict);
									}
								}
							});
						}
						// Rebinding every visible row is what shows or hides the input panel after
						// a toggle.
						commonAdapter.notifyDataSetChanged();
					}
				});
				item.setTag(holder.getPosition());
				// Selected rows show item02, the panel with the three fields, and a white name;
				// other rows hide it.
				if(seleteData.contains(data.get(holder.getPosition()))) {
					item02.setVisibility(View.VISIBLE);
					holder.getView(R.id.item).setSelected(true);
					holder.setTextColor(R.id.name,getResources().getColor(R.color.white));
				} else {
					item02.setVisibility(View.GONE);
					holder.getView(R.id.item).setSelected(false);
					holder.setTextColor(R.id.name,getResources().getColor(R.color.font_3));
				}
			}
		};
		load();
		listView.setAdapter(commonAdapter);
	}

	private void initView() {
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	private void load() {
		MyUtils.getDictList(this,"/fit/get_type",new MyUtils.LoadCallback() {
			@Override
			public void callback(List data) {
				if(data != null && data.size() !=0){
					SelectLabelsActivity.this.data.clear();
					SelectLabelsActivity.this.data.addAll(data);
					commonAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(SelectLabelsActivity.this,"没有数据",Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.btn_submit:
				// Submit with nothing chosen shows a toast and keeps the screen open.
				if(seleteData == null || seleteData.size() == 0){
					Toast.makeText(this,"请至少选择一个物业类型",Toast.LENGTH_SHORT).show();
					return;
				}
				// The list itself is handed over through ModelSingle, so the caller reads the
				// Dicts with their entered price, min and max.
				ModelSingle.getInstance().setModel(seleteData);
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
		}
	}
}
