/*
 * Editable that always holds no text: length is 0, subSequence returns an empty string, and every
 * edit, span and filter call is ignored.
 */
package com.torvivio.android.simple.base;

import android.text.Editable;
import android.text.InputFilter;

class EmptyEditable implements Editable {
    final tztEditText editText;

    EmptyEditable(tztEditText tztedittext)
    {
        editText = tztedittext;
    }

    /**
     * Editing methods return null instead of this, so callers cannot chain calls such as
     * append(a).append(b) on the result.
     */
    @Override
    public Editable append(char c)
    {
        return null;
    }

    @Override
    public Editable append(CharSequence charsequence)
    {
        return null;
    }

    @Override
    public Editable append(CharSequence charsequence, int i, int j)
    {
        return null;
    }

    /**
     * Returns 0 for any index without a bounds check, even though length reports 0.
     */
    @Override
    public char charAt(int i)
    {
        return 0;
    }

    @Override
    public void clear()
    {
    }

    @Override
    public void clearSpans()
    {
    }

    @Override
    public Editable delete(int i, int j)
    {
        return null;
    }

    @Override
    public void getChars(int i, int j, char ac[], int k)
    {
    }

    /**
     * getFilters and getSpans return null rather than empty arrays, so callers must check for null
     * before looping over the result.
     */
    @Override
    public InputFilter[] getFilters()
    {
        return null;
    }

    @Override
    public int getSpanEnd(Object obj)
    {
        return 0;
    }

    @Override
    public int getSpanFlags(Object obj)
    {
        return 0;
    }

    @Override
    public int getSpanStart(Object obj)
    {
        return 0;
    }

    @Override
    public Object[] getSpans(int i, int j, Class class1)
    {
        return null;
    }

    @Override
    public Editable insert(int i, CharSequence charsequence)
    {
        return null;
    }

    @Override
    public Editable insert(int i, CharSequence charsequence, int j, int k)
    {
        return null;
    }

    /**
     * Reports 0 whatever was appended or inserted, because no text is stored.
     */
    @Override
    public int length()
    {
        return 0;
    }

    @Override
    public int nextSpanTransition(int i, int j, Class class1)
    {
        return 0;
    }

    @Override
    public void removeSpan(Object obj)
    {
    }

    @Override
    public Editable replace(int i, int j, CharSequence charsequence)
    {
        return null;
    }

    @Override
    public Editable replace(int i, int j, CharSequence charsequence, int k, int l)
    {
        return null;
    }

    @Override
    public void setFilters(InputFilter ainputfilter[])
    {
    }

    @Override
    public void setSpan(Object obj, int i, int j, int k)
    {
    }

    @Override
    public CharSequence subSequence(int i, int j)
    {
        return "";
    }
}
