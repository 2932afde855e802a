/*
 * Builds one grid cell: an image above a text label, stacked vertically and centred horizontally,
 * sized from the owning grid's available height and padding. The cell is created empty; bind later
 * sets the icon, the title and the target code that GridItemClickListener reads.
 */
package com.torvivio.android.simple.trade;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.AppController;

class GridItemView extends LinearLayout {

	String target = "";

	private ImageView icon;

	TextView label;

	final EightGridView owner;

	public GridItemView(EightGridView owner, Context context, BasePage page, View scroller) {
		super(context);
		this.owner = owner;
		this.owner.rootView = scroller;
		// Constructing a cell also rewrites the owner's rootView and query type.
		this.owner.viewState.columnCount = DataUtils.defaultCode;
		this.setOrientation(1);
		this.setGravity(1);

		// The label takes an eighth of the padded height plus 4, but never less than columnX. For
		// example, an available height of 400 and padding of 8 give (400 - 16) / 8 + 4 = 52.
		int labelHeight = (this.owner.getAvailableHeight() - (this.owner.padding * 2)) / 8 + 4;
		if (labelHeight < AppController.getInstance().columnX) {
			labelHeight = AppController.getInstance().columnX;
		}

		// The icon gets the rest of the cell's half of the padded height: with the numbers above,
		// 384 / 2 - 52 = 140.
		int iconHeight = (this.owner.getAvailableHeight() - (this.owner.padding * 2)) / 2
				- labelHeight;
		// The width of -2 is WRAP_CONTENT, so the icon is only as wide as its image.
		LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(-2, iconHeight);
		this.icon = new ImageView(this.getContext());
		this.icon.setLayoutParams(iconLayoutParams);
		this.addView(this.icon);

		this.label = new TextView(this.getContext());
		this.label
				.setTextColor(AppController.config.left >= 1500 && AppController.config.left < 1600 ? -1 : -986896);

		this.label.setTextSize(AppController.getInstance().columnX);
		LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(-2,
				labelHeight);
		this.label.setLayoutParams(labelLayoutParams);
		this.addView(this.label);
		this.setOnClickListener(new GridItemClickListener(this));
	}

	public void bind(int drawableId, String title, String target) {
		this.icon.setImageResource(drawableId);
		this.label.setText(title);
		this.target = target;
	}

}
