/*
 * Saves a downloaded file's bytes under a configured directory and opens it in another app. The
 * constructor fixes the file name, the raw type code and a numeric kind. saveFile writes the
 * bytes, and openFile then picks the viewer Intent from that kind and the extension's MIME type.
 * parseGrid, split2 and splitInto turn a reply string into grid rows and key=value pairs. The
 * BasePage callbacks are left empty.
 */
package com.torvivio.android.simple.trade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.tool.web.TztWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

public class FileDownloadBase extends BasePage{
	/**
	 * 构造下载的文件
	 * 
	 * @param strFileSavePath  文件地址
	 * @param strFileName      文件名
	 * @param strFileType      文件类型
	 */
	public FileDownloadBase(Context context, String strFileSavePath, String strFileName,String strFileType) {
		super(context, null, null, 0, false);
		// saveDir and fileType keep the raw arguments, so fileType holds the short code such as
		// "P", not the mapped extension.
		saveDir = strFileSavePath;
		fileName = strFileName;
		fileType = strFileType;
		// Only the local copy is mapped: for "P", strFileType becomes "pdf", which sets fileKind 1
		// and later supplies the extension, while the fileType field stays "P".
		if(strFileType != null && strFileType.length() > 0){
			if(strFileType.equals("P")){
				strFileType = "pdf";
			} else if(strFileType.equals("T")){
				strFileType = "txt";
			} else if(strFileType.equals("V")){
				strFileType = "mp4";
			}
			setFileKind(strFileType);
		}
		String strTemp = "";
            // A missing name becomes "tempfile" and spaces are removed, so "my report" with type
            // "P" ends as "myreport.pdf".
            strTemp = strFileName == null || strFileName.length() <= 0 ? "tempfile" : strFileName;
            strFileName = strTemp.replace(" ", "");
            // An extension is appended only when there is no dot after the first character, so
            // "a.txt" is kept, while ".cfg" still gets the extension.
            if(strFileName!=null && strFileName.indexOf(".")<=0){
            	strFileName = strFileName +"."+ strFileType;
            }
		fileName = strFileName;
		this.context = context;
	}
	protected Context context ;
	private void setFileKind(String strFileKind){
		// Only the exact spellings listed match, so a form like "Pdf" leaves fileKind at 0, and
		// openFile then starts nothing.
		if (strFileKind.equals("PDF") || strFileKind.equals("pdf") ||
	    		strFileKind.equals("DOC") || strFileKind.equals("doc") ||
	    		strFileKind.equals("WORD") || strFileKind.equals("word"))
	    {
	        fileKind = 1;
	    }
	    else if (strFileKind.equals("TXT") || strFileKind.equals("TEXT") ||
	    		strFileKind.equals("txt") || strFileKind.equals("text"))
	    {
	        fileKind = 2;
	    }
	    else if (strFileKind.equals("VIDEO") || strFileKind.equals("MP4") ||
	    		strFileKind.equals("mp4") || strFileKind.equals("3gp") ||
	    		strFileKind.equals("3GP") || strFileKind.equals("FLV") ||
	    		strFileKind.equals("flv"))
	    {
	    	fileKind = 3;
	    }
	    else if (strFileKind.equals("HTML") || strFileKind.equals("html") ||
	    		strFileKind.equals("HTM") || strFileKind.equals("htm"))
	    {
	        fileKind = 4;
	    }
	}
	
	
	@Override
	public byte[] buildPacket(NetLinkSession cn) {
		return null;
	}

	@Override
	public void handleMessage(MarkerLabel markerlabel) {
		
	}

	@Override
	public void showDialog(int code, String strToken, String strErrorMessage,int flag) {
		
	}

	@Override
	public void setBusy(boolean flag) {
		
	}

	@Override
	public void sendPacket(NetLinkSession traincn) {
		
	}

	@Override
	public void onStateChanged(int code, boolean flag) {
		
	}

	@Override
	public void onPacketSent(String strToken, int majCmd, NetLinkSession traincn) {
		
	}

	@Override
	public void onShow(boolean visible) {
		
	}
	
