/*
 * Dialog click handler whose onClick ignores both the dialog and the button index.
 */
package com.torvivio.android.simple.app;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
