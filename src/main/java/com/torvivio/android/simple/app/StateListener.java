package com.torvivio.android.simple.app;

/**
 * 页面状态触发监听者
 *
 */
public interface StateListener {
	/**
	 * 该事件由与页面切换时被触发
	 */
	public void onStart();
	
	/**
	 * 返回页面事件被触发
	 * @param delOld true 表明要将调用结构移除
	 */
	public void onDone(boolean delOld);
}
