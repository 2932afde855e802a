/*
 * Holds ten string tables filled elsewhere and answers lookups by table index, with a fallback
 * default. Each lookupX upper-cases the name and returns the table's String for it. It returns the
 * caller's default instead when the table is null or empty, lacks the key, or maps it to null; the
 * tableXSize helpers supply the null/empty test. getString and getStringOr map an index to a
 * table, and index 9 searches several tables in turn. Writers must therefore store keys in upper
 * case and values as String.
 */
package com.torvivio.android.simple.base;

import java.util.HashMap;

import com.torvivio.android.simple.app.DataUtils;

public class IniConfig {
    /**
     * These are raw public maps; a value that is not a String makes the lookup cast throw
     * ClassCastException. A field set to null is treated like an empty table.
     */
    public HashMap tableA;
    public HashMap tableB;
    public HashMap tableC;
    public HashMap tableD;
    public HashMap tableE;
    public HashMap tableF;
    public HashMap tableG;
    public HashMap tableH;
    public HashMap tableI;
    public HashMap tableJ;

    public IniConfig()
    {
        // Every table starts empty, so every lookup returns its default until something fills the
        // tables.
        tableA = new HashMap();
        tableB = new HashMap();
        tableC = new HashMap();
        tableD = new HashMap();
        tableE = new HashMap();
        tableF = new HashMap();
        tableG = new HashMap();
        tableH = new HashMap();
        tableI = new HashMap();
        tableJ = new HashMap();
    }

    public int tableASize()
    {
        // Returns 0 for a null or empty table, which lets lookupA skip the key work entirely; the
        // other size methods keep the same rule.
        int i = 0;
        if(tableA != null && tableA.size() > 0)
            i = tableA.size();
        return i;
    }

    public String getValue(String s, int i)
    {
        // Same result as getString, with no separate behaviour.
        return getString(s, i);
    }

    public String getString(String s, int i)
    {
        Object obj;
        // Maps index to table: 0–5 pick A–F, 6 picks H, 7 picks I, 8 picks J and 10 picks G. Any
        // other index gives "", and misses return "".
        if(i == 0)
            obj = lookupA(s, "");
        else
        if(i == 1)
            obj = lookupB(s, "");
        else
        if(i == 2)
            obj = lookupC(s, "");
        else
        if(i == 3)
            obj = lookupD(s, "");
        else
        if(i == 4)
            obj = lookupE(s, "");
        else
        if(i == 5)
            obj = lookupF(s, "");
        else
        if(i == 6)
            obj = lookupH(s, "");
        else
        if(i == 7)
            obj = lookupI(s, "");
        else
        if(i == 8)
            obj = lookupJ(s, "");
        else
        if(i == 9)
        {
            // Index 9 tries F, then D, then E, then H, consulting each next table only while
            // DataUtils.isNullOrEmpty holds for the result so far. For example, if F lacks the key
            // and D holds "x", the result is "x" whenever isNullOrEmpty("x") is false.
            obj = "";
            if(DataUtils.isNullOrEmpty(((String) (obj))))
                obj = lookupF(s, "");
            if(DataUtils.isNullOrEmpty(((String) (obj))))
                obj = lookupD(s, "");
            if(DataUtils.isNullOrEmpty(((String) (obj))))
                obj = lookupE(s, "");
            if(DataUtils.isNullOrEmpty(((String) (obj))))
                obj = lookupH(s, "");
        } else
        if(i == 10)
            obj = lookupG(s, "");
        else
            obj = "";
        return ((String) (obj));
    }

    public String lookupA(String s, String s1)
    {
        if(tableASize() > 0)
        {
            // Matching is by upper-cased name: "price" finds a value stored under "PRICE" but
            // never one stored under "price". A null name throws NullPointerException here once
            // the table is non-empty.
            String s2 = s.toUpperCase();
            if(tableA.containsKey(s2))
            {
                Object obj = (String)tableA.get(s2);
                // A key mapped to null still yields the default, same as a missing key.
                if(obj != null)
                    s1 = ((String) (obj));
            }
        }
        return s1;
    }

    public String getStringOr(String s, String s1, int i)
    {
        Object obj;
        // Same index mapping as getString, but misses and unknown indexes return s1 instead of "".
        if(i == 0)
            obj = lookupA(s, s1);
        else
        if(i == 1)
            obj = lookupB(s, s1);
        else
        if(i == 2)
            obj = lookupC(s, s1);
        else
        if(i == 3)
            obj = lookupD(s, s1);
        else
        if(i == 4)
            obj = lookupE(s, s1);
        else
        if(i == 5)
            obj = lookupF(s, s1);
        else
        if(i == 6)
            obj = lookupH(s, s1);
        else
        if(i == 7)
            obj = lookupI(s, s1);
        else
        if(i == 8)
            obj = lookupJ(s, s1);
        else
        if(i == 9)
        {
            // The chain passes "" to each lookup so a miss can fall through to the next table; s1
            // is used only after all four tables miss.
            obj = "";
            if(DataUtils.isNullOrEmpty(((String) (obj))))
                obj = lookupF(s, "");
            if(DataUtils.isNullOrEmpty(((String) (obj))))
                obj = lookupD(s, "");
            if(DataUtils.isNullOrEmpty(((String) (obj))))
                obj = lookupE(s, "");
            if(DataUtils.isNullOrEmpty(((String) (obj))))
                obj = lookupH(s, "");
            if(DataUtils.isNullOrEmpty(((String) (obj))))
                obj = s1;
        } else
        if(i == 10)
            obj = lookupG(s, s1);
        else
            obj = s1;
        return ((String) (obj));
    }

