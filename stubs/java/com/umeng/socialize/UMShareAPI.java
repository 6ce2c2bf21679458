// Stand-in for the Umeng share SDK: the entry point that takes the platforms' activity results.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * The real SDK reads a platform app's reply here. This stand-in starts the share sheet with
     * startActivity (no result comes back) and reports to the listener in ShareAction.share(), so
     * there is no reply to read.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
