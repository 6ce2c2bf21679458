/*
 * Shared base for responses carrying a result code and message.
 */
package com.zaldania.ui.model;

import java.io.Serializable;

/**
 * 接口返回基类（code 为 "0000" 表示成功）
 * 
 * */
public class BaseResponseInfo implements Serializable {
	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isSuccess() {
		// Null-safe: a null code gives false, and only the exact text 0000 counts, so "0" fails.
		return "0000".equals(code);
	}
}
