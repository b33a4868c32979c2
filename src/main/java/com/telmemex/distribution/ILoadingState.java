package com.telmemex.distribution;

/**
 * Switches a screen between success, failure, refresh and empty views.
 */
public interface ILoadingState {
	/**
	 * 加载成功后调用
	 */
	void onSucceed();

	/**
	 * 加载失败后的处理
	 */
	void onFailed();

	/**
	 * 刷新
	 */
	void onRefresh();

	/**
	 * 加载失败后的处理，如果需要重新加载，就设置重新加载btn
	 * 
	 * @param reloadListener
	 */
	public void onFailed(final onReloadListener reloadListener);

	/**
	 * 加载结果数据为空，显示相关信息
	 * 
	 * @param iconResId
	 * @param infoResId
	 * @param btnStrResId
	 */
	public void onLoadEmpty(int iconResId, int infoResId, int btnStrResId);

	/**
	 * 重新加载
	 */
	public interface onReloadListener{
		/**
		 * Called when the user asks to reload after a failure.
		 */
		public void onReload();
	}

	public void setSucceedView(int layoutResId);

	public void setFailedView(int layoutResId);
	
	public void setRefreshView(int layoutResId);
}
