/*
 * On a tap, hides the system soft keyboard and toggles the custom keyboard for the bound field,
 * clearing the field's input type while doing so.
 */
package com.torvivio.android.simple.tool;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.torvivio.android.simple.app.AppController;

class KeyBoardToggleClickListener implements android.view.View.OnClickListener {
    final TztKeyBoardView keyBoardView;

    KeyBoardToggleClickListener(TztKeyBoardView aKeyBoardView)
    {
        this.keyBoardView = aKeyBoardView;
    }

    @Override
    public void onClick(View aView)
    {
        // If the service is missing, the hide is skipped but the toggle still runs.
        InputMethodManager lnInputMethodManager = (InputMethodManager)AppController.currentActivity.getSystemService("input_method");
        if (lnInputMethodManager != null) {
            lnInputMethodManager.hideSoftInputFromWindow(this.keyBoardView.inputField.getWindowToken(), 0);
        }

        //关闭软键盘，开启自定义键盘
        int lnInputType=this.keyBoardView.inputField.getInputType();
        // The original type was read first so that password fields can get it back after the
        // toggle.
        this.keyBoardView.inputField.setInputType(InputType.TYPE_NULL);
        if(keyBoardView.inputField.isPasswordType(lnInputType)){
            // Keeps a password field's text masked while its type is TYPE_NULL.
            keyBoardView.inputField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        this.keyBoardView.toggleKeyboard(this.keyBoardView.inputField, this.keyBoardView.targetGroup);
        if(keyBoardView.inputField.isPasswordType(lnInputType)){
            // Only password types are restored; other fields stay TYPE_NULL after the toggle.
            this.keyBoardView.inputField.setInputType(lnInputType);
        }
    }
}
