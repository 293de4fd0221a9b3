package com.quariria.info;

import android.os.Bundle;

public class HouseEditActivity extends BaseActivity {
    private String houseId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_edit);
        initBase();
        houseId = getIntent().getStringExtra("houseid");
        if(houseId!=null){
            getInfo();
        }
    }

    private void getInfo() {


    }
}
