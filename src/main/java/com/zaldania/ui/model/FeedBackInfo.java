package com.zaldania.ui.model;

/**
 * 意见反馈返回信息
 * 
 * */
public class FeedBackInfo extends BaseResponseInfo {
}
