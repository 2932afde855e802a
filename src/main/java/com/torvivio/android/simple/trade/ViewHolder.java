/*
 * Holds one icon and three text views of a list row together.
 */
package com.torvivio.android.simple.trade;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder
{

    ImageView iconView;
    TextView primaryText;
    TextView secondaryText;
    TextView tertiaryText;
}
