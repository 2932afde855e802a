/*
 * Builds one quote row: a left cell taking 40% of the width shows two lines of styled text, and a
 * right block shows a 2×2 grid of labeled values (换 and 高 on top, 开 and 低 below). setSize must be
 * called before the first bindData, because the view tree is built once, with the sizes current at
 * that moment. bindData fills the text from records and the colors from typeIndices through
 * toColors, taking field i's color from index records.length + i.
 */
package com.torvivio.android.simple.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;

public class TztTableFixLineLayout extends LinearLayout {

	public TztTableFixLineLayout(Context context) {
		super(context);
		this.setOrientation(LinearLayout.HORIZONTAL);
	}

	public TztTableFixLineLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(LinearLayout.HORIZONTAL);
	}

	/**
	 * The isFeatureBlocked results are used here as pixel widths and margins, and columnY is used
	 * as the text size.
	 */
	private AppController settings = AppController.getInstance();
	/**
	 * Both stay 0 until setSize is called, which would give the views built by bindData zero size.
	 */
	private int totalWidth = 0, rowHeight = 0;

	/**
	 * Each cell is a horizontal container whose label and value are vertically centered and
	 * left-aligned.
	 */
	private LinearLayout createRow() {
		LinearLayout layout = new LinearLayout(getContext());
		LayoutParams params = new LayoutParams(this.totalWidth, LayoutParams.MATCH_PARENT);
		params.weight = 1;
		layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		return layout;
	}

	/**
	 * A label is light grey text on a dark grey box of fixed width, centered in its cell.
	 */
	private TextView createLabel(String text) {
		LayoutParams params = new LayoutParams(settings.isFeatureBlocked(20), LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		params.rightMargin = settings.isFeatureBlocked(10);
		TextView view = new TextView(getContext());
		view.setLayoutParams(params);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(settings.columnY);
		view.setTextColor(Color.rgb(188, 188, 188));
		view.setText(text);
		view.setBackgroundColor(Color.rgb(48, 48, 48));
		return view;
	}

	/**
	 * A value shows "0.00" until bindData sets it.
	 */
	private TextView createValueView() {
		LayoutParams params = new LayoutParams(settings.isFeatureBlocked(60), LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		params.rightMargin = settings.isFeatureBlocked(10);

		TextView view = new TextView(getContext());
		view.setLayoutParams(params);
		view.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		view.setTextSize(settings.columnY);
		view.setText("0.00");
		return view;
	}

	public void setSize(int width, int height) {
		this.totalWidth = width;
		this.rowHeight = height;
	}

	/**
	 * The views are created on the first bindData call; a null nameView means the tree has not
	 * been built yet.
	 */
	private TextView nameView, exchangeView, highView, openView, lowView;

	public void bindData(String[] records, int[] typeIndices) {

		// The view tree is built only once, and later calls only update the text and colors.
		if (nameView == null) {
			int const_value = 40;
			// With totalWidth 500, the name cell gets 200 pixels and the grid gets the remaining
			// 300.
			int nameViewWidth = totalWidth * const_value / 100, changeViewWidth =
					totalWidth - totalWidth * const_value / 100;

			nameView = new TextView(getContext());
			nameView.setLayoutParams(new LayoutParams(nameViewWidth, rowHeight));
			nameView.setBackgroundColor(Color.rgb(36, 36, 36));
			nameView.setGravity(Gravity.CENTER);
			this.addView(nameView);

			LinearLayout changeView = new LinearLayout(getContext());
			changeView.setLayoutParams(new LayoutParams(changeViewWidth, rowHeight));
			changeView.setOrientation(LinearLayout.VERTICAL);
			changeView.setBackgroundColor(Color.rgb(34, 34, 34));
			changeView.setGravity(Gravity.CENTER);
			{
				LinearLayout row1View = new LinearLayout(getContext());
				// Each grid row takes half of rowHeight, so the two rows fill the cell height.
				row1View.setLayoutParams(new LayoutParams(changeViewWidth, rowHeight / 2));
				row1View.setOrientation(LinearLayout.HORIZONTAL);
				row1View.setGravity(Gravity.CENTER);
				{
					LinearLayout cell1View = createRow();
					cell1View.addView(createLabel("换"));
					{
						exchangeView = createValueView();
						cell1View.addView(exchangeView);
					}

					LinearLayout cell2View = createRow();
					cell2View.addView(createLabel("高"));
					{
						highView = createValueView();
						cell2View.addView(highView);
					}

					row1View.addView(cell1View);
					row1View.addView(cell2View);
				}

				LinearLayout row2View = new LinearLayout(getContext());
				row2View.setLayoutParams(new LayoutParams(changeViewWidth, rowHeight / 2));
				row2View.setOrientation(LinearLayout.HORIZONTAL);
				row2View.setGravity(Gravity.CENTER);
				{
					LinearLayout cell1View = createRow();
					cell1View.addView(createLabel("开"));
					{
						openView = createValueView();
						cell1View.addView(openView);
					}

					LinearLayout cell2View = createRow();
					cell2View.addView(createLabel("低"));
					{
						lowView = createValueView();
						cell2View.addView(lowView);
					}

					row2View.addView(cell1View);
					row2View.addView(cell2View);
				}

				changeView.addView(row1View);
				changeView.addView(row2View);
			}

			this.addView(changeView);
		}
		// Empty or null arrays leave every view unchanged.
		if (records != null && records.length > 0 && typeIndices != null && typeIndices.length > 0) {
			String tag = records[0];
			// Records whose first entry contains a dot are skipped, and the previous values stay
			// on screen.
			if (tag.indexOf(".") < 0) {
				int[] colors = this.toColors(typeIndices);

				// The first line is records[1]; the second is records[3], then two spaces, then
				// records[2]. For example, {"x","A","B","C"} gives "A\r\nC  B".
				String nameAndPriceStr = records[1] + "\r\n" + records[3] + "  " + records[2];
				// typeIndices must have at least records.length + 4 entries here, and
				// records.length + 13 when record 12 exists; otherwise the lookup throws
				// ArrayIndexOutOfBoundsException.
				int nameColor = colors[1 + records.length];
				int nameAndPriceColor = colors[3 + records.length];

				SpannableString sp = new SpannableString(nameAndPriceStr);
				// Text before the line break gets nameColor at 40 pixels; the text from the break
				// to the end gets the second color at 30 pixels.
				sp.setSpan(new ForegroundColorSpan(nameColor), 0, nameAndPriceStr.indexOf("\r\n"),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 字体颜色
				sp.setSpan(new ForegroundColorSpan(nameAndPriceColor), nameAndPriceStr.indexOf("\r\n"),
						nameAndPriceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 字体颜色
				sp.setSpan(new AbsoluteSizeSpan(40), 0, nameAndPriceStr.indexOf("\r\n"),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 字号
				sp.setSpan(new AbsoluteSizeSpan(30), nameAndPriceStr.indexOf("\r\n"),
						nameAndPriceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 字号
				nameView.setText(sp);

				// Each grid value is shown only when the record has that index; otherwise it shows
				// "0" in white (-1 is 0xFFFFFFFF).
				if (12 < records.length) {
					this.exchangeView.setText(records[12]);
					this.exchangeView.setTextColor(colors[records.length + 12]);
				} else {
					this.exchangeView.setText("0");
					this.exchangeView.setTextColor(-1);
				}
				if (6 < records.length) {
					this.highView.setText(records[6]);
					this.highView.setTextColor(colors[records.length + 6]);
				} else {
					this.highView.setText("0");
					this.highView.setTextColor(-1);
				}
				if (7 < records.length) {
					this.lowView.setText(records[7]);
					this.lowView.setTextColor(colors[records.length + 7]);
				} else {
					this.lowView.setText("0");
					this.lowView.setTextColor(-1);
				}
				if (5 < records.length) {
					this.openView.setText(records[5]);
					this.openView.setTextColor(colors[records.length + 5]);
				} else {
					this.openView.setText("0");
					this.openView.setTextColor(-1);
				}
			}
		}
	}

	/**
	 * Unpacks each value into 3 red bits (bits 5–7), 3 green bits (bits 2–4) and 2 blue bits (bits
	 * 0–1), then scales each to 0–252. Red and green use 36 per step and blue uses 84, so 255
	 * gives white and 224 gives pure red (252, 0, 0). A null input returns null.
	 */
	public int[] toColors(int[] trends) {
		if (trends != null) {
			int[] colors = new int[trends.length];
			for (int i = 0; i < trends.length; i++) {
				int trend = trends[i];
				int red = (((trend >> 5) % 8) * 8 + (trend >> 5) % 8) * 4;
				int green = (((trend >> 2) % 8) * 8 + (trend >> 2) % 8) * 4;
				int blue = ((trend % 4) * 16 + (trend % 4) * 4 + trend % 4) * 4;
				colors[i] = Color.rgb(red, green, blue);
			}
			return colors;
		}
		return null;
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
	}
}
