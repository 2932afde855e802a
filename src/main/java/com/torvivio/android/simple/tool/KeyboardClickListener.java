/*
 * Turns a key click into keyboard input. The button's Integer tag (or -1 when the view has no tag)
 * and the host's current text go to processKeyInput, and a non-null result is pushed back to the
 * host through notifyInput.
 */
package com.torvivio.android.simple.tool;

import android.view.View;

class KeyboardClickListener implements View.OnClickListener {
    final QueryKeyboard keyboard;

    KeyboardClickListener(QueryKeyboard querKeyboard) {
        this.keyboard = querKeyboard;
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            int tag = -1;
            if (view.getTag() != null) {
                tag = (Integer) view.getTag();
            }
            String input = "";
            if (keyboard.hostView != null) {
                input = keyboard.getInput();
            }
            input = keyboard.processKeyInput(tag, input, view);
            // Null means the key already notified the host, switched panels or closed the popup.
            if ((input != null) && (keyboard.hostView != null)) {
                keyboard.notifyInput(input);
            }
        }
    }
}
