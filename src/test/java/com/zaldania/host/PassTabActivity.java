package com.zaldania.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Host set-up: lets the real TabActivity run. */
@Implements(TabActivity.class)
public class PassTabActivity extends ShadowActivity {
}
