/*
 * Parses INI-style text into sections: a "[name]" line starts a section keyed by its upper-cased
 * name, and each later line becomes an upper-cased key with its value. Each constructor copies the
 * input bytes and then runs parse, which fills sectionList with section names in order of first
 * appearance and sections with one HashMap per name. getSection then looks up a section
 * case-insensitively.
 */
package com.torvivio.android.simple.base;

import com.torvivio.android.simple.app.DataUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class IniParser {

	byte[] data;
	String text;
	String charset;
	/**
	 * Maps each upper-cased section name to a HashMap of upper-cased keys to value strings.
	 */
	public HashMap sections;
	/**
	 * Left null by both constructors; parse receives it as its lines argument and builds its own
	 * list.
	 */
	public ArrayList sectionNames;
	/**
	 * Passed to parse as its names argument, so it holds the upper-cased section names.
	 */
	public ArrayList sectionList;

	/**
	 * Copies the whole array and decodes it as UTF-8; a null array throws NullPointerException.
	 */
	public IniParser(byte[] xData) {
		data = new byte[0];
		text = "";
		charset = "UTF-8";
		sections = null;
		sectionNames = null;
		sectionList = null;
		data = new byte[xData.length];
		System.arraycopy(xData, 0, data, 0, xData.length);

		sectionList = new ArrayList();
		sections = new HashMap();
		parse(sectionNames, sectionList, sections);
	}

	/**
	 * nLength is used as an end index clamped to the array length, not as a count: 100 bytes,
	 * start 10 and nLength 50 copy bytes 10–49. When nothing is copied, sections stays null and
	 * getSection returns an empty map.
	 */
	public IniParser(byte[] xData, int nStartPosition, int nLength, String sCharset)
	{
		charset = "UTF-8";
		sections = null;
		sectionNames = null;
		sectionList = null;
		data = new byte[0];
		text = "";
		if (sCharset.length() > 0) {
			charset = sCharset;
		}
		int end;
		if (nLength > xData.length) {
			end = xData.length;
		} else {
			end = nLength;
		}
		int nLen = end - nStartPosition;
		if (nLen > 0) {
			data = new byte[nLen];
			System.arraycopy(xData, nStartPosition, data, 0, nLen);
			sectionList = new ArrayList();
			sections = new HashMap();
			parse(sectionNames, sectionList, sections);
		}
	}

	// fills names with the upper-cased section names and sectionMap with one key/value map per section
	private void parse(ArrayList lines, ArrayList names,
			HashMap sectionMap) {
		if (names == null) {
			names = new ArrayList();
		}
		names.clear();
		if (sectionMap == null) {
			sectionMap = new HashMap();
		}
		sectionMap.clear();
		if ((this.data == null) || (this.data.length <= 0)) {
			return;
		}
		String content;
		if (this.charset.length() > 0)
			content = ByteUtil.readString(this.data, 0, this.data.length,
					this.charset);
		else
			content = ByteUtil.readGbkString(this.data, 0, this.data.length);
		content.replaceAll("\r\n", "\n");
		content.replaceAll("\r", "\n");
		if (lines == null) {
			lines = new ArrayList();
		}
		HashMap section = null;

		DataUtils.splitInto(content, "\n", lines);
		for (int i = 0; i < lines.size(); i++) {
			// Lines are trimmed; blank lines and lines starting with ';' are skipped.
			String line = ((String) lines.get(i)).trim();
			if ((line.length() <= 0)
					|| (line.charAt(0) == ';'))
				continue;
			// A '[' line with no ']' after its first character falls through and is parsed as a
			// key line.
			if (line.charAt(0) == '[') {
				int k = line.indexOf(']');
				if (k > 0) {
					// The previous section is stored when a new header starts; a repeated name is
					// listed once, but its later map replaces the earlier one.
					if ((names.size() > 0) && (section != null))
						sectionMap.put(
								names.get(names.size() - 1),
								section);
					String name = line.substring(1, k).toUpperCase();
					if (names.indexOf(name) < 0)
						names.add(name);
					section = new HashMap();
					continue;
				}
			}
			String key = "";
			String value = line;
			// Splits at the first '=': "a=b=c" gives key "a" and value "b=c", and "a=" gives an
			// empty value. A line with no '=' after index 0, such as "=x", uses the whole line as
			// both key and value. The parts are not trimmed, so "a = b" gives key "A " and value "
			// b".
			int j = value.indexOf("=");
			if (j > 0) {
				key = value.substring(0, j);
				if (j < value.length() - 1)
					value = value.substring(j + 1);
				else
					value = "";
			} else {
				key = value;
			}
			// Key lines before the first header are dropped.
			if (section != null)
				section.put(key.toUpperCase(), value);
		}
		// The last section has no following header, so it is stored here.
		if ((names.size() > 0) && (section != null))
			sectionMap.put(names.get(names.size() - 1),
					section);

	}

	/**
	 * A null name throws NullPointerException; a missing section returns a new empty map that is
	 * not stored in the parser.
	 */
	public HashMap getSection(String strName) {
		if ((this.sections != null)
				&& (this.sections.containsKey(strName.toUpperCase()))) {
			return (HashMap) this.sections.get(strName.toUpperCase());
		}
		return new HashMap();
	}
}
