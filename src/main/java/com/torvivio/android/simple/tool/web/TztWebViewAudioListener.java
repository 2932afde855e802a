package com.torvivio.android.simple.tool.web;

import java.util.Map;

/**
 * 播放录音，视频，照片的 点击监听
 * 
 */ 
public interface TztWebViewAudioListener{
	/**打开视频
	 * @param pParaMap 参数表
	 */
	public boolean onOpenVideo(int U,String vTitle, Map pParaMap );
	
	/**照相机
	 */
	public boolean onPhotograph(int U, String vTitle, Map pParaMap );
	
	/**上传图片参数设置
	 * @param pByteArray 图片资源
	 * @return 上传参数 Map 表
	 */
	public Map getUpLoadImageAddParam(byte[] pByteArray );
}
