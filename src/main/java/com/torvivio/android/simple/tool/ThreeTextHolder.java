package com.torvivio.android.simple.tool;

import android.widget.TextView;

/**
 * Holds three text views for one row.
 */
class ThreeTextHolder {
	TextView text1, text2, text3;
}
