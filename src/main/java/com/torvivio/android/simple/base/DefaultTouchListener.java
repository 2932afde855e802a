/*
 * Handles touches on a tztEditText so it works with an in-app keyboard and two tappable icons. On
 * finger-up, when the field has a helper whose controller allows interaction, it hides the system
 * soft keyboard and takes the partner's key listener away. It then prepares number and password
 * handling and toggles the in-app keyboard for the partner. A finger-up on the right icon, or on
 * the left icon when showPassword is set, fires the callback and is consumed. Any other touch goes
 * to the field's own touchListener.
 */
package com.torvivio.android.simple.base;

import android.graphics.drawable.Drawable;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TextKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;

import com.torvivio.android.simple.app.AppController;

class DefaultTouchListener implements OnTouchListener {
    /**
     * The field this listener serves; all state read and written here lives on it.
     */
    final tztEditText editText;

    DefaultTouchListener(tztEditText tztedittext)
    {
        editText = tztedittext;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Focusability is restored at the start of every touch because the icon branches below
        // switch it off.
        editText.setFocusableInTouchMode(true);
        editText.setFocusable(true);
        // clear FLAG_ALT_FOCUSABLE_IM
        AppController.currentActivity.getWindow().clearFlags(0x20000);
        if(editText.helper != null)
        {
            int i = editText.partner.getInputType();
            // Action 1 is MotionEvent.ACTION_UP, so the keyboard swap runs once per tap, not on
            // down or move.
            if(event.getAction() == 1)
            {
                boolean flag;
                if(!editText.helper.controller.canInteract(editText.helper.rootView))
                    flag = true;
                else
                    flag = false;
                if(!flag)
                {
                    InputMethodManager inputmethodmanager = (InputMethodManager)AppController.currentActivity.getSystemService("input_method");
                    if(inputmethodmanager != null)
                        inputmethodmanager.hideSoftInputFromWindow(editText.partner.getWindowToken(), 0);
                    editText.partner.setCursorVisible(true);
                    // With no key listener, the partner stops taking keys from the system input
                    // method; the cursor is kept visible for the in-app keyboard.
                    editText.partner.setKeyListener(null);
                    // Bit 2 of the input type is set for TYPE_CLASS_NUMBER (2) and
                    // TYPE_CLASS_PHONE (3); such types are copied into editText.inputType.
                    if((i & 2) == 2)
                    {
                        tztEditText tztedittext = editText;
                        tztedittext.inputType = i;
                    }
                    // This is tested after the copy, so a number listener is also installed when
                    // an earlier inputType had bit 2. In that case inputType is then overwritten
                    // with the partner's current type.
                    if((editText.inputType & 2) == 2)
                    {
                        tztEditText tztedittext1 = editText;
                        tztedittext1.inputType = i;
                        tztedittext1.setKeyListener(new NumberKeyListener(editText.helper, TextKeyListener.Capitalize.NONE, false));
                    }
                    if(editText.isPasswordType(i))
                        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    editText.helper.controller.asViewGroupBase(editText.helper.rootView).keyboardView.toggleKeyboard(editText.partner, editText.helper);
                    // From now on, touches on the helper go to clearTouchListener.
                    editText.helper.setOnTouchListener(editText.clearTouchListener);
                }
            }
        }
        boolean f = false;
        label0:
        {
            if(event.getAction() == 1 && editText.clearIconShown && editText.getCompoundDrawables()[2] != null)
            {
                int j = editText.getPaddingRight();
                Drawable drawable = editText.getCompoundDrawables()[2];
                int l = drawable.getIntrinsicWidth();
                // The right-icon hit zone is one and a half icon widths inward from the right
                // padding. Width 400, paddingRight 10 and a 32-pixel icon give f2 = 48 and a zone
                // of x > 342.
                int f2 = l + (l / 2);
                int f1 = editText.getWidth();
                if(event.getAction() == 1 && event.getX() > f1 - j - f2)
                    f = true;
                else
                    f = false;
                if(f)
                {
                    if(editText.callback != null)
                    {
                        // Focusability is turned off before the callback runs; the next touch
                        // turns it back on at the top of onTouch.
                        editText.setFocusableInTouchMode(false);
                        editText.setFocusable(false);
                        editText.callback.onPrimary();
                    }
                    boolean flag1;
                    if(editText.helper == null || !editText.helper.controller.canInteract(editText.helper.rootView))
                        flag1 = true;
                    else
                        flag1 = false;
                    // The in-app keyboard's input is reset only when a helper exists and its
                    // controller allows interaction.
                    if(!flag1)
                        editText.helper.controller.asViewGroupBase(editText.helper.rootView).keyboardView.resetInput();
                    f = true;
                } else
                {
                    f = false;
                }
                // Leaving label0 early ends at return true, so a right-icon tap is consumed and
                // never reaches the left-icon check or touchListener.
                if(f)
                    break label0;
            }
            if(event.getAction() == 1 && editText.showPassword && editText.getCompoundDrawables()[0] != null)
            {
                int k = editText.getPaddingLeft();
                Drawable drawable2 = editText.getCompoundDrawables()[0];
                int i1 = drawable2.getIntrinsicWidth();
                boolean flag2;
                // The left zone is exactly paddingLeft plus the icon width: paddingLeft 8 and a
                // 24-pixel icon accept x < 32.
                if(event.getAction() == 1 && event.getX() < (float)(k + i1))
                    flag2 = true;
                else
                    flag2 = false;
                if(flag2)
                {
                    if(editText.callback != null)
                    {
                        editText.setFocusableInTouchMode(false);
                        editText.setFocusable(false);
                        editText.callback.onSecondary();
                    }
                    boolean flag3;
                    if(editText.helper == null || !editText.helper.controller.canInteract(editText.helper.rootView))
                        flag3 = true;
                    else
                        flag3 = false;
                    if(!flag3)
                        editText.helper.controller.asViewGroupBase(editText.helper.rootView).keyboardView.resetInput();
                    return true;
                }
            }
            // Touches not consumed above, including every non-up event, go to the field's own
            // touchListener, or are reported unhandled.
            if(editText.touchListener != null)
                return editText.touchListener.onTouch(v, event);
            return false;
        }
        return true;
    }
}
