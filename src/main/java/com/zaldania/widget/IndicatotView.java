/*
 * A compound view that inflates widget_indicator into itself and shows an icon, a label and an
 * optional popup marker image. Whether the marker shows is decided at construction and can be
 * changed later through setPopupVisible.
 */
package com.zaldania.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldania.R;

public class IndicatotView extends RelativeLayout {

    private Context context;
    private String text;
    private int drawable;
    private boolean showPopup;
    private ImageView popup;

    public IndicatotView(Context context, String text, int drawable, boolean showPopup) {
        super(context);
        this.text = text;
        this.context = context;
        this.drawable = drawable;
        this.showPopup = showPopup;
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With this view as the root, the layout's children are attached to this RelativeLayout.
        View root = inflater.inflate(R.layout.widget_indicator, this);
        ImageView iv = (ImageView) root.findViewById(R.id.indicator_iv);
        TextView tv = (TextView) root.findViewById(R.id.indicator_tv);
        popup = (ImageView) root.findViewById(R.id.popup);
        if (showPopup) {
            popup.setVisibility(View.VISIBLE);
        } else {
            popup.setVisibility(View.GONE);
        }
        // The drawable id is applied as the icon's background, not as its image source.
        iv.setBackgroundResource(drawable);
        tv.setText(text);
    }

    /**
     * Expects one of View.VISIBLE, View.INVISIBLE or View.GONE and passes it straight to the
     * marker.
     */
    public void setPopupVisible(int visible){
        popup.setVisibility(visible);
    }
}
