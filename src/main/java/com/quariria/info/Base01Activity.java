package com.quariria.info;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the root screens without a title bar (MainActivity, LoginActivity).
 */
public class Base01Activity extends AppCompatActivity {
}
