package com.torvivio.android.simple.e;

import com.torvivio.android.simple.tool.LogUtil;

public class ColumnData {
	
	//列名称
	public String columnName = null;
	//列数据类型(3二进制,4双精度,5浮点,6整型,7长整型,8短整型,9字符串,10空值)
	public int type = 0;
	//整型数据
	public int intValue = 0;
	//长整型数据
	public long longValue = 0;
	//浮点型数据
	public float floatValue = 0;
	//双精度型数据
	public double doubleValue = 0;
	//短整型数据
	public short shortValue = 0;
	//字符串型数据
	public String stringValue = null;
	//二进制型数据
	public byte[] blobValue = null;

	/**
	 * 构造方法,初始化列数据
	 * @param name 列名称
	 * @param col_type 列数据类型
	 * */
	public ColumnData(String name, int col_type) {
		// This constructor sets no value field, so a value column built this way keeps the default
		// zero or null until readColumn fills it in.
		columnName = name;
		type = col_type;
	}
	/**
	 * 构造方法,初始化整型列数据
	 * @param name 列名称
	 * @param col_type 列数据类型
	 * @param int_value 整型数据
	 * */
	public ColumnData(String name, int col_type, int int_value) {
		this(name, col_type);
		intValue = int_value;
		
		LogUtil.logInfo("DataStruct", name+"="+int_value);
	}
	/**
	 * 构造方法,初始化字符串列数据
	 * @param name 列名称
	 * @param col_type 列数据类型
	 * @param str_value 字符串类型数据
	 * */
	public ColumnData(String name, int col_type, String str_value) {
		this(name, col_type);
		
		// A null string is stored as an empty string, so stringValue is never null after this
		// constructor.
		if (str_value == null) str_value = "";
		stringValue = str_value;
		
		LogUtil.logInfo("DataStruct", name+"="+stringValue);
	}
	/**
	 * 构造方法,初始化二进制列数据
	 * @param name 列名称
	 * @param col_type 列数据类型
	 * @param b_value 二进制类型数据
	 * */
	public ColumnData(String name, int col_type, byte[] b_value) {
		this(name, col_type);
		
		// A null byte array is stored as an empty array, so the log line below can read its length
		// without a null check.
		if (b_value == null) b_value = new byte[0];
		blobValue = b_value;
		
		LogUtil.logInfo("DataStruct", name+"="+blobValue.length);
	}

}
