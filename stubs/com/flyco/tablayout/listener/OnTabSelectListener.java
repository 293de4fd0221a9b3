// Replacement for FlycoTabLayout's OnTabSelectListener (no support-library build served).
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
