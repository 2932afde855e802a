/*
 * Holds name and code texts plus delete and move icons for one row.
 */
package com.torvivio.android.simple.tool;

import android.widget.ImageView;
import android.widget.TextView;

class ImageItemHolder {
	TextView nameText, codeText;
	ImageView deleteIcon, moveIcon;
}
