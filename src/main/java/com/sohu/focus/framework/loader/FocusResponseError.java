package com.sohu.focus.framework.loader;

/**
 * 请求失败的原因
 */
public class FocusResponseError {
	public enum CODE {
		/** 无法连接到服务器 */
		NO_CONNECTION,
		/** 请求超时 */
		TIMEOUT,
		/** 服务器返回错误 */
		SERVER_ERROR,
		/** 返回的内容无法解析 */
		PARSE_ERROR
	}
}
