/*
 * Shows the static selling-point layout after the shared base setup; it has no logic of its own.
 */
package com.quariria.info;

import android.os.Bundle;

public class HouseSellingPointActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_selling_point);
        initBase();
    }
}
