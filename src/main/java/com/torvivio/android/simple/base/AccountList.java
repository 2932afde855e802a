/*
 * Reads and edits two cached account lists: the weak-right list in cache 41, and the trade list in
 * cache 19, whose lines are keyed by server address. The getters parse the cached bytes into a map
 * and flatten it into one "key=value…|…" string. The removers parse the same file, drop one
 * account and write the whole file back through a CacheFile opened with true. The weak-right pair
 * writes AppController.fifthTabPanel and accountLoggedIn. The trade pair reads
 * AppController.ipAddress to pick the current server's line. Every exception is printed and
 * swallowed, so callers get an empty or partial result instead of a throw.
 */
package com.torvivio.android.simple.base;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.tool.ToolSettings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AccountList {

    // Weak-right (理财) accounts, kept in LocalWeakRightAccountList.dat (cache 41).
    public static String getLcAccounts() {
        // Stays "" when the cache is missing or empty or a step throws; a throw partway keeps
        // whatever was already appended.
        String res = "";
        try {
            CacheFile cache = new CacheFile(41, false);
            byte[] buff = cache.readAll();
            String text = "";
            if(buff != null && buff.length > 0) {
                text = new String(buff);
            }
            Map<String, String> config = new HashMap<String, String>();
            config.clear();
            // HashMap gives no fixed order, so accounts come out in map order, not file order.
            DataUtils.parseGridSections(text, null, config, "\r\n", false);
            Iterator<Map.Entry<String, String>> it = config.entrySet().iterator();
            while(it.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>)it.next();
                String value = entry.getValue();
                // Entries with an empty value are left out of the result altogether.
                if (value == null || value.length() <= 0) { continue; }
                // Only the first two ';' fields are kept: "x;y;z" becomes "x;y", while a value
                // with no ';' passes through whole.
                String[] arr = value.split(";");
                if (arr != null && arr.length > 1) {
                    value = arr[0] + ";" + arr[1];
                } else {
                    value = entry.getValue();
                }
                // A fresh ToolSettings replaces AppController.fifthTabPanel for each entry, so
                // after the loop it carries the key of whichever entry the iteration visited last.
                AppController.fifthTabPanel = new ToolSettings();
                AppController.fifthTabPanel.accountNo = entry.getKey();
                String line = entry.getKey() + "=" + value + "|";
                res += line;
            }
            // Drops the trailing separator, so {K1="x;y;z", K2="w"} yields "K1=x;y|K2=w" (in map
            // order).
            if (res.length() > 0 && (res.lastIndexOf("|") == res.length() - 1)) {
                res = res.substring(0, res.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static void removeLcAccount(String key) {
        try {
            CacheFile cache = new CacheFile(41, false);
            byte[] buff = cache.readAll();
            String text = "";
            if(buff != null && buff.length > 0) {
                text = new String(buff);
            }
            Map<String, String> config = new HashMap<String, String>();
            config.clear();
            DataUtils.parseGridSections(text, null, config, "\r\n", false);
            // accountLoggedIn is cleared only when the key was actually present; the file is
            // rewritten either way.
            if (config.size() > 0) {
                String value = config.get(key);
                if (value != null) {
                    config.remove(key);
                    AppController.accountLoggedIn = false;
                }
            }
            // The file is rebuilt from the map as "key=value\r\n" lines, so surviving entries come
            // back in HashMap order with all their ';' fields.
            Iterator<Map.Entry<String, String>> it = config.entrySet().iterator();
            String content = "";
            while(it.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>)it.next();
                content += entry.getKey() + "=" + entry.getValue() + "\r\n";
            }
            cache = new CacheFile(41, true);
            cache.writeString(content);
            cache.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Trade (交易) accounts of the current server, kept in UserAccount.dat (cache 19).
    public static String getJyAccounts() {
        String res = "";
        CacheFile cache = new CacheFile(19, false);
        try {
            byte[] buff = cache.readAll();
            // The cache is closed right after the read, before any parsing.
            cache.close();
            if(buff != null && buff.length > 0) {
                String text = new String(buff);
                Map<String, String> config = new HashMap<String, String>();
                AppController.parseGridConfig(text, null, config);
                // No entries, no ipAddress, or no line for that address all return "".
                if (config.size() <= 0) { return res; }
                String ip = AppController.ipAddress;
                if (!DataUtils.isNullOrEmpty(ip)) {
                    String s = config.get(ip);
                    if (s != null && s.length() > 0) {
                        // The server's value is a '|' list of items, each a '&' list; the first
                        // field becomes the key and the fifth field, when present, the value.
                        String[] items = DataUtils.splitToArray(s, "|");
                        if (items.length > 0) {
                            for(int i= 0; i< items.length; i++) {
                                String[] tti = DataUtils.splitToArray(items[i], "&");
                                if (tti != null && items.length > 0) {
                                    String item = "";
                                    if (tti.length > 4) {
                                        item = tti[4];
                                    }
                                    // Each item becomes "first=fifth;0|": "A1&p&q&r&s" gives
                                    // "A1=s;0|", and "A1&p" gives "A1=;0|". Unlike getLcAccounts,
                                    // the trailing '|' is kept.
                                    res += tti[0]+"="+item+";0|";
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static void removeJyAccount(String key) {
        try {
            CacheFile cache = new CacheFile(19, false);
            // The rebuilt line starts as "ip=" and collects every item whose first '&' field
            // differs from key, each followed by '|'.
            String text = AppController.ipAddress + "=";
            byte[] buff = cache.readAll();
            cache.close();
            if(buff != null && buff.length > 0) {
                String config = new String(buff);
                Map<String, String> map = new HashMap<String, String>();
                AppController.parseGridConfig(config, null, map);
                if (map.size() > 0) {
                    String ip = AppController.ipAddress;
                    if (!DataUtils.isNullOrEmpty(ip)) {
                        String s = map.get(ip);
                        if (s != null && s.length() > 0) {
                            String[] items = DataUtils.splitToArray(s, "|");
                            if (items.length > 0) {
                                for(int i= 0; i< items.length; i++) {
                                    String[] tti = DataUtils.splitToArray(items[i], "&");
                                    if (tti != null && items.length > 0) {
                                        // With the value "A1&..|B2&.." and key "A1", text ends as
                                        // "ip=B2&..|".
                                        if(!tti[0].equals(key)) {
                                            text = text + items[i] + "|";
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Only the current server's line is swapped, so other servers' lines survive. When
                // the file has no line for ipAddress, replaceLine returns config unchanged, and
                // that is what gets written.
                text = replaceLine(config, AppController.ipAddress, text);
            }
            // If the cache was empty, text is still just "ip=", and that single line becomes the
            // whole file.
            cache = new CacheFile(19, true);
            cache.writeString(text);
            cache.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Replaces the line of the given server in the cached text, keeping the other lines.
    private static String replaceLine(String content, String ip, String line) {
        String prefix = ip + "=";
        int start = content.startsWith(prefix) ? 0 : content.indexOf("\n" + prefix);
        if (start < 0) { return content; }
        if (start > 0) { start++; }
        int end = content.indexOf('\n', start);
        if (end < 0) { end = content.length(); }
        // Stepping back over '\r' keeps the CRLF ending outside the replaced span, so the line
        // passed in must not carry its own line ending.
        if (end > start && content.charAt(end - 1) == '\r') { end--; }
        return content.substring(0, start) + line + content.substring(end);
    }
}
