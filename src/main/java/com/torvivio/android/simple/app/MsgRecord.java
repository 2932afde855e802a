/*
 * Fixed 8-byte record: a 2-byte short type followed by a 6-byte GBK code. parse fills a record
 * from the buffer at the given offset and returns the offset just past it. It returns -1 for a
 * null record or an unreadable code.
 */
package com.torvivio.android.simple.app;

import com.torvivio.android.simple.base.ByteUtil;

public class MsgRecord
{
  public short type = 0;
  public String code = "";

  public static int getSize()
  {
    return 8;
  }

  public static int parse(MsgRecord paramMsgRecord, byte[] paramArrayOfByte, int paramInt)
  {
    if (paramMsgRecord == null) {
      return -1;
    }
    paramMsgRecord.type = ByteUtil.readShort(paramArrayOfByte, paramInt);
    paramInt += 2;
    paramMsgRecord.code = ByteUtil.readGbkString(paramArrayOfByte, paramInt, 6);
    if (paramMsgRecord.code != null)
    {
      // The code is cut at its first NUL. A NUL at index 0 leaves the string as read, because only
      // i > 0 truncates.
      int i = paramMsgRecord.code.indexOf('\000');
      if (i > 0) {
        paramMsgRecord.code = paramMsgRecord.code.substring(0, i);
      }
    }
    else
    {
      return -1;
    }
    return paramInt + 6;
  }
}
