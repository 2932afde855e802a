/*
 * Parses one fixed-size record from a byte buffer: a MsgRecord header, two 16-byte GBK strings and
 * two ints.
 */
package com.torvivio.android.simple.app;

import com.torvivio.android.simple.base.ByteUtil;

/**
 * 
 * 内部通信协议数据记录缓存
 *
 */
public class DataRecord {
	  //消息头
      public MsgRecord header = new MsgRecord();
      //请求标识
      public String keyId = "";
      //键值
      public String keyValue = "";
      //数据长度
      public int size = 0;
      //数据偏移
      public int status = 0;
      
      /**
       * Returns header.code cut at its first NUL character and trimmed, so "AB12\0\0" gives
       * "AB12"; a null code gives "".
       */
      public String getKeyId() {
    	  String objCode;
          if (header.code == null)
          	objCode = "";
          else {
             	int index = header.code.indexOf(0);
             	if (index > 0)
             		objCode = header.code.substring(0, index).trim();
             	else
             		objCode = header.code.trim();
          }
    	  return objCode;
      }
      
      /**
       * 解析
       */
      public static int parse(DataRecord record, byte[] buf, int pos) {
    	  if (record == null)
    		  return -1;
          // A negative offset from the header parse is passed straight back. Otherwise, with the
          // header ending at p, keyId and keyValue are read from p to p+16 and from p+16 to p+32.
          // size and status are read at p+32 and p+36, and p+40 is returned.
          pos = MsgRecord.parse(record.header, buf, pos);
          if (pos < 0)
        	  return pos;
          
          record.keyId = ByteUtil.readGbkString(buf, pos, 16);
          pos += 16;
          record.keyValue = ByteUtil.readGbkString(buf, pos, 16);
          pos += 16;
          record.size = ByteUtil.readInt(buf, pos);
          pos += 4;
          record.status = ByteUtil.readInt(buf, pos);
          pos += 4;
    	  return pos;
      }
      
      public static int getSize() {
    	  return MsgRecord.getSize() + 16 + 16 + 4 + 4;
      }
      
}