	@Override
	public void onTick() {

	}

	
	 /**
     * 按分隔符拆分字符串，各段依次加入 logs
     */
    public void splitInto(String param, String delim, ArrayList logs){
		if(logs==null){
			logs = new ArrayList();
		}
		// Each piece runs from s up to the next delim, and s then jumps past the whole delimiter:
		// "a,,b" gives "a", "", "b".
		int s = 0;
		int e = param.indexOf(delim);
		while(e<param.length() && e!=-1){
			logs.add(param.substring(s,e));
			s = e + delim.length();
			e = param.indexOf(delim, s);
		}
		// The text after the last delimiter is added only if it is non-empty, so "a,b," gives just
		// "a" and "b".
		if(s<param.length()){
			logs.add(param.substring(s));
		}
	}
	
	/**
	 * Returns null for null or empty input. The delimiter is matched literally here, unlike the
	 * regex String.split used for grid rows.
	 */
	public String[] split2(String param, String delim) {
		if(param!=null && param.length()>0){
			ArrayList logs = new ArrayList();
			splitInto(param, delim, logs);
			String[] ret = new String[logs.size()];
			for(int a=0; a<logs.size(); a++){
				ret[a] = (String)logs.get(a);
			}
			return ret;
		}else{
			return null;
		}
	}
	
