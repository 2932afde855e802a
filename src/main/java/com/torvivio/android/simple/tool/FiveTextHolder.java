package com.torvivio.android.simple.tool;

import android.widget.TextView;

/**
 * Row cache with five text fields.
 */
class FiveTextHolder {
	TextView text1, text2, text3, text4, text5;
}
