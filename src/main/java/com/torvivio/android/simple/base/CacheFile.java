/*
 * Keeps byte data in files under the app's data directories, with some content passed through
 * tztEncrypt.transform. An instance gets a directory and file name either directly or from a cache
 * id that dirFor and fileNameFor map. open creates the file if needed and then holds an input
 * stream at its start and an appending output stream until close. writeBytes frames each
 * transformed block with the marker, and readChunk with decodeBlocks splits on that marker and
 * transforms each block again. The static saveBytes, readString and readBytes handle whole files
 * in the files directory, named with a ".file" suffix.
 */
package com.torvivio.android.simple.base;

import android.content.Context;

import com.tztEncrypt;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.MainApplication;
import com.torvivio.android.simple.tool.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class CacheFile {
	
	// written in front of every encrypted block
	private final String marker = "2F9FEDC8056F9FE6A657043D71009BE5";
	/**
	 * Set by open; size, readBytes and readString take their lengths from it.
	 */
	public File file;
	/**
	 * Opened at the start of the file; readChunk reads from its current position, so successive
	 * calls continue where the last one stopped.
	 */
	public FileInputStream input;
	/**
	 * Opened in append mode, so writes land after existing content unless bReset emptied the file
	 * first.
	 */
	FileOutputStream output;
	
	
	 /**
	  * bReset true empties an existing file before the streams open; open logs any failure instead
	  * of throwing, which can leave the streams null.
	  */
	 public CacheFile(String path, String name, boolean bReset){
		 open(path, name, bReset);
	 }
	 
	 public CacheFile(String name,boolean bReset)
	 {
		 open(CacheFile.dirFor(2), name, bReset);
	 }
	 /**
	  * For example, id 8 gives the Config directory and "Systerm.cfg", while id 24 matches no
	  * dirFor case, so it gets the TztData base directory and "sRecentStock.dat".
	  */
	 public CacheFile(int cacheId,  boolean bReset)
	 {
		 String dir = CacheFile.dirFor(cacheId);
		 String name = CacheFile.fileNameFor(cacheId);
		 open(dir, name, bReset);
	 }
	 
	/**
	 * Strips the name from its first dot onward, adds ".file", empties that file and writes the
	 * transformed bytes with no marker, so readString rather than readChunk matches it. For
	 * example "quote.txt" becomes "quote.file", but ".cfg" has its dot at index 0, so it becomes
	 * ".cfg.file". Returns false for a null or empty name or any exception.
	 */
	public static boolean saveBytes(String name,byte[] datas)
	{
		boolean result = true;
		
		try
		{
			if (name != null && name.length() > 0)
			{
				int index = name.indexOf(".");
				if (index > 0)
					name = name.substring(0, index);
					
				name += ".file";
				
				CacheFile text = new CacheFile(MainApplication.getInstance().getFilesDir().getPath(), name, true);
				
				text.getOutput().write(tztEncrypt.transform(datas));
				
				text.close();
			}
			else
				result = false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Returns the raw file bytes without any transform, or null for an empty name, an empty file
	 * or an exception. A path part moves into the directory: "a/b/c.dat" reads files/a/b/c.dat,
	 * and "/x/c" reads files/x/c.file because a name without a dot gets ".file".
	 */
	public static byte[] readBytes(Context context,String name)
	{
		byte[] datas = null;
		try
		{
			if (name != null && name.length() > 0)
			{
				String sourcePath = context.getFilesDir().getPath();
				if (name.lastIndexOf("/") > 0)
				{
					String subPath = name.substring(0, name.lastIndexOf("/"));
					if (name.indexOf("/") != 0)
						sourcePath = sourcePath + "/"+subPath;
					else
						sourcePath = sourcePath+subPath;
					name = name.substring(name.lastIndexOf("/") + 1);
				}
				
				if (name.indexOf(".") < 0)
					name += ".file";

				// bReset is false so reading never clears the file, but open creates a missing
				// file, leaving an empty file behind and returning null.
				CacheFile text = new CacheFile(sourcePath, name, false);
				
				int nLen = (int)(text.file.length());
				if (nLen > 0)
				{
					FileInputStream in = new FileInputStream(text.file);
					datas = new byte[nLen];
					
					in.read(datas);
					in.close();	
				}
				
				text.close();
				
				
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return datas;
	}
	
	// maps a cache id to its sub directory below TztData
	public static String dirFor(int cacheId)
	{
		// The base directory is created on every call; an id with no case returns this base path
		// without adding a subdirectory.
		String path = "data/data/" + MainApplication.getInstance().getPackageName() + "/TztData";
		File dataDir = new File(path);
		if (!dataDir.exists())
			dataDir.mkdirs();
		
		// The ids in the long run before the Data path fall through the blank lines into that one
		// branch.
		switch(cacheId)
		{
			case 1:
			case 8:
			case 9:
			case 10:
			case 26:
			case 33:
			case 35:
				path += "/Config";
				break;
			case 2:
			case 15:
			case 16:
				path += "/Setting";
				break;
			case 3:
			case 6:
			case 7:
				path += "/Block";
				break;	
			case 4:
			case 14:
				path += "/Log";
				break;
			case 5:
			case 11:
			case 12:
			case 13:
			case 18:
			case 19:
			case 21:
			case 22:
			case 23:
			case 27:
			case 28:
			case 29:
			case 30:
			case 32:
			case 37:
			case 39:
			case 40:
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46:
			case 47:

			case 1000:
		    
			case 1001:
			case 1008:
			case 1009:
			case 1012:
			case 1192:
			case 1196:
			case 1197:
			case 1205:
			case 1206:
			case 1207:
			case 1287:
			case 1516:
			case 1530:
				
			case 10081:
			case 10091:
			case 10121:
			case 11921:
			case 11961:
			case 11971:
			case 12051:
			case 12061:
			case 12071:
			case 12871:
			case 15161:
			case 15301:
			case 25000:
			case 250001:
			
				path += "/Data";
				break;
			default:
				return path;
		}
		File file = new File(path);
		if (!file.exists())
			file.mkdirs();
		
		return path;
	}
	
	public static String fileNameFor(int cacheId)
	{
		String file = "tempdata.dat";
		
		switch(cacheId)
		{
			case 8:
				file = "Systerm.cfg";
				break;
			case 9:
				file = "SysParam.cfg";
				break;
			case 10:
				file = "Keyboard.dat";
				break;
			case 44:
				file = "RootDefaultShowType.dat";
				break;
			case 11:
				file = "MarketInfo.dat";
				break;
			case 12:
				file = "INITInfo.dat";
				break;
			case 13:
				file = "NetINITInfo.dat";
				break;
			case 18:
				file = "MobileCode.dat";
				break;
			case 19:
				file = "UserAccount.dat";
				break;
			case 21:
				file = "UserL2Info.dat";
				break;
			case 22:
				file = "l2Right.dat";
				break;
			case 23:
				file = "l2Welcome.dat";
				break;

			case 29:
				file = "InfoCenterHaveRead.dat";
				break;	
			case 27:
				file = "InfoCenterNoRead.dat";
				break;	
			case 28:
				file = "InfoCenterMyNews.dat";
				break;			
			case 30:
				file = "ShiShiJiePan.dat";
				break;
		    case 7:
				file = "Recent.dat";
				break;
		    case 24:
				file = "sRecentStock.dat";
				break;
			case 6:
			case 25:
				file = "UserStock.dat";
				break;
		    case 32:
				file = "errorreportmsg.dat"; 
				break;
			case 1001:
			case 1008:
			case 1009:
			case 1012:
			case 1192:
			
			case 1196:
			case 1197:
			case 1205:
			case 1206:
			case 1207:
			case 1287:
			case 1516:
			case 1530:
				
			case 10081:
			case 10091:
			case 10121:
			case 11921:
			case 11961:
			case 11971:
			case 12051:
			case 12061:
			case 12071:
			case 12871:
			case 15161:
			case 15301:
			case 25000:
			case 250001:
				file = "tempdata"+cacheId+".dat";
				break;
			case 14:
				file = "TztLog.dat";
				break;
			case 15:
				file = "tzt_SystermSetting.ini";
				break;
			case 16:
				file = "TZTNineCell.ini";
				break;
				
			case 1000:
				file = "XcscIndexBmp.dat";
			    break;
			case 46:
				file = "SoftUpdateTipVersion.dat";
				break;
			case 47:
				file = "SoftUpdateTipPageType.dat";
				break;
			case 26:
				file = "InfoCenterSetting.cfg";
				break;
				
				
			case 33:
				file = "address";
                break;
			case 37:
				file = "InternationalCriticalIndex.dat";
				break;
			case 39:
				file = "HtscTradeAccountPower.dat";
				break;
			case 40:
				file = "UserStockLocal.data";
				break;
			case 35:
				file = "GtjascSetting.cfg";
				break;
			case 41:
				file = "LocalWeakRightAccountList.dat";
				break;
			case 42:
				file = "IntroducePageVer.dat";
				break;
			case 43:
				file = "SearchStockInfoHis.dat";
				break;
			case 45:
				file = "PushMsgUnique.dat";
			// Case 45 falls through to here; default only breaks, so "PushMsgUnique.dat" is kept.
			default:
				break;
		}
		
		return file;
	}
	/**
	 * Uses the same name rule as saveBytes, applies tztEncrypt.transform to the whole file, and
	 * decodes the result with the platform default charset. Returns null for an empty name, an
	 * empty file or an exception.
	 */
	public static String readString(String name)
	{
		String strResult = null;
		
		try
		{
			if (name != null && name.length() > 0)
			{
				int index = name.indexOf(".");
				if (index > 0)
					name = name.substring(0, index);
					
				name += ".file";
				
				CacheFile text = new CacheFile(MainApplication.getInstance().getFilesDir().getPath(), name, false);
				
				int nLen = (int)(text.file.length());
				if (nLen > 0)
				{
					FileInputStream in = new FileInputStream(text.file);
					byte[] datas = new byte[nLen];
					
					in.read(datas);
					byte[] datas_1 = tztEncrypt.transform(datas);
					strResult = new String(datas_1);
					
					in.close();
				}
				
				text.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			strResult = null;
		}
		
		return strResult;
	}
	
	public static void closeLogFile() {
		// Opening id 14 with reset true empties TztLog.dat in the Log directory before the streams
		// are closed.
		CacheFile tztLog = new CacheFile(14, true);
		try {
			if (tztLog != null)
				tztLog.close();
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}

	}
	
	
	/**
	 * Delete then create leaves an empty file; any exception is ignored. open calls this before it
	 * opens the streams.
	 */
	public void resetFile() {
		try
		{
	        file.delete();
	        file.createNewFile();
		}
		catch (Exception e)
		{
		}
	}
	 
	/**
	 * Encodes with the platform default charset and goes through writeBytes, so the text gets
	 * marker framing.
	 */
	public void writeString(String string) throws IOException {
		if(null != string && null != output)
			writeBytes(string.getBytes());

	}
	/**
	 * The reset happens before the existence check so the file is recreated, and the streams open
	 * only after the file exists, since FileInputStream needs an existing file.
	 */
	void open(String strPath, String name, boolean bReset) {
		try {

			file = new File(strPath, name);
			if (bReset && file.exists()) {
				resetFile();
			}

			if (!file.exists()) {
				file.createNewFile();
			}

			input = new FileInputStream(file);
			output = new FileOutputStream(file, true);

		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
	}
	 
	/**
	 * Each call writes the marker and then one transformed block, so repeated calls leave marker,
	 * block, marker, block, which decodeBlocks splits apart.
	 */
	public void writeBytes(byte[] tmpBytes) throws IOException {
		if (null != tmpBytes && null != output) 
		{
		    output.write(marker.getBytes());
			byte[] byStr = tztEncrypt.transform(tmpBytes);
			output.write(byStr);
        }

	}
	
	/**
	 * Allocates nPosition + nLen bytes and fills up to nLen of them from index nPosition, reading
	 * from the stream's current position. A chunk that equals the marker gives null, a longer
	 * chunk that starts with it is replaced by decodeBlocks' output, and any other chunk is
	 * returned as read. An IOException gives null.
	 */
	public byte[] readChunk(int nPosition, int nLen) {
		byte[] result = new byte[nPosition + nLen];

		try {
			input.read(result, nPosition, nLen);
			if (result == null) {
				return result;
			}

		} catch (IOException e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
			return null;
		}

		
		String strResult = new String(result).toString();
		if(strResult.equals(marker))
		{
			result = null;
			return result;
		}
		
		// a block starting with the marker is encrypted
		if(result.length > marker.getBytes().length)
		{
			
			// Copies only the leading marker-length bytes for the comparison.
			byte[] subMarkerBytes = new byte[marker.getBytes().length];
			System.arraycopy(result, 0, subMarkerBytes, 0, subMarkerBytes.length);
			
			String subMarkerStr = new String(subMarkerBytes);
			if (!DataUtils.isNullOrEmpty(subMarkerStr)) 
			{
				if(subMarkerStr.equals(marker))
				{
					
				   result = decodeBlocks(result);
				}
					
			}
				
			
			
		}

		return result;

	}

	// decodes every marker-framed block in data and joins the results
	private byte[] decodeBlocks(byte[] data) {
		// With a 32-byte marker and data of marker, 3 bytes, marker, 5 bytes (72 bytes), start is
		// 32, the next marker is found at 35 and bytes 32–35 are transformed. start then becomes
		// 67, no marker follows, end stays 72 and bytes 67–72 are transformed. start becomes 104,
		// which ends the loop. Two adjacent markers give end equal to start, so no empty block is
		// written.
		byte[] mark = marker.getBytes();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int start = mark.length;
		while (start <= data.length) {
			int end = data.length;
			search:
			for (int i = start; i + mark.length <= data.length; i++) {
				for (int j = 0; j < mark.length; j++)
					if (data[i + j] != mark[j])
						continue search;
				end = i;
				break;
			}
			if (end > start) {
				byte[] block = tztEncrypt.transform(Arrays.copyOfRange(data, start, end));
				out.write(block, 0, block.length);
			}
			start = end + mark.length;
		}
		return out.toByteArray();
	}

	/**
	 * Writes made directly on this stream skip the marker framing, as saveBytes does.
	 */
	public FileOutputStream getOutput() {

		return output;
	}

	public String readText(int nPosition, int nLen) {
		// Decoding uses the length of the chunk actually returned; a null chunk gives "".
		byte[] result = readChunk(nPosition, nLen);
		if (result == null)
			return "";
		return ByteUtil.readGbkString(result, 0, result.length);

	}

	/**
	 * Returns null for an empty file, otherwise size() bytes from the input stream's current
	 * position.
	 */
	public byte[] readAll() {
		byte[] result = null;
		if (size() > 0)
			result = readChunk(0, size());

		return result;
	}

	/**
	 * Narrows the file's long length to int.
	 */
	public int size() {
		return (int) this.file.length();

	}

	public void close() throws IOException {
		input.close();
		output.close();

	}

}
