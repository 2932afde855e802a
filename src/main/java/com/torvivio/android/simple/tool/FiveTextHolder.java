/*
 * Holds five text views for one row of five columns.
 */
package com.torvivio.android.simple.tool;

import android.widget.TextView;

class FiveTextHolder {
	TextView column1, column2, column3, column4, column5;
}
