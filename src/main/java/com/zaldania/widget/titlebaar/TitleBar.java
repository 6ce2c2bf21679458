/*
 * A title bar view that inflates its layout into itself, finds the left icon, right icon, title,
 * action text and unread-count views, and applies the title, action and icons given as XML
 * attributes. Clicks on the left icon, right icon and action text all reach this view's onClick,
 * which passes them to the single ITitleBar set through setTitlebarListener. Until a listener is
 * set, clicks are ignored. The public methods then show, hide or change those child views after
 * construction.
 */
package com.zaldania.widget.titlebaar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldania.R;
import com.zaldania.utils.StringUtil;

/**
 * 自定义标题栏
 * 
 * 
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {

    protected ImageView mLeftIcon_IV;
    protected ImageView mRightIcon_IV;
    protected TextView mTitle_TV;
    protected TextView mAction_TV;
    /**
     * Stays null until setTitlebarListener is called, and onClick does nothing while it is null.
     */
    protected ITitleBar mITitleBar;
    /**
     * Unread-count badge; setMessageCount makes it visible and setMessageCountVisible controls it
     * directly.
     */
    protected TextView unread;

    public TitleBar(Context context) {
        super(context);
        init(null, 0);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private View root;

    /**
     * Called from every constructor; the one-argument constructor passes null attrs and 0
     * defStyle, so only the layout's own defaults apply.
     */
    public void init(AttributeSet attrs, int defStyle) {
        // Inflating with this as the root attaches the layout's views as children, which is why
        // findViewById below finds them.
        root = inflate(getContext(), R.layout.widget_titlebar, this);
        mLeftIcon_IV = (ImageView) findViewById(R.id.titlebar_lefticon);
        mRightIcon_IV = (ImageView) findViewById(R.id.titlebar_righticon);
        mTitle_TV = (TextView) findViewById(R.id.titlebar_title);
        mAction_TV = (TextView) findViewById(R.id.titlebar_action);
        unread = (TextView) findViewById(R.id.msssage_unreadCount);

        // defStyle is passed as the default style attribute, so a style given to the
        // three-argument constructor can supply these values.
        TypedArray tArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.TitleBar, defStyle, 0);

        final String text = tArray.getString(R.styleable.TitleBar_tb0Title);
        final String action = tArray.getString(R.styleable.TitleBar_tb3Action);
        final Drawable leftIcon = tArray.getDrawable(R.styleable.TitleBar_tb2LeftIcon);
        final Drawable rightIcon = tArray.getDrawable(R.styleable.TitleBar_tb1RightIcon);
        // All four values are read before recycle, because the TypedArray must not be used after
        // it is recycled.
        tArray.recycle();

        // An empty or missing title attribute leaves whatever text the layout already has.
        if (!StringUtil.isEmpty(text)) {
            mTitle_TV.setText(text);
        }

        // A non-empty action attribute replaces the right icon with the action text, so XML never
        // shows both; a rightIcon attribute is still set below on the hidden icon.
        if (!StringUtil.isEmpty(action)) {
            mRightIcon_IV.setVisibility(View.GONE);
            mAction_TV.setVisibility(View.VISIBLE);
            mAction_TV.setText(action);
        }

        if (leftIcon != null) {
            mLeftIcon_IV.setImageDrawable(leftIcon);
        }

        if (rightIcon != null) {
            mRightIcon_IV.setImageDrawable(rightIcon);
        }

        // All three views share this listener, and onClick tells them apart by reference.
        mLeftIcon_IV.setOnClickListener(this);
        mRightIcon_IV.setOnClickListener(this);
        mAction_TV.setOnClickListener(this);
    }


    public void setTitlebarListener(ITitleBar listener) {
        mITitleBar = listener;
    }

    @Override
    public void onClick(View v) {

        if (mITitleBar != null) {
            if (v == mAction_TV) {
                mITitleBar.onActionClicked();
            } else if (v == mLeftIcon_IV) {
                mITitleBar.onLeftClicked();
            } else if (v == mRightIcon_IV) {
                mITitleBar.onRightClicked();
            }
        }
    }

    public void hiddenLeftIcon() {
        mLeftIcon_IV.setVisibility(View.GONE);
    }

    public void hiddenRightIcon() {
        mRightIcon_IV.setVisibility(View.GONE);
    }

    public void showLeftIcon() {
        mLeftIcon_IV.setVisibility(View.VISIBLE);
    }

    public void showRightIcon() {
        mRightIcon_IV.setVisibility(View.VISIBLE);
    }

    /**
     * This also makes the icon visible again, undoing hiddenRightIcon or the hiding done for an
     * action attribute, and it does not hide the action text.
     */
    public void setRightIcon(int resId) {
        mRightIcon_IV.setVisibility(View.VISIBLE);
        mRightIcon_IV.setImageResource(resId);
    }

    public void hiddenTitle() {
        mTitle_TV.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        mTitle_TV.setText(title);
    }

    public ImageView getLeftView() {
        return mLeftIcon_IV;
    }

    public String getActionText() {
        return mAction_TV.getText().toString();
    }

    public void setActionText(String action) {
        mAction_TV.setText(action);
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setActionVisiable(int visiable) {
        mAction_TV.setVisibility(visiable);
    }

    /**
     * The badge is always shown, even for 0, which displays "0"; call
     * setMessageCountVisible(View.GONE) to hide it.
     */
    public void setMessageCount(int count) {
        unread.setVisibility(View.VISIBLE);
        unread.setText(String.valueOf(count));
    }

    public void setMessageCountVisible(int visible) {
        unread.setVisibility(visible);
    }


}
