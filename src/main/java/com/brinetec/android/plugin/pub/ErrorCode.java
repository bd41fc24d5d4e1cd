package com.brinetec.android.plugin.pub;

/**
 * 错误码：code、上报描述、提示用户的信息
 */
public enum ErrorCode {
	PES0021("PES0021", "订单参数缺失", "订单信息有误，请重新下单"),
	PES0022("PES0022", "支付页面加载失败", "网络异常，请稍后再试"),
	PES0023("PES0023", "会话超时", "会话已超时，请重新支付"),
	PES0024("PES0024", "PIN输入参数读取失败", "密码键盘打开失败"),
	PES0025("PES0025", "密码输入参数读取失败", "密码输入框打开失败"),
	PES0026("PES0026", "文本输入参数读取失败", "输入框打开失败"),
	PES0027("PES0027", "返回键处理失败", "返回失败"),
	PES0028("PES0028", "页面初始化失败", "页面初始化失败，请重试");

	private final String code;
	private final String desc;
	private final String message;

	ErrorCode(String code, String desc, String message) {
		this.code = code;
		this.desc = desc;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public String getMessage() {
		return message;
	}
}
