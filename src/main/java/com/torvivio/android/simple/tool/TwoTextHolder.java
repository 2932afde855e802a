package com.torvivio.android.simple.tool;

import android.widget.TextView;

/**
 * Holds a label text and a value text for one row.
 */
class TwoTextHolder {
	TextView labelText, valueText;
}
