/*
 * Keeps lists of server addresses joined by '&' and hands them out one at a time. Addresses live
 * in a small config text of "key=value\r\n" lines. buildConfig writes that text and getValue reads
 * it back. holeAddress holds the full merged list, and holeAddressCache holds the entries not yet
 * handed out. resolveAddress takes the next entry in order from holeAddressCache, or a random
 * entry from qzAddress when qzMode is set. It writes the remaining entries back and reloads the
 * list from the config once it runs short, leaving the pick in resultAddress. mergeAddresses adds
 * addresses and rebuilds the config.
 */
package com.torvivio.android.simple.app;

import com.torvivio.android.simple.tool.LogUtil;

import java.util.ArrayList;
import java.util.Random;

public class AddressInfo {
	public String qzAddress;
	public String holeAddress;
	public String holeAddressCache;
	public String configText;
	public int linkType;
	public int count;
	public boolean qzMode;
	public String suffix = "";
	public String unionAddress;
	public String resultAddress;
	public String lastAddress;
	public String ports, addresses, addedAddresses, savedAddresses, extraAddresses, customAddress, defaultAddress;
	public int port;
	public boolean customEnabled;
	
	public int getCount() {
		return count;
	}
	
	/**
	 * holeAddress is still null here, so buildConfig leaves configText null and getValue returns
	 * "" until mergeAddresses supplies addresses.
	 */
	public AddressInfo(int nLinkType) {
		this.linkType = nLinkType;
		
		buildConfig();
	}
	
	/**
	 * Finds key in configText and returns the text between the following '=' and the next "\r\n".
	 * A match that comes right after ';' is skipped, and the search continues after it. For
	 * "\r\nHoleAddress=a1&b2&\r\nQZAddress=c3\r\n" and key "HoleAddress" the result is "a1&b2&".
	 * Null or empty text, a missing key, or a value with no "\r\n" after it gives "".
	 */
	public static String getValue(String configText, String key) {
		if (configText == null || configText.equals(""))
			return "";
		while (configText.length() >= key.length()) {
			int pos = configText.indexOf(key);
			if (pos < 0)
				return "";
			if (pos > 0) {
				String temp = configText.substring(pos - 1, pos);
				if (temp.equals(";")) {
					configText = configText.substring(pos
							+ key.length(), configText.length());
					continue;
				}
			}
			configText = configText.substring(pos
					+ key.length(), configText.length());
			int posEqua = configText.indexOf("=");
			// With no '=' left, indexOf gives -1 and posEqua becomes 0, so the value starts right
			// after the key.
			posEqua += 1;
			// Adds a line ending so that the last value in the text still ends at a "\r\n".
			if (!configText.endsWith("\n")) {
				if (!configText.endsWith("\r"))
					configText += "\r\n";
				else
					configText += "\n";
			}

			int posEnter = configText.indexOf("\r\n");
			if (posEnter < 0)
				return "";
			
			return configText.substring(posEqua, posEnter);			
		}
		return "";
	}
	
	/**
	 * Builds the full address string without consuming any entry. In qzMode it is qzAddress twice,
	 * followed by the cache with qzAddress removed; otherwise it is the whole cache. Any exception
	 * leaves the result "".
	 */
	public String getAddress(String callId) {
		String address = "";
		try {
    		if (qzMode) {
    			if (!isValid(qzAddress))
    				qzAddress = getValue(configText, "QZAddress");
    			if (isValid(qzAddress)) {
    				if (qzAddress.endsWith("&"))
    					qzAddress = qzAddress.substring(0, qzAddress.length() - 1);
    				address = qzAddress + "&" + qzAddress + "&" +
    						(holeAddressCache == null ? "" : holeAddressCache.replace(qzAddress, ""));
    			}
    		}
    		else {
    			if (!isValid(holeAddressCache)) {
    				holeAddressCache = getValue(configText, "HoleAddress");
    			}
    			if (isValid(holeAddressCache)) {
    				address = holeAddressCache;
    			}
    		}
    	} catch (Exception e) {
    		
    	}
    	// Collapses doubled '&' left by the concatenation. For example, qzAddress "q1" with cache
    	// "q1&b2&" first gives "q1&q1&&b2&", which becomes "q1&q1&b2&".
    	while (address != null && address.indexOf("&&") >= 0) {
    		address = address.replace("&&", "&");
    	}
    	LogUtil.logInfo("Address", address + ";" +callId);
    	
		return address;
	}
	
