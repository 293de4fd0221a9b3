/*
 * Lets the user pick a province, then a city within it, then a county within that, and edits a
 * shared BaseQueryModel in place. Each button fetches its level's list from FilterUtils.getArea
 * and opens one picker. The picker writes the choice into query and clears the levels below it
 * when the choice changes. The county button needs a city and the city button needs a province,
 * and submitting needs a province. Submit stores the same query object back in ModelSingle and
 * returns RESULT_OK.
 */
package com.quariria.info;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.quariria.info.model.Area;
import com.quariria.info.model.BaseQueryModel;
import com.quariria.info.utils.FilterUtils;
import com.quariria.info.utils.ModelSingle;

import java.util.List;

public class SelectAreaActivity extends BaseActivity implements View.OnClickListener
{
	private LinearLayout btnProvince,btnCity,btnCounty;
	private TextView txtCity,txtProvince,txtCounty;
	
	private String areaIdStr = "",areaNameStr = "";
	private BaseQueryModel query;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_area);
		
		// The shared model must already hold a BaseQueryModel, since the cast fails on any other
		// type; every later change is made on this same object, not on a copy.
		query = (BaseQueryModel)ModelSingle.getInstance().getModel();
		
		initBase();
		initView();
		// Runs after initView because it writes into the text views that initView looks up; it
		// shows whatever levels the incoming query already had set.
		initQuery();
	}

	private void initQuery()
	{
		if(query != null){
			if(query.province != null){
				txtProvince.setText(""+query.province.getName());
			}
			if(query.city != null){
				txtCity.setText(""+query.city.getName());
			}
			if(query.county != null){
				txtCounty.setText(""+query.county.getName());
			}
		}
	}

	private void initView()
	{
		txtProvince = findViewById(R.id.txtProvince);
		txtCity = findViewById(R.id.txtCity);
		txtCounty = findViewById(R.id.txtCounty);
		
		btnProvince = findViewById(R.id.btnProvince);
		btnProvince.setOnClickListener(this);
		
		btnCity = findViewById(R.id.btnCity);
		btnCity.setOnClickListener(this);
		
		btnCounty = findViewById(R.id.btnCounty);
		btnCounty.setOnClickListener(this);
		
		findViewById(R.id.btn_submit).setOnClickListener(this);
		
	}

	/**
	 * type picks the level the choice is stored in: 1 province, 2 city, 3 county. options1 is the
	 * row index into data, which is why data must be the same list given to setPicker.
	 */
	private void openAreaSelect(final List<Area> data,final int type) {
		OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				Area tx = data.get(options1);
				if(type == 1){
					// A new province makes the old city and county meaningless, so both are
					// cleared and shown as "不限". Picking the province whose id is already set
					// changes nothing. For example, with province id 10 and city 20 set, choosing
					// 10 again keeps city 20, but choosing 11 clears both lower levels.
					if(query.province == null || !query.province.getId().equals(tx.getId())){
						query.city = null;
						txtCity.setText("不限");
						query.county = null;
						txtCounty.setText("不限");
						query.province = tx;
						txtProvince.setText(""+tx.getName());
					}
				}else if(type == 2){
					// Same rule one level down: only a city with a different id clears the county.
					if(query.city == null || !query.city.getId().equals(tx.getId())){
						query.county = null;
						txtCounty.setText("不限");
						query.city = tx;
						txtCity.setText(""+tx.getName());
					}
				}else if(type == 3){
					// The county is the lowest level, so it only replaces its own value.
					if(query.county == null || !query.county.getId().equals(tx.getId())){
						query.county = tx;
						txtCounty.setText(""+tx.getName());
					}
				}
			}
		}).setSubmitColor(getResources().getColor(R.color.theme))
				.setCancelColor(getResources().getColor(R.color.theme))
				.build();
		pvOptions.setPicker(data);
		pvOptions.show();
	}
	
	@Override
	public void onClick(View p1)
	{
		switch (p1.getId())
		{
			case R.id.btnProvince:
				// Provinces are requested with two empty strings. Cities use "1" with the province
				// id, and counties use "2" with the city id, so each level is scoped by its
				// parent.
				FilterUtils.getArea(this, "", "", new FilterUtils.LoadCallback2() {
					@Override
					public void callback(List data) {
						if(data != null && data.size() != 0){
							openAreaSelect(data,1);
						} else {
							Toast.makeText(SelectAreaActivity.this,"没有数据",Toast.LENGTH_SHORT).show();
						}
					}
				});
				break;
			case R.id.btnCity:
				// A city list can only be requested under a chosen province, so the click stops
				// here with a hint.
				if(query.province == null){
					Toast.makeText(SelectAreaActivity.this,"请选择省",Toast.LENGTH_SHORT).show();
					return;
				}
				FilterUtils.getArea(this, "1", query.province.getId(), new FilterUtils.LoadCallback2() {
					@Override
					public void callback(List data) {
						if(data != null && data.size() != 0){
							openAreaSelect(data,2);
						} else {
							Toast.makeText(SelectAreaActivity.this,"没有数据",Toast.LENGTH_SHORT).show();
						}
					}
				});
				break;
			case R.id.btnCounty:
				if(query.city == null){
					Toast.makeText(SelectAreaActivity.this,"请选择市",Toast.LENGTH_SHORT).show();
					return;
				}
				FilterUtils.getArea(this, "2", query.city.getId(), new FilterUtils.LoadCallback2() {
					@Override
					public void callback(List data) {
						if(data != null && data.size() != 0){
							openAreaSelect(data,3);
						} else {
							Toast.makeText(SelectAreaActivity.this,"没有数据",Toast.LENGTH_SHORT).show();
						}
					}
				});
				break;
			case R.id.btn_submit:
				// Only the province is required, so a result with no city or county chosen is
				// still accepted.
				if(query.province != null){
					ModelSingle.getInstance().setModel(query);
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(this,"请选择正确的地址格式",Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}
}
