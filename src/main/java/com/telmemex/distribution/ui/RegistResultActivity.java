package com.telmemex.distribution.ui;

/**
 * 注册结果：登录时状态为 2（申请中）或 5（注册被拒），以及绑定新分销商之后显示。
 * 这两种状态及退出登录都由合作绑定页面按 lockStatus 的结果显示。
 */
public class RegistResultActivity extends CoWorkerSetting {
}