	/**
	 * Picks the next address into resultAddress and replaces the list it came from with the
	 * remaining entries, so repeated calls walk the list once and then start over from the config.
	 * Without qzMode, cache "a1&b2&" gives "a1" and leaves "b2&". The next call gives "b2" and
	 * leaves "", so the call after that reloads HoleAddress.
	 */
	public void resolveAddress(NetLinkSession session, String callId) {
    	this.lastAddress = resultAddress;
    	this.resultAddress = "";
        try {
        	if (qzMode) {
    			if (!isValid(qzAddress))
    				qzAddress = getValue(configText, "QZAddress");
    			if (isValid(qzAddress)) {
    				String[] entries = pickAddress(qzAddress, callId, true);
    				resultAddress = entries[0];
    				// When the remainder is under three characters, the random pool is refilled
    				// from the config.
    				qzAddress = isValid(entries[1]) ? entries[1] :
    					getValue(configText, "QZAddress");
    			}
    			else
    				resultAddress = lastAddress;
    		}
    		else {
    			if (!isValid(holeAddressCache)) {
    				holeAddressCache = getValue(configText, "HoleAddress");
    			}
                String[] entries = this.pickAddress(holeAddressCache, callId + ";", false);
                // With no usable entry, for instance a cache starting with '&', the previous
                // result is kept and the fallback below is skipped.
                if (!isValid(entries[0])) {
                	resultAddress = lastAddress;
                	return;
                }
                resultAddress = entries[0];
                holeAddressCache = entries[1];
    		}
        	// Overwrites the previous pick saved above with the remaining cache.
        	lastAddress = holeAddressCache;
        } catch (Exception e) {
        	resultAddress = this.lastAddress;
        }
        // Last resort when nothing was picked: take the first entry of the active list, after
        // dropping one leading '&'. If that list is empty, HoleAddress is reloaded first.
        if (isEmpty(resultAddress)) {
        	String addresses = qzMode ? qzAddress
        						: holeAddressCache;
        	if (!isValid(addresses))
                addresses = holeAddressCache;
        	if (isEmpty(addresses)) {
        		holeAddressCache = getValue(configText, "HoleAddress");
        		addresses = qzMode ? qzAddress
						: holeAddressCache;
        		if (!isValid(addresses))
        			addresses = holeAddressCache;
        	}
        	//地址不可为空
        	if (addresses.startsWith("&"))
        		addresses = addresses.substring(1, addresses.length());
        	int pos = addresses.indexOf("&");
        	resultAddress = pos > 0 ? addresses.substring(0, pos) : addresses;
        }
        String addr = ";address=" + resultAddress;
        LogUtil.logError("Address", linkType + ";" +
        		(isEmpty(resultAddress) ? "str=" + addr :
        			resultAddress));
    }
	
	/**
	 * Appends to dest each piece of srcStr between occurrences of key. Empty pieces in between are
	 * kept but a trailing empty piece is not, so "a&&b&" gives "a", "", "b".
	 */
	public static void split(String srcStr, String key, ArrayList dest) {
		if (dest == null)
			dest = new ArrayList();
		
		int pos = srcStr.indexOf(key);
		int preFix = 0;
		while (pos < srcStr.length() && pos != -1) {
			String addr = srcStr.substring(preFix, pos);
			dest.add(addr);
			preFix = pos + key.length();
			pos = srcStr.indexOf(key, pos + key.length());
		}
		if (preFix < srcStr.length()) {
			String addr = srcStr.substring(preFix);
			dest.add(addr);
		}
	}
	
	/**
	 * Any string of at least three characters counts as a usable address or list.
	 */
	public static boolean isValid(String address) {
		return (address != null && address.length() >= 3);
	}
	
	
	public static int countChar(String str, int code) {
		int pos = str.indexOf(code), count = 0;
		for (; pos >= 0; pos = str.indexOf(code, pos + 1)) {
			count++;
		}
		return count;
	}
	
