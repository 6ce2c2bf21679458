// Stand-in for the Netroid image library: an ImageView that shows the image at a URL.
package com.duowan.mobile.netroid.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NetworkImageView extends ImageView {

    /** The URL asked for last; a reply for an older URL (a recycled list row) is dropped. */
    private String mUrl;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the image at {@code url} once {@code imageLoader} has it. An empty URL (or no loader)
     * leaves the current image as it is.
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        mUrl = url;
        if (url == null || url.length() == 0 || imageLoader == null) {
            return;
        }
        imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(String loadedUrl, Bitmap bitmap) {
                if (bitmap != null && loadedUrl.equals(mUrl)) {
                    setImageBitmap(bitmap);
                }
            }
        });
    }
}
