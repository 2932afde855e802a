/*
 * Forwards focus gains and losses of one tztEditText to the host page's setFocusState, passing the
 * edit field rather than the view argument.
 */
package com.torvivio.android.simple.base;

import android.view.View;

class FocusChangeListener implements View.OnFocusChangeListener {
    private final tztEditText editText;
    final BasePage host;

    FocusChangeListener(BasePage page, tztEditText editText) {
        host = page;
        this.editText = editText;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        host.setFocusState(editText, hasFocus);
    }
}
