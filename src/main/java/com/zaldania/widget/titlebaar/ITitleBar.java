package com.zaldania.widget.titlebaar;

/**
 * 自定义标题栏事件监听接口
 *
 */
public interface ITitleBar {

    /**
     * 左部图标被点击了
     *
     */
    void onLeftClicked();

    /**
     * 右部图标被点击了
     *
     */
    void onRightClicked();


    /**
     * 右部文字被点击了
     */
    void onActionClicked();
}
