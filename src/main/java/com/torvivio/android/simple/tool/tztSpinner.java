/*
 * Spinner that ignores touches while its adapter is missing or empty, and that redraws itself
 * after a selection by position.
 */
package com.torvivio.android.simple.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Spinner;

public class tztSpinner extends Spinner {

    public tztSpinner(Context context) {
        super(context);
    }

    public tztSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public tztSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the touch without passing it to Spinner, so a spinner with no
        // items never opens its list.
        return getAdapter() != null && getAdapter().getCount() > 0 ? super.onTouchEvent(event) : true;
    }

    @Override
    public void setSelection(int position, boolean animate) {
        super.setSelection(position, animate);
    }

    @Override
    public Object getSelectedItem() {
        return super.getSelectedItem();
    }

    @Override
    public void setSelection(int position) {
        // Selects the position, selects it again through the animated overload, then invalidates
        // to force a redraw.
        super.setSelection(position);
        setSelection(position, true);
        invalidate();

    }


}