	   /**
     * 解析包含<GRID></GRID>的字符串
     * GRID 内容按 strSplit 拆分后放入 grids，其余 key=value 放入 param
     */
	public void parseGrid(String sData, Map grids, Map param, String strSplit, boolean toupper){
		LinkedList plains = new LinkedList();
		// Trace for "A=1;<GRID1>x;y</GRID1>;B=2" split on ";": plains gets "A=1;" and ";B=2",
		// grids maps "GRID1" to [x, y], and param gets A=1 and B=2.
		int pgrid = sData.indexOf("<GRID");
		int ptag = -1;
		int last = 0;
		int gridstart, gridend;
		String gridname;
		if(grids!=null)  grids.clear();
		if(param!=null)  param.clear();
		
		// 解析出GRID
		while(last < sData.length()){
			// When no further "<GRID" exists, ptag keeps its old value, which lies before last, so
			// the remaining text goes to plains.
			if(pgrid>=0)  ptag = sData.indexOf(">", pgrid);
			if(ptag<last){
				plains.add(sData.substring(last));
				break;  // 参数应该结束
			}else{
				if(ptag > last){
					plains.add(sData.substring(last, pgrid));
				}
				gridstart = pgrid + 1;
				// The key is the whole tag text, "GRID" prefix included, for example "GRID1".
				gridname = sData.substring(gridstart, ptag);
				gridend = sData.indexOf("</"+gridname+">", ptag);
				// A missing closing tag makes indexOf return -1, so the rest is treated as plain
				// parameters.
				if(gridend<last){
					plains.add(sData.substring(last));
					break;  // 参数应该结束
				}
				if(grids!=null){
					// strSplit is a regular expression here, so delimiters with regex meaning
					// behave differently than in split2.
					grids.put(gridname, sData.substring(gridstart+gridname.length()+1, gridend).split(strSplit));
				}
				// Moves last past "</", the name and ">": for a closing tag at 14 named "GRID1",
				// last becomes 22.
				last = gridend+gridname.length()+2+1;
				pgrid = sData.indexOf("<GRID", last);
			}
		}
		
		// 解析出PARAM
		if(param!=null){
			String key;
			int pos;
			for(int a=0; a<plains.size(); a++){
				String[] param2 = split2((String)plains.get(a), strSplit);
				if(param2!=null){
					for(int b=0; b<param2.length; b++){
						pos = param2[b].indexOf("=");
						// pos > 0 skips entries with no "=" and those with an empty key, and
						// toupper changes only the key.
						if(pos>0 && pos<param2[b].length()){
							key = param2[b].substring(0, pos);
							if(toupper)  key = key.toUpperCase();
							param.put(key, param2[b].substring(pos+1));
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onFlagsUpdated(boolean vibrated, boolean alerted, int progress) {
	}
    
	protected String fileName = "";//文件名(含扩展名)
    protected String fileType = "";
	protected String saveDir = "";
	// 1 文档, 2 文本, 3 视频, 4 网页
	private int fileKind = 0;
	
	@Override
	public void onNewMessage(String param) {
	}
	public void onMessage(String message, int code) {
	}
	
	    
	 /**
     * 保存文件到设置的地址
     * 
     * @param attachInfo 文件内容
     * @return 是否保存成功
     */
	protected boolean saveFile(byte[] attachInfo){
		// Returns false when the directory or name is empty, when the target resolves outside the
		// directory, or on any exception, which is logged.
		boolean result = true;
		try {
			if(saveDir!=null && saveDir.length()>0){
				if(fileName!=null && fileName.length()>0){
					File dirFile = new File(saveDir);
                    if(!dirFile.exists()){
                    	dirFile.mkdirs();
                    }
					File file2Save = new File(saveDir,fileName);
                    // Canonical paths resolve "..", so a name like "../x.pdf" is refused before
                    // anything is written.
                    if(!isInsideDir(dirFile, file2Save)){
                    	return false;
                    }
                    // An existing file is deleted and recreated empty, because the stream below
                    // opens in append mode and would otherwise add to the old content.
                    if(file2Save.exists()){
                    	file2Save.delete();
                    	file2Save.createNewFile();
                    }
                    if(!file2Save.exists()){
                    	file2Save.createNewFile();
                    }
                    FileOutputStream fis = new FileOutputStream(file2Save,true);
                    fis.write(attachInfo);
                    fis.close();
				}else{
					result = false;
				}
			}else{
				result = false;
			}
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
			result = false;
		}
		return result;
	}
    
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		// The trailing separator stops a sibling such as "/data/dl2" from matching the base
		// "/data/dl".
		if(!base.endsWith(File.separator)){
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	protected void openFile(TztWebView webview){
		String strType = fileType;
		if(strType == null || strType.length() <= 0){
			return;
		}
		Intent intent = null;
		// Kinds 1 and 2 open with the MIME type from the extension, and kind 3 always as
		// video/mp4. Kind 4 and unknown kinds start nothing.
		switch (fileKind) {
		case 1:
		case 2:
			Uri uri = Uri.parse("file://" + saveDir +"/"+ fileName);
			File file = new File(saveDir,fileName);
			try {
	            String command = "chmod 644 " + file.getAbsolutePath();
	            Runtime runtime = Runtime.getRuntime();
	            runtime.exec(command).waitFor();
	        } catch (Exception e) {
	            Log.e(getClass().getName(), "", e);
	        }
			intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			String type = getMimeType(fileName);
			intent.setDataAndType(uri, type);
			break;
		case 3:
			try {
				 Uri playUri = Uri.fromFile(new File(saveDir, fileName));
				 intent = new Intent(Intent.ACTION_VIEW);
				 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 intent.setDataAndType(playUri, "video/mp4");
			} catch (Exception e) {
				intent = new Intent(Intent.ACTION_VIEW);  
				intent.setDataAndType(Uri.parse(saveDir + "/" + fileName), "video/mp4");
			}
			break;
		default:
			break;
		}
		if(intent != null){
			// FLAG_ACTIVITY_NEW_TASK is set only for kinds 1 and 2.
			context.startActivity(intent);
		}
	}
	public String getMimeType(String filePath) {
		String type = "";
		// Takes the text after the last dot, lowercased. A name without a dot yields the whole
		// name.
		String end=filePath.substring(filePath.lastIndexOf(".") + 1,filePath.length()).toLowerCase(); 
		if(end.equals("m4a")||end.equals("mp3")||end.equals("mid")||end.equals("xmf")||end.equals("ogg")||end.equals("wav")){
			type = "audio";
		}else if(end.equals("3gp")||end.equals("mp4")){
			type = "video";
		}else if(end.equals("jpg")||end.equals("gif")||end.equals("png")||end.equals("jpeg")||end.equals("bmp")){
			type = "image";
		}else if(end.equals("apk")){
			type = "application/vnd.android.package-archive";
		}else if(end.equalsIgnoreCase("doc") || end.equalsIgnoreCase("xls") || end.equalsIgnoreCase("octet-stream")){
			type = "application/msword";
		}else if(end.equalsIgnoreCase("txt")){
			type = "text/plain";
		}else if(end.equalsIgnoreCase("pdf")){
			type = "application/pdf";
		}else if(end.equalsIgnoreCase("html")){
			type = "application/vnd.ms-powerpoint";
		}else if(end.equalsIgnoreCase("ppt")){
			type = "application/vnd.ms-powerpoint";
		}else{
			type = "*";
		}
		if(end.equals("apk")){
			
		}else{
			if(type.lastIndexOf("/") == -1){
				type += "/*";
			}
		}
		return type;
	}


}
