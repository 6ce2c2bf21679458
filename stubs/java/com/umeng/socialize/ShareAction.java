// Stand-in for the Umeng share SDK: shares through the system share sheet, as the platforms' apps and SDKs can't be had here.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * share() hands the title, text and target URL to the system's share sheet (ACTION_SEND,
 * text/plain) titled with the chosen platform, and then reports onResult(platform) to the
 * listener, or onError when no app can take the share. The WeChat, Weibo and QQ apps and their
 * SDKs are not available here, so which app the person picks, and whether he completes the share
 * there, cannot be known; the image (withMedia) is kept but not sent, as the sheet gets plain text.
 */
public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private String text;
    private String title;
    private String targetUrl;
    private UMImage media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public void share() {
        StringBuilder body = new StringBuilder();
        if (title != null) {
            body.append(title);
        }
        if (text != null) {
            if (body.length() > 0) {
                body.append('\n');
            }
            body.append(text);
        }
        if (targetUrl != null) {
            if (body.length() > 0) {
                body.append('\n');
            }
            body.append(targetUrl);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (title != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
            send.putExtra(Intent.EXTRA_TITLE, title);
        }
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        String sheetTitle = platform == null ? "分享" : "分享到" + platform.getShowWord();
        try {
            activity.startActivity(Intent.createChooser(send, sheetTitle));
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
            return;
        }
        // onCancel is never called in this stub, unlike the real SDK, which calls it when the
        // person backs out of the platform's share screen.
        if (listener != null) {
            listener.onResult(platform);
        }
    }
}