	/**
	 * With add false, each piece not already found as a substring of a list is appended with a
	 * trailing '&' to both holeAddressCache and holeAddress; empty pieces are always found, so
	 * they are skipped. With add true, both lists are replaced outright. Either way the config is
	 * rebuilt, so later reloads see the new list.
	 */
	public void mergeAddresses(String addresses, boolean add) {
		if (isEmpty(addresses))
			return;
		ArrayList addrArray = new ArrayList();
		split(addresses, "&", addrArray);
		if (addrArray.size() <= 0) {
			return;
		}
		
		if(!add) {
			if (holeAddressCache == null)
				holeAddressCache = "";
			if (holeAddress == null)
				holeAddress = "";
			for (int i=0; i < addrArray.size(); i++) {
		    	String addr = (String) addrArray.get(i);
		    	if (holeAddressCache.indexOf(addr) < 0)
		    		holeAddressCache += addr + "&";
		    	if (holeAddress.indexOf(addr) < 0)
		    		holeAddress += addr + "&";
			}
		} 
		else {
			holeAddressCache = addresses;
			holeAddress = addresses;
		}
		buildConfig();
	}
	
	public static boolean isEmpty(String value) {
		return value == null || value.length() <= 0;
	}
	
	/**
	 * Splits off the first entry, so "a1&b2&" gives "a1" and "b2&". A remainder longer than three
	 * characters gets a trailing '&' when it lacks one. A value starting with '&' leaves both
	 * entries null.
	 */
	public String[] splitFirst(String value, int count) {
		String[] entries = new String[2];
		int pos = value.indexOf('&');
		if (pos > 0) {
    		entries[0] = value.substring(0, pos);
    		entries[1] = (pos >= value.length() ? "" :
    							value.substring(pos + 1, value.length()));
    		if (!entries[1].endsWith("&") && entries[1].length() > 3)
    			entries[1] += '&';
    	}
		return entries;
	}
	
	/**
	 * Appends a trailing '&' so that the number of '&' equals the number of entries, then takes
	 * one entry either by position or at random. Values under three characters give two empty
	 * strings.
	 */
	public String[] pickAddress(String value, String callId, boolean random) {
		LogUtil.logError("GetAddressResult",
				"nLinkType=" + linkType + ";note=" + callId +
				";GetAddressResult:" + value);
        String[] entries = new String[]{"", ""};
        if (value == null || value.length() < 3)
            return entries;
        if (!value.endsWith("&"))
            value += '&';
        int count = 1;
        try {
        	count = countChar(value, '&');
        } catch (Exception e) {
        }
        if (random)
        	entries = splitRandom(value, count);
        else
        	entries = splitFirst(value, count);
        return entries;
	}
	
	/**
	 * Writes the lines in the "key=value\r\n" form that getValue reads, and does nothing until
	 * holeAddress is valid.
	 */
	public void buildConfig() {
		if (isValid(holeAddress)) {
               LogUtil.logError("Address", 
                   "SetUionAddress,HoleAddress=" + holeAddress);
               configText = "\r\n";
               configText += "HoleAddress=" + holeAddress + "\r\n";
               configText += "QZAddress=" + qzAddress + "\r\n";
		}
	}
	
	/**
	 * Chooses entry number |nextInt % count| and returns it together with the other entries
	 * rejoined. For "a1&b2&c3&" with count 3 and index 1, the result is "b2" and "a1&c3&".
	 */
	public String[] splitRandom(String value, int count) {
		String[] entries = new String[2];
		Random r = new Random();
        int index = Math.abs(r.nextInt() % count);
        int pos = value.indexOf('&', 0);
        int start = 0;
        int n = 0;
        while (pos >= 0) {
        	if (index == n) {
        		entries[0] = value.substring(start,
    					pos);
        		// Cutting at start keeps the '&' that comes before the chosen entry.
        		entries[1] = (start > 0 ? value.substring(0, start) : "")
    							+ (pos >= value.length() ? "" :
        					value.substring(pos + 1, value.length()));
        		if (!entries[1].endsWith("&") && entries[1].length() > 3)
        			entries[1] += '&';
        		break;
        	}
        	start = pos + 1;
        	pos = value.indexOf('&', pos + 1);
        	n++;
        }
        return entries;
	}	
}
