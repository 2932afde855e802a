package com.torvivio.android.simple.app;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/** 页面跳转接口
 */
public interface ActionHandler {
	/**
	 * 处理页面切换操作，也可在此SDK渲染
	 * @param context 当前activity
	 * @param view 当前渲染的view
	 * @param actionType 动作类型
	 * @param name 动作名称
	 * @param data 预定义参数（用于指示后台切换）
	 * @param listType 列表显示类型，既需要渲染的模板id (0~n)
	 * @return 处理结果码
	 */
	public boolean handleClick(Context context, View view, int actionType,
			String name, String data, int listType);
	
	/**
	 * Same as handleClick, with one extra string argument passed along.
	 */
	public boolean handleClickArg(Context context, View view, int actionType,
			String name, String data, int listType, String arg);
	
	/**
	 * 返回标题
	 */
	public String getTitle(int actionType);
	
	/**
	 * 返回图标索引
	 */
	public int getIcon(int actionType);
	
	/**
	 * Builds the intent for the given action type, using data.
	 */
	public Intent createIntent(int actionType, Object data);
}
