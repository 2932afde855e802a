package com.torvivio.android.simple.tool;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Groups two text views and one image view for one item.
 */
class ItemViews{   
    TextView titleView;
    TextView subtitleView;
    ImageView iconView;   
}
