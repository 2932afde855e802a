/*
 * Holds an arrow image and time, price and volume texts for one row.
 */
package com.torvivio.android.simple.tool;

import android.widget.ImageView;
import android.widget.TextView;

class ItemHolder {
	ImageView arrowImage;
	TextView timeText, priceText, volumeText;
}
