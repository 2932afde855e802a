/*
 * Touch listener for a tztEditText that consumes touches while the helper's keyboardView is
 * visible and the controller allows interaction. It resets that keyboard's input when the finger
 * lifts.
 */
package com.torvivio.android.simple.base;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class ClearTouchListener implements OnTouchListener {
    final tztEditText editText;

    ClearTouchListener(tztEditText tztedittext)
    {
        editText = tztedittext;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        boolean flag = false;
        boolean flag1;
        // When canInteract is false, the empty if branch runs and false is returned, so the view
        // handles the touch normally.
        if(!editText.helper.controller.canInteract(editText.helper.rootView))
            flag1 = true;
        else
            flag1 = false;
        if(flag1);
        else
        if(editText.helper == null)
        {
            return false;
        } else
        {
            boolean flag2;
            if(editText.helper.controller.asViewGroupBase(editText.helper.rootView).keyboardView.getVisibility() == View.VISIBLE)
                flag2 = true;
            else
                flag2 = false;
            if(flag2)
            {
                // Action 1 is MotionEvent.ACTION_UP, so the reset runs once per gesture. True is
                // still returned for the other actions, so the view does not get them.
                if(event.getAction() == 1)
                    editText.helper.controller.asViewGroupBase(editText.helper.rootView).keyboardView.resetInput();
                flag = true;
            }
        }
        return flag;
    }
}
