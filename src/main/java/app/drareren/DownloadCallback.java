/*
 * Handles the result of a network file download. When ErrorNo is nonnegative, it Base64-decodes
 * BinData, appends a CRC line to CrcMap.dat in the cache dir, and only then writes the data under
 * the upload root. The request's "ok" becomes 1 only when both writes succeed; otherwise error
 * holds a message. Both callbacks notify the sync object, so a thread waiting on it wakes after
 * success or failure.
 */
package app.drareren;

import android.util.Base64;

import com.torvivio.android.simple.webserver.TztNetWork;

/**
 * 文件下载完成回调
 *
 */
class DownloadCallback implements TztNetWork.ResponseCallback {
	
	/**
	 * HTTP引擎
	 */
	final HttpServer engine;
	
	/**
	 * 保存文件 的绝对路径
	 */
	private String fileName;
	
	
	/**
	 * 文件下载完成后 保存 的二进制内容
	 */
	byte[] data;
	
	/**
	 * 错误消息
	 */
	String error;
	
	/**
	 * 构造函数
	 * @param engine HTTP引擎
	 * @param fileName 文件路径
	 */
	public DownloadCallback(HttpServer engine, String fileName){
		this.engine = engine;
		this.fileName = fileName;
	}
	
	@Override
	public void onResponse(Object sync, TztNetWork.NetResponse request, TztNetWork.NetResponse response) {
		int ec = -1;
		// Reset first so every failure path below leaves "ok" at 0.
		request.setInt("ok", 0);
		ec = response.getInt("ErrorNo");
		if (ec >= 0){
			
			data = response.getBytes("BinData");
			if (data.length > 0){
				data = Base64.decode(data, 0, data.length, Base64.DEFAULT);
				
				// The ".d" name is both the CrcMap key and the saved file name, giving entries
				// like name.d=crc followed by CRLF.
				final String localFile = this.fileName + ".d";
				boolean ok = false;
				// 保存CRC值
				try{
					// The CRC is the last four decoded bytes, masked to unsigned, so a read value
					// of -1 is stored as 4294967295; data under four bytes throws here, leaving ok
					// false.
					long crc = TztNetWork.NetCallback.readInt(data, data.length - 4, 4) & 0xFFFFFFFFL;
					ok = FileUtil.appendToFile(this.engine.cacheDirPath + "/CrcMap.dat", (localFile + '=' + crc + "\r\n").getBytes());
				}
				catch(Exception e){
					
				}				
				
				// The file is written only after its CRC line was appended.
				if (ok){
					// 保存文件 
					String path = this.engine.getUploadRoot(this.engine.cacheDirPath, localFile);
					
					if(FileUtil.writeToFile(path, data)){
						// 标记成功
						request.setInt("ok", 1);
					}
					else{
						this.error = "文件保存失败:" + path;
					}
				}
				else{
					this.error = "文件保存失败:" + this.engine.cacheDirPath + "/CrcMap.dat";					
				}
				
			}
			else {
				this.error = "文件内容为空.";
			}
		}
		else {
			this.error = new StringBuilder().append(ec).append(": ").append(response.getString("ErrorMessage")).toString();
		}
		
		// notify must run while holding the sync monitor, or Java throws
		// IllegalMonitorStateException.
		synchronized (sync){
			sync.notify();
		}
	}

	@Override
	public void onError(Object sync, TztNetWork.NetResponse request, String message) {
		request.setInt("ok", 0);
		this.error = message;
		synchronized (sync){
			sync.notify();
		}
	}

}
