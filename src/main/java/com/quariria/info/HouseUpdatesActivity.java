/*
 * Shows the house updates layout after the shared base setup, with no logic of its own.
 */
package com.quariria.info;

import android.os.Bundle;

public class HouseUpdatesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_updates);
        initBase();
    }
}
