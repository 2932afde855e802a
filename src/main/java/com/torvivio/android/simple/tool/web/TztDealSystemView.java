/*
 * Static helpers. One parses a text reply into <GRID...> blocks and key=value fields. The others
 * scale sizes by screen density, read an asset into bytes, look up resource IDs by name and type,
 * parse integers leniently, and split strings on a literal separator. GetMapValue relies on the
 * String[] split below for its field lines. castToDip caches the density the first time it gets a
 * non-null context.
 */
package com.torvivio.android.simple.tool.web;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

public class TztDealSystemView
{
	/**
	 * 0 means not cached yet; once set, it is reused on every later call, whatever context is
	 * passed.
	 */
	private static int _nDensityDpi = 0;
	//解析<GRID...>块存入gridMap，其余的key=value行存入fieldMap
	public static void GetMapValue(String sSrc, Map gridMap, Map fieldMap)
	{
		// Default form: CRLF separates lines, and keys are uppercased.
		GetMapValue(sSrc, gridMap, fieldMap, "\r\n", true);
	}
	public static void GetMapValue(String sSrc, Map gridMap, Map fieldMap, String splitKey, boolean bToUpper)
	{
		int nBegin = 0;
		int nLenth = sSrc.length();
		int nBeginGrid = sSrc.indexOf("<GRID");
		int nEndGrid = -1;

		LinkedList<String> linkedFieldList = new LinkedList<String>();
		String key = null;

		// Both maps are emptied before parsing; a null map just skips that kind of output.
		if (gridMap != null)
		{
			gridMap.clear();
		}
		if (fieldMap != null)
		{
			fieldMap.clear();
		}
		// Each pass copies the text before the next <GRID into the field list, takes the tag name
		// between '<' and '>', finds its closing tag, stores the body and moves past it. Example:
		// "A=1\r\n<GRID0>x\r\ny</GRID0>\r\nB=2" puts GRID0 -> [x, y] into gridMap and leaves
		// "A=1\r\n" and "\r\nB=2" for the field pass.
		while (nBegin < nLenth)
		{
			if (nBeginGrid >= 0)
			{
				nEndGrid = sSrc.indexOf(">", nBeginGrid);
			}
			// When no further grid tag exists, nEndGrid keeps its old value, which lies before
			// nBegin, so the rest of the text becomes field lines.
			if (nEndGrid < nBegin)
			{
				linkedFieldList.add(sSrc.substring(nBegin));
				break;
			}
			else if (nEndGrid > nBegin)
			{
				linkedFieldList.add(sSrc.substring(nBegin, nBeginGrid));
			}
			String sGridKey = sSrc.substring(nBeginGrid + 1, nEndGrid);
			//从<GRID标签的">"处开始查找对应的结束标签
			int nEndKey = sSrc.indexOf("</" + sGridKey + ">", nEndGrid);
			// Without a closing tag, everything from nBegin on is treated as field lines and
			// parsing stops.
			if (nEndKey < nBegin)
			{
				linkedFieldList.add(sSrc.substring(nBegin));
				break;
			}
			if (gridMap != null)
			{
				// The body starts right after "<" + key + ">"; String.split treats splitKey as a
				// regular expression, while field lines use the literal split below.
				gridMap.put(sGridKey, sSrc.substring(nBeginGrid + sGridKey.length() + 2, nEndKey).split(splitKey));
			}
			// Moves past "</" + key + ">", which is key length plus 3 characters from nEndKey.
			nBegin = sGridKey.length() + nEndKey + 3;
			nBeginGrid = sSrc.indexOf("<GRID", nBegin);
		}
		if (fieldMap != null)
		{
			for (int k = 0; k < linkedFieldList.size(); k++)
			{				
				String[] s = split(linkedFieldList.get(k), splitKey);
				if (s == null)
				{
					continue;
				}
				for (int j = 0; j < s.length; j++)
				{
					int loc = s[j].indexOf("=");
					// Lines without '=' or starting with '=' are skipped; "K=" stores an empty
					// value, and a repeated key keeps its last value.
					if (loc > 0 && loc < s[j].length())
					{
						key = s[j].substring(0, loc);
						if (bToUpper)
						{
							key = key.toUpperCase();
						}
						fieldMap.put(key, s[j].substring(loc + 1));
					}
				}
			}
		}
	}

