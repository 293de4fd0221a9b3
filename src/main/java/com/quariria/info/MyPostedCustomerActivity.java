/*
 * Shows the posted-customer layout and runs the shared base setup from BaseActivity, with no other
 * behaviour.
 */
package com.quariria.info;

import android.os.Bundle;

public class MyPostedCustomerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_customer);
        initBase();
    }
}
