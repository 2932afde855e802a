/*
 * Stores strings under case-insensitive keys in separate tables: two single-value maps, each with
 * a key list in insertion order, two list maps, a flag map and a description map. Keys are
 * lowercased before storage and lookup, while the order lists keep the caller's spelling. The put
 * methods keep the first stored value for a key rather than overwriting it. Getters return "" for
 * a null or empty key. getList reads the lists filled by addToList, while getFirstFromList reads
 * those filled by addToAltList.
 */
package com.torvivio.android.simple.trade;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class MultiValueStore
{
  private LinkedList keyOrder = new LinkedList();
  private Map valueMap = new HashMap();
  private LinkedList altKeyOrder = new LinkedList();
  private Map altValueMap = new HashMap();
  private Map listMap = new HashMap();
  private Map altListMap = new HashMap();
  private Map flagMap = new HashMap();
  private Map descMap = new HashMap();
  
  public MultiValueStore()
  {
    this.altKeyOrder.clear();
    this.altValueMap.clear();
    this.descMap.clear();
    this.flagMap.clear();
    this.altListMap.clear();
    this.keyOrder.clear();
    this.listMap.clear();
    this.valueMap.clear();
  }
  
  /**
   * Returns "" for a missing key or an empty stored value.
   */
  public String getValue(String paramString)
  {
    if ((paramString != null) && (paramString.length() > 0))
    {
      if (this.valueMap == null) {
        return "";
      }
      paramString = paramString.toLowerCase();
      String str = (String)this.valueMap.get(paramString);
      if ((str == null) || (str.length() <= 0)) {
        return "";
      }
      return str;
    }
    return "";
  }
  
  /**
   * Returns the live list, not a copy, so changing it changes the store's order; it holds each key
   * once, in its first spelling.
   */
  public LinkedList getKeyOrder()
  {
    if (this.keyOrder == null) {
      this.keyOrder = new LinkedList();
    }
    return this.keyOrder;
  }
  
  /**
   * Both arguments must be non-empty, otherwise false. A repeated key returns true without
   * overwriting: putValue("Code","a") then putValue("CODE","b") leaves getValue("code") as "a" and
   * keyOrder holding only "Code".
   */
  public boolean putValue(String paramString1, String paramString2)
  {
    if ((paramString1 != null) && (paramString1.length() >= 1) && (paramString2 != null) && (paramString2.length() > 0))
    {
      String str1 = paramString1.toLowerCase();
      String str = (String)this.valueMap.get(str1);
      if ((str != null) && (str.length() > 0)) {
        return true;
      }
      this.keyOrder.add(paramString1);
      this.valueMap.put(str1, paramString2);
      return true;
    }
    return false;
  }
  
  /**
   * Returns the given default unless a non-empty flag is stored, then reports whether the flag
   * contains paramString2: flag "abc" with "b" gives true, with "d" false, and with "" true.
   */
  public boolean flagMatches(String paramString1, String paramString2, boolean paramBoolean)
  {
    if ((paramString1 != null) && (paramString1.length() > 0) && (this.flagMap != null))
    {
      paramString1 = paramString1.toLowerCase();
      String str = (String)this.flagMap.get(paramString1);
      if ((str != null) && (str.length() > 0)) {
        paramBoolean = str.indexOf(paramString2) >= 0;
      }
    }
    return paramBoolean;
  }
  
  /**
   * A missing key gives a new empty list that is not stored, so items added to it are lost; use
   * addToList instead.
   */
  public LinkedList getList(String paramString)
  {
    if ((paramString != null) && (paramString.length() > 0))
    {
      paramString = paramString.toLowerCase();
      if (this.listMap == null) {
        this.listMap = new HashMap();
      }
      LinkedList localLinkedList2 = (LinkedList)this.listMap.get(paramString);
      LinkedList localLinkedList1 = localLinkedList2;
      if (localLinkedList2 == null) {
        localLinkedList1 = new LinkedList();
      }
      return localLinkedList1;
    }
    return new LinkedList();
  }
  
  /**
   * Same rules as putValue, on the alternate map and key list.
   */
  public boolean putAltValue(String paramString1, String paramString2)
  {
    if ((paramString1 != null) && (paramString1.length() >= 1) && (paramString2 != null) && (paramString2.length() > 0))
    {
      String str1 = paramString1.toLowerCase();
      String str = (String)this.altValueMap.get(str1);
      if ((str != null) && (str.length() > 0)) {
        return true;
      }
      this.altKeyOrder.add(paramString1);
      this.altValueMap.put(str1, paramString2);
      return true;
    }
    return false;
  }
  
  public String getAltValue(String paramString)
  {
    if ((paramString != null) && (paramString.length() > 0))
    {
      if (this.altValueMap == null) {
        return "";
      }
      paramString = paramString.toLowerCase();
      String str = (String)this.altValueMap.get(paramString);
      if ((str == null) || (str.length() <= 0)) {
        return "";
      }
      return str;
    }
    return "";
  }
  
  /**
   * Appends without checking for duplicates; the list is created and stored on the first add for a
   * key.
   */
  public boolean addToList(String paramString1, String paramString2)
  {
    if ((paramString1 != null) && (paramString1.length() >= 1) && (paramString2 != null) && (paramString2.length() >= 1))
    {
      paramString1 = paramString1.toLowerCase();
      LinkedList localLinkedList2 = (LinkedList)this.listMap.get(paramString1);
      LinkedList localLinkedList1 = localLinkedList2;
      if (localLinkedList2 == null) {
        localLinkedList1 = new LinkedList();
      }
      localLinkedList1.add(paramString2);
      this.listMap.put(paramString1, localLinkedList1);
      return true;
    }
    return false;
  }
  
  /**
   * Gives the earliest value added through addToAltList, or "" when there is none.
   */
  public String getFirstFromList(String paramString)
  {
    if ((paramString != null) && (paramString.length() > 0))
    {
      if (this.altListMap == null) {
        return "";
      }
      paramString = paramString.toLowerCase();
      LinkedList localLinkedList = (LinkedList)this.altListMap.get(paramString);
      String str;
      if ((localLinkedList != null) && (localLinkedList.size() > 0)) {
        str = (String)localLinkedList.get(0);
      } else {
        str = "";
      }
      return str;
    }
    return "";
  }
  
  public boolean addToAltList(String paramString1, String paramString2)
  {
    if ((paramString2 != null) && (paramString2.length() >= 1) && (paramString1 != null) && (paramString1.length() >= 1))
    {
      paramString1 = paramString1.toLowerCase();
      LinkedList localLinkedList2 = (LinkedList)this.altListMap.get(paramString1);
      LinkedList localLinkedList1 = localLinkedList2;
      if (localLinkedList2 == null) {
        localLinkedList1 = new LinkedList();
      }
      localLinkedList1.add(paramString2);
      this.altListMap.put(paramString1, localLinkedList1);
      return true;
    }
    return false;
  }
  
  /**
   * A valid key with no description, or an empty one, gives "-", unlike the "" returned for a null
   * or empty key.
   */
  public String getDescription(String paramString)
  {
    if ((paramString != null) && (paramString.length() > 0))
    {
      if (this.descMap == null) {
        return "";
      }
      paramString = paramString.toLowerCase();
      String str = (String)this.descMap.get(paramString);
      if ((str != null) && (str.length() > 0)) {
        return str;
      }
      return "-";
    }
    return "";
  }
  
  /**
   * The first write wins, but a null value reads as absent, so a later putFlag can still fill that
   * key.
   */
  public boolean putFlag(String paramString1, String paramString2)
  {
    if ((paramString1 != null) && (paramString1.length() >= 1))
    {
      paramString1 = paramString1.toLowerCase();
      if (this.flagMap.get(paramString1) == null)
      {
        this.flagMap.put(paramString1, paramString2);
        return true;
      }
      return false;
    }
    return false;
  }
  
  /**
   * A null description is stored as ""; once a key has any description, even "", later calls
   * return false.
   */
  public boolean putDescription(String paramString1, String paramString2)
  {
    if ((paramString1 != null) && (paramString1.length() >= 1))
    {
      String str = paramString2;
      if (paramString2 == null) {
        str = "";
      }
      paramString1 = paramString1.toLowerCase();
      paramString2 = (String)this.descMap.get(paramString1);
      if ((paramString2 != null) && (paramString2.length() >= 0)) {
        return false;
      }
      this.descMap.put(paramString1, str);
      return true;
    }
    return false;
  }
}
