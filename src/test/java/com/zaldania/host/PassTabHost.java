package com.zaldania.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host set-up: lets the real TabHost run, so each tab's activity is really created. */
@Implements(TabHost.class)
public class PassTabHost extends ShadowViewGroup {
}
