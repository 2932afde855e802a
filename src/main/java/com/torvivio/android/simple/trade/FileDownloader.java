/*
 * Downloads a file through a NetLinkSession request and opens it. The constructor splits an
 * '&'-separated parameter string into a map, and buildPacket copies that map into the request.
 * sendPacket Base64-decodes the reply field named by dataKey and saves it, and onLoadingDone opens
 * the saved file. setBusy creates the progress dialog that onLoadingDone later dismisses, so
 * setBusy has to run first.
 */
package com.torvivio.android.simple.trade;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.tool.web.TztWebView;

import java.util.HashMap;
import java.util.Map;

public class FileDownloader extends FileDownloadBase{
	/**
	 * Request parameters parsed from strParam. The "action" entry supplies the action number in
	 * setBusy and is kept out of the request fields.
	 */
	private Map params = new HashMap();
	private String dataKey;
	private ProgressDialog progressDialog ;
	private TztWebView webView;
	public void setWebView(TztWebView view) {
		this.webView = view;
	}

	public FileDownloader(Context context, String fileName,String fileType,String strParam,String dataKey ){
		super(context,Environment.getExternalStorageDirectory() + "/download/tempfiles",fileName,fileType);
		params.clear();
		this.dataKey = dataKey;
		parseGrid(strParam,null,params,"&",false);
	}
	
	@Override
	public byte[] buildPacket(NetLinkSession cn)
	{
		cn.refresh();
		for (Object o : params.entrySet()) {
			// Skips "action" so it is not sent as an ordinary field; every other key and value is
			// cast to String.
			if(!((Map.Entry)o).getKey().equals("action")){
				cn.addParam((String)(((Map.Entry)o).getKey()), (String)((Map.Entry)o).getValue());
			}
		}
		return super.buildPacket(cn);
	}


	@Override
	public void sendPacket(NetLinkSession cn) {
		int retCode = cn.response.getInt("ErrorNo");
		// A negative ErrorNo is a failure, and a dialog appears only when ErrorMessage is
		// non-empty; otherwise nothing is shown.
		if(retCode<0){
			if(cn.response.getString("ErrorMessage")!=null && cn.response.getString("ErrorMessage").length()>0){
				showDialog(941, "", cn.response.getString("ErrorMessage"),3);
			}
		}else {
			byte[] b = cn.response.getBytes(dataKey);
			byte[] ret=Base64.decode(b,0,b.length,Base64.DEFAULT);
			// parseResponse runs only when saveFile reports success.
			if(saveFile(ret)){
				parseResponse(cn);
			}
		}
	}
	
	@Override
	public void onLoadingDone(int cmdNo) {
		if(webView != null && webView.getTztWebViewProgressListener() != null){
			webView.getTztWebViewProgressListener().StopPageProgress();
		}
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		openFile(webView);
	}
	
	@Override
	public void setBusy(boolean busy) {
		int actionNo = Integer.parseInt((String) params.get("action"));
        NetLinkSession cn = new NetLinkSession(actionNo, 1, this);
        cn.cancelled = busy;
        cn.onFinish();
        if(webView != null && webView.getTztWebViewProgressListener() != null){
        	webView.getTztWebViewProgressListener().StartPageProgress();
        }
        progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在下载文件");
		progressDialog.show();
	}
}
