/*
 * Holds the push records in a static in-memory list. loadMessages fills the list from cache file
 * 6, and addMessage appends while skipping records whose key matches one already held. Any
 * exception during loading is swallowed, and records added before it stay in the list.
 */
package com.torvivio.android.simple.app;

import com.torvivio.android.simple.base.CacheFile;

import java.util.LinkedList;

public class PushMsgStore
{
  public static LinkedList messages = new LinkedList();

  public static void loadMessages()
  {
    try
    {
      CacheFile localCacheFile = new CacheFile(6, false);
      byte[] arrayOfByte = localCacheFile.readAll();
      localCacheFile.close();
      // A length that is not a whole number of DataRecord.getSize() records is rejected outright,
      // and nothing is loaded.
      if ((arrayOfByte == null) || (arrayOfByte.length <= 0) || (arrayOfByte.length % DataRecord.getSize() != 0)) {
        return;
      }
      int j = arrayOfByte.length / DataRecord.getSize();
      int k = 0;
      for (int i = 0; (i < j) && (k < arrayOfByte.length); i++)
      {
        DataRecord localDataRecord = new DataRecord();
        k = DataRecord.parse(localDataRecord, arrayOfByte, k);
        // A parse failure stops loading, but the records already added are kept.
        if (k < 0) {
          return;
        }
        addMessage(localDataRecord);
      }
    }
    catch (Exception localException)
    {
    }
  }

  public static boolean addMessage(DataRecord paramDataRecord)
  {
    if (paramDataRecord == null) {
      return false;
    }
    boolean bool = false;
    for (int i = 0; i < messages.size(); i++)
    {
      DataRecord localDataRecord = (DataRecord)messages.get(i);
      // A record counts as a duplicate only when both keyId and getKeyId() are non-null and equal
      // on both sides. A record with a null key is therefore always appended.
      if ((localDataRecord != null) && (paramDataRecord != null) && (paramDataRecord.keyId != null) && (localDataRecord.keyId != null) && (paramDataRecord.keyId.equals(localDataRecord.keyId)) && (paramDataRecord.getKeyId() != null) && (localDataRecord.getKeyId() != null) && (paramDataRecord.getKeyId().equals(localDataRecord.getKeyId())))
      {
        bool = true;
        break;
      }
    }
    if (!bool) {
      messages.add(paramDataRecord);
    }
    // Returns true for a duplicate too; only a null record gives false.
    return true;
  }
}
