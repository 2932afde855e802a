/*
 * Restores the title search field's normal background when the field loses focus, using the
 * TitleBar it was given for resources; gaining focus changes nothing.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.DataUtils;

class TitleSearchFocusListener4 implements View.OnFocusChangeListener {
    final TitleBar form;

    TitleSearchFocusListener4(TitleBar form) {
        this.form = form;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            v.setBackgroundResource(DataUtils.getDrawableId(this.form.getContext(), "tzt_titlesearch"));
            return;
        }
        return;
    }
}
