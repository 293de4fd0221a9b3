/*
 * Screen that only inflates the article info layout and runs the shared base setup.
 */
package com.quariria.info;

import android.os.Bundle;

public class ArticleInfoActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_info);
		initBase();
	}

}
