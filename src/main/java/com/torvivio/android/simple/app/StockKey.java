/*
 * Identifies a security by its code, trimmed and upper-cased, and a market type, where any type
 * below 4096 is stored as 0. remove and contains treat 0 as matching any market. So entries with
 * the same code match when their types are equal or either type is 0.
 */
package com.torvivio.android.simple.app;

import java.util.Vector;

/**
 * 用户标识一支证券的证券代码和证券标签
 *
 */
public class StockKey {
	public StockKey() {
		
	}
	public StockKey(String key, int type) {
		this.code = (key == null ? "" : key).trim().toUpperCase();
		this.marketType = type;
		if (marketType < 4096)
			marketType = 0;
	}
	
	/**
	 * When type is null this returns before setting code, so code stays "" and marketType stays 0.
	 */
	public StockKey(String k, String type) {
		if (k == null)
			k = "";
		if (type == null)
			return;
		code = k.trim().toUpperCase();
		
		marketType = DataUtils.parseIntSafe(type);
		if (marketType < 4096)
			marketType = 0;
	}
	
	/**
	 * Keeps only the text after the first '.' of the label in codeName, so "AB.Name" becomes
	 * "Name"; the label field is left as it was.
	 */
	public StockKey(String label, String key, int type) {
		this(key, type);
		codeName = label == null ? "" : label;
		if (codeName.indexOf(".") >= 0)
			codeName = codeName.substring(codeName.indexOf(".") + 1, 
					codeName.length());
	}
	
	public StockKey(String label, String k, String type) {
		this(k, type);
		codeName = label == null ? "" : label;
		if (codeName.indexOf(".") >= 0)
			codeName = codeName.substring(codeName.indexOf(".") + 1, 
										  codeName.length());		
	}
	
	/**
	 * 从list中清除于此结构体标识同一支证券的对象
	 * @param values
	 */
	public void remove(Vector values) {
		// Only the first matching entry is removed.
		if (values == null || values.size() <= 0)
			return;
		for (int i=0; i<values.size(); i++) {
			StockKey skey = (StockKey) values.elementAt(i);
			if (skey == null)
				continue;
			if (skey.code.equals(code) && 
					(skey.marketType == marketType || 
							this.marketType <= 0 || skey.marketType <= 0)) {
				values.remove(i);
				break;
			}
		}
	}
	
	/**
	 * 判断list是否包含这支证券的标识
	 * @param values
	 */
	public boolean contains(Vector values) {
		if (values == null || values.size() <= 0)
			return false;
		for (int i=0; i<values.size(); i++) {
			StockKey skey = (StockKey) values.elementAt(i);
			if (skey == null)
				continue;
			if (skey.code.equals(code) && 
					(skey.marketType == marketType || 
							this.marketType <= 0 || skey.marketType <= 0))
				return true;
		}
		return false;
	}
	
	public String codeName = "";
	public String code = "";
	public int marketType;
	public String label = "";
}