	/*
	 * 按屏幕密度换算像素值，以160dpi为基准
	 * **/
	public static int castToDip(Context context, int nSize)
	{
		// With no cached density and a null context, the size comes back unscaled.
		if (_nDensityDpi <= 0)
		{
			if (context == null)
			{
				return nSize;
			}
			else
			{
                _nDensityDpi = context.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
			}
		}

		// Example: at 480 dpi, 10 becomes 30; at 240 dpi, 3 becomes 4, because integer division
		// drops the .5.
		nSize = (nSize * _nDensityDpi) / 160;
		return nSize;
	}
	
	public static byte[] getAssetsBytes(Context context,String name)
	{
		byte[] data = null;
		try
		{
			// The buffer is sized by available() and filled with one read; any exception is
			// printed, and null is returned.
			InputStream inputStream = context.getAssets().open(name);
			if (inputStream != null)
			{
				data = new byte[inputStream.available()];
				inputStream.read(data);
				inputStream.close();
				return data;
			}
		}
		catch (Exception e)
		{
			System.out.println(Log.getStackTraceString(e));
		}
		return null;
	}
	
	/**
	 * Returns 0 for a null context, and getIdentifier also returns 0 for an unknown name; the
	 * getters that follow do the same for layout, raw, string, style and id resources.
	 */
	public static int getDrawabelID(Context context, String name)
	{
		int id = 0;
		if (context == null)
		{
			return id;
		}
		else
		{
			id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		}

		return id;
	}
	public static int getLayoutID(Context context, String name)
	{
		int id = 0;
		if (context == null)
		{
			return id;
		}
		else
		{
			id =context.getResources().getIdentifier(name, "layout", context.getPackageName());
		}

		return id;
	}

	public static int getRawID(Context context, String name)
	{
		int id = 0;
		if (context == null)
		{
			return id;
		}
		else
		{
			id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
		}

		return id;
	}

	public static int getStringID(Context context, String name)
	{
		int id = 0;
		if (context == null)
		{
			return id;
		}
		else
		{
			id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		}

		return id;
	}

	public static int getStyleID(Context context, String name)
	{
		int id = 0;
		if (context == null)
		{
			return id;
		}
		else
		{
			id = context.getResources().getIdentifier(name, "style", context.getPackageName());
		}

		return id;
	}

	public static int getViewID(Context context, String name)
	{
		int id = 0;
		if (context == null)
		{
			return id;
		}
		else
		{
			id = context.getResources().getIdentifier(name, "id", context.getPackageName());
		}

		return id;
	}
	
	public static int parseInt(String s)
	{
		// Returns -1 for null or unparsable text, so a real "-1" cannot be told apart from a
		// failure.
		int nRet = -1;
		try
		{
			nRet = Integer.parseInt(s);
		}
		catch(Exception e)
		{
		}
		return nRet;
	}
	public static void split(String src, String key, ArrayList arrayList)
	{
		if (arrayList == null)
		{
			arrayList = new ArrayList();
		}
		// Example with key ",": "a,,b" gives a, "", b; ",a" gives "", a; "a," gives only a, since
		// a trailing separator adds no empty item.
		int plus = key.length();
		int begin = 0;
		int end = src.indexOf(key);
		while (end < src.length() && end != -1)
		{
			arrayList.add(src.substring(begin, end));
			begin = end + plus;
			end = src.indexOf(key, end + plus);
		}
		if (begin < src.length())
		{
			arrayList.add(src.substring(begin));
		}
	}
	public static String[] split(String src, String key)
	{
		// Null or empty input returns null, which GetMapValue checks; otherwise the parts are
		// copied into an array in order.
		if (src == null || src.length() <= 0)
		{
			return null;
		}
		else
		{
			ArrayList ls = new ArrayList();
			split(src, key, ls);
			String[] sRetArray = new String[ls.size()];
			for (int i = 0; i < ls.size(); i++)
			{
				sRetArray[i] = (String) ls.get(i);
			}
			return sRetArray;
		}
	}
}
