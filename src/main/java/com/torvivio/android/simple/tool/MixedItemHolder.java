/*
 * Holds icon, arrow, name and a child layout for one row.
 */
package com.torvivio.android.simple.tool;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class MixedItemHolder {
	ImageView icon, arrow;
	TextView name;
	LinearLayout childLayout;
}
