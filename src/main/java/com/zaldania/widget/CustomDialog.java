/*
 * A full-width dialog with no title, a transparent background and the BottomAnimation window
 * animation, which shows a layout given by resource id. The constructors set up the window at
 * once, and onCreate fills it with the layout and then widens it to the display width.
 */
package com.zaldania.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.zaldania.R;

public class CustomDialog extends Dialog {
    private int layoutResID;  //布局文件
    private Window dialogWindow;

    public CustomDialog(Context context, int layoutResID,int gravity) {
        super(context);
        // It must be requested before setContentView, which runs later in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWindow = getWindow();
        dialogWindow.setGravity(gravity);
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialogWindow.setWindowAnimations(R.style.BottomAnimation);
        this.layoutResID = layoutResID;
    }
    /**
     * Same setup as the constructor above, but the gravity is always Gravity.BOTTOM.
     */
    public CustomDialog(Context context, int layoutResID) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialogWindow.setWindowAnimations(R.style.BottomAnimation);
        this.layoutResID = layoutResID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResID);
        // Runs after setContentView. The window attributes are read, their width is set to the
        // display width in pixels, and they are written back. The height is left as it was.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager windowManager = dialogWindow.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        lp.width = display.getWidth();
        dialogWindow.setAttributes(lp);
    }
}
