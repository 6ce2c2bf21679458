/*
 * Empty activity that inherits all of its WeChat callback handling from the Umeng base class.
 */
package com.zaldania.share.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
