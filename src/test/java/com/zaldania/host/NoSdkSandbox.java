/*
 * Shadows the hidden SdkSandboxActivityAuthority so that no intent counts as an SDK sandbox
 * activity intent, letting activity starts pass that check under Robolectric.
 */
package com.zaldania.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host set-up: no intent here is an SDK sandbox activity intent (the real check needs services Robolectric lacks). */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class NoSdkSandbox {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
