/*
 * A toggle tile whose label comes from the toolText XML attribute. Its selected state is restored
 * from PreferenceManager using that label as the key. Every click flips the selected state and
 * saves it under the same key. All three constructors go through init. Tiles that share a label
 * therefore share one stored value.
 */
package com.zaldania.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldania.R;
import com.zaldania.utils.PreferenceManager;
import com.zaldania.utils.StringUtil;

/**
 * Describe: 训练工具view
 */
public class TrainToolView extends LinearLayout {

    private Context context;
    private TextView textView;
    /**
     * 容器布局
     */
    private TrainToolView mRootView;

    public TrainToolView(Context context) {
        super(context);
        this.context = context;
        // With null attributes, no toolText is read, so the label and the saved state are left
        // untouched.
        init(null, 0);
    }

    public TrainToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs, 0);
    }

    public TrainToolView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as the root returns this view itself, so the cast succeeds and
        // mRootView refers to this.
        mRootView = (TrainToolView) inflater.inflate(R.layout.widget_traintool_layout, this);
        textView = (TextView) mRootView.findViewById(R.id.train_tool_view_text);
        //获取xml里面应用该自定义view的那些属性
        TypedArray tArray = getContext().
                obtainStyledAttributes
                        (attrs, R.styleable.TrainToolView,
                                defStyle, 0);
        // The text must be read before recycle(), because the TypedArray cannot be used
        // afterwards.
        final String text = tArray.getString(R.styleable.TrainToolView_toolText);
        tArray.recycle();

        // The label is set and the state restored only when StringUtil.isEmpty reports the text as
        // not empty.
        if (!StringUtil.isEmpty(text)) {
            textView.setText(text);
            mRootView.setSelected(PreferenceManager.getBoolean(text));
        }

        // 点击切换选中状态并以文字为键保存
        mRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state is flipped first and the new value is then saved, so the next
                // construction with the same label restores it.
                mRootView.setSelected(!mRootView.isSelected());
                PreferenceManager.save(text, mRootView.isSelected());
            }
        });
    }

}