    public int tableBSize()
    {
        int i = 0;
        if(tableB != null && tableB.size() > 0)
            i = tableB.size();
        return i;
    }

    /**
     * Same contract as lookupA over tableB; reached by index 1.
     */
    public String lookupB(String s, String s1)
    {
        if(tableBSize() > 0)
        {
            String s2 = s.toUpperCase();
            if(tableB.containsKey(s2))
            {
                Object obj = (String)tableB.get(s2);
                if(obj != null)
                    s1 = ((String) (obj));
            }
        }
        return s1;
    }

    public int tableCSize()
    {
        int i = 0;
        if(tableC != null && tableC.size() > 0)
            i = tableC.size();
        return i;
    }

    /**
     * Over tableC; reached by index 2.
     */
    public String lookupC(String s, String s1)
    {
        if(tableCSize() > 0)
        {
            String s2 = s.toUpperCase();
            if(tableC.containsKey(s2))
            {
                Object obj = (String)tableC.get(s2);
                if(obj != null)
                    s1 = ((String) (obj));
            }
        }
        return s1;
    }

    public int tableDSize()
    {
        int i = 0;
        if(tableD != null && tableD.size() > 0)
            i = tableD.size();
        return i;
    }

    /**
     * Over tableD; reached by index 3, and the second step of the index-9 chain.
     */
    public String lookupD(String s, String s1)
    {
        if(tableDSize() > 0)
        {
            String s2 = s.toUpperCase();
            if(tableD.containsKey(s2))
            {
                Object obj = (String)tableD.get(s2);
                if(obj != null)
                    s1 = ((String) (obj));
            }
        }
        return s1;
    }

    public int tableESize()
    {
        int i = 0;
        if(tableE != null && tableE.size() > 0)
            i = tableE.size();
        return i;
    }

    /**
     * Over tableE; reached by index 4, and the third step of the index-9 chain.
     */
    public String lookupE(String s, String s1)
    {
        if(tableESize() > 0)
        {
            String s2 = s.toUpperCase();
            if(tableE.containsKey(s2))
            {
                Object obj = (String)tableE.get(s2);
                if(obj != null)
                    s1 = ((String) (obj));
            }
        }
        return s1;
    }

    public int tableFSize()
    {
        int i = 0;
        if(tableF != null && tableF.size() > 0)
            i = tableF.size();
        return i;
    }

    /**
     * Over tableF; reached by index 5, and the first step of the index-9 chain.
     */
    public String lookupF(String s, String s1)
    {
        if(tableFSize() > 0)
        {
            String s2 = s.toUpperCase();
            if(tableF.containsKey(s2))
            {
                Object obj = (String)tableF.get(s2);
                if(obj != null)
                    s1 = ((String) (obj));
            }
        }
        return s1;
    }

    public int tableGSize()
    {
        int i = 0;
        if(tableG != null && tableG.size() > 0)
            i = tableG.size();
        return i;
    }

    /**
     * Over tableG; reached only by index 10.
     */
    public String lookupG(String s, String s1)
    {
        if(tableGSize() > 0)
        {
            String s2 = s.toUpperCase();
            if(tableG.containsKey(s2))
            {
                Object obj = (String)tableG.get(s2);
                if(obj != null)
                    s1 = ((String) (obj));
            }
        }
        return s1;
    }

    public int tableHSize()
    {
        int i = 0;
        if(tableH != null && tableH.size() > 0)
            i = tableH.size();
        return i;
    }

    /**
     * Over tableH; reached by index 6, and the last step of the index-9 chain.
     */
    public String lookupH(String s, String s1)
    {
        if(tableHSize() > 0)
        {
            String s2 = s.toUpperCase();
            if(tableH.containsKey(s2))
            {
                Object obj = (String)tableH.get(s2);
                if(obj != null)
                    s1 = ((String) (obj));
            }
        }
        return s1;
    }

    public int tableISize()
    {
        int i = 0;
        if(tableI != null && tableI.size() > 0)
            i = tableI.size();
        return i;
    }

    /**
     * Over tableI; reached by index 7.
     */
    public String lookupI(String s, String s1)
    {
        if(tableISize() > 0)
        {
            String s2 = s.toUpperCase();
            if(tableI.containsKey(s2))
            {
                Object obj = (String)tableI.get(s2);
                if(obj != null)
                    s1 = ((String) (obj));
            }
        }
        return s1;
    }

    public int tableJSize()
    {
        int i = 0;
        if(tableJ != null && tableJ.size() > 0)
            i = tableJ.size();
        return i;
    }

    /**
     * Over tableJ; reached by index 8.
     */
    public String lookupJ(String s, String s1)
    {
        if(tableJSize() > 0)
        {
            String s2 = s.toUpperCase();
            if(tableJ.containsKey(s2))
            {
                Object obj = (String)tableJ.get(s2);
                if(obj != null)
                    s1 = ((String) (obj));
            }
        }
        return s1;
    }
}
