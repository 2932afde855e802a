/*
 * Holds the single text view of a one-line row.
 */
package com.torvivio.android.simple.tool;

import android.widget.TextView;

class TextHolder {
	TextView text;
}
