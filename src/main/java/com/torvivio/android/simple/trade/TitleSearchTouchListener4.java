/*
 * Gives the title search field a pressed background while a finger is down or moving, and restores
 * the normal background on release. Client types 1600 and 1602 are skipped, so their background
 * never changes here.
 */
package com.torvivio.android.simple.trade;

import android.view.MotionEvent;
import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;

class TitleSearchTouchListener4 implements View.OnTouchListener {
    final TitleBar form;

    TitleSearchTouchListener4(TitleBar form) {
        this.form = form;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (AppController.config.clientType != 1600
                && AppController.config.clientType != 1602) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundResource(DataUtils.getDrawableId(this.form.getContext(), "tzt_titlesearchdown"));
                    break;
                case MotionEvent.ACTION_UP:
                    v.setBackgroundResource(DataUtils.getDrawableId(this.form.getContext(), "tzt_titlesearch"));
                    break;
                case MotionEvent.ACTION_MOVE:
                    v.setBackgroundResource(DataUtils.getDrawableId(this.form.getContext(), "tzt_titlesearchdown"));
                    break;
            }
        }
        // Returns false so the touch is not consumed, and the view's own handling, such as clicks
        // and focus, still runs.
        return false;
    }
}
