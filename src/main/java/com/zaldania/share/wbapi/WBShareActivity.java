/*
 * Empty activity whose Weibo share-callback handling comes entirely from the Umeng base class.
 */
package com.zaldania.share.wbapi;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
