/*
 * Shows the shop layout and runs the shared base setup from BaseActivity; nothing else.
 */
package com.quariria.info;

import android.os.Bundle;

public class MyShopActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shop);
        initBase();
    }
}
