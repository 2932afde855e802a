/*
 * Click listener for a tztEditText that resets the input of the helper's keyboardView on a click,
 * but only when the controller's canInteract check on rootView passes.
 */
package com.torvivio.android.simple.base;

import android.view.View;
import android.view.View.OnClickListener;

class DefaultClickListener implements OnClickListener {
    final tztEditText editText;

    DefaultClickListener(tztEditText tztedittext)
    {
        editText = tztedittext;
    }

    @Override
    public void onClick(View view)
    {
        boolean flag;
        if(!editText.helper.controller.canInteract(editText.helper.rootView))
            flag = true;
        else
            flag = false;
        if(!flag)
            editText.helper.controller.asViewGroupBase(editText.helper.rootView).keyboardView.resetInput();
    }
}
