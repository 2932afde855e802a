package com.torvivio.android.simple.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.tztEditText;

/**
 * The custom stock-code keyboard at the bottom of the main layout. Mode 0 is the numeric pad (with
 * the 600/000/002/300 prefixes), mode 1 the upper-case and mode 2 the lower-case letter pad. Every
 * key carries its key code in its tag and goes through KeyBoardActionListener, which types into
 * inputField. Message 1 of the handler shows the keyboard, message 2 hides it.
 */
public class TztKeyBoardView extends LinearLayout implements View.OnClickListener {
	static final String[][] NUM_LABELS = { { "600", "1", "2", "3" }, { "000", "4", "5", "6" },
			{ "002", "7", "8", "9" }, { "300", ".", "0", "删除" }, { "ABC", "abc", "系统", "隐藏", "确定" } };
	/**
	 * Must match NUM_LABELS key for key. The last row has five keys, the others four.
	 */
	static final int[][] NUM_CODES = { { 66600, 66611, 66612, 66613 }, { 66604, 66614, 66615, 66616 },
			{ 66603, 66617, 66618, 66619 }, { 66602, 66601, 66620, 66610 }, { 66605, 66622, 66606, 66609, 66607 } };
	static final String[] LETTER_ROWS = { "qwertyuiop", "asdfghjkl", "zxcvbnm" };

	public Context context;
	public tztEditText inputField;
	public BasePage targetGroup;
	public boolean numericMode;
	public Button headerView;
	public View anchorView;
	public int anchorOffset;
	public boolean pendingScroll;
	public int scrollOffset;
	LinearLayout keysView;
	KeyBoardHandler handler = new KeyBoardHandler(this);
	KeyBoardActionListener actionListener = new KeyBoardActionListener(this);

	public TztKeyBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(VERTICAL);
		// The header names the field being typed into; a tap on it toggles the keyboard.
		headerView = new Button(context);
		headerView.setOnClickListener(new KeyBoardToggleClickListener(this));
		addView(headerView);
		keysView = new LinearLayout(context);
		keysView.setOrientation(VERTICAL);
		addView(keysView);
		setKeyboardMode(0);
	}

	public void setKeyboardMode(int mode) {
		// Old keys are removed first, otherwise rows of two modes would stack.
		keysView.removeAllViews();
		if (mode == 0) {
			for (int i = 0; i < NUM_LABELS.length; i++) {
				LinearLayout row = addRow();
				for (int j = 0; j < NUM_LABELS[i].length; j++) {
					addKey(row, NUM_LABELS[i][j], NUM_CODES[i][j]);
				}
			}
			return;
		}
		// Letter codes start at 66623 for 'a' and 66649 for 'A'.
		int base = mode == 1 ? 66649 : 66623;
		LinearLayout row = null;
		for (int i = 0; i < LETTER_ROWS.length; i++) {
			row = addRow();
			for (int j = 0; j < LETTER_ROWS[i].length(); j++) {
				char c = LETTER_ROWS[i].charAt(j);
				addKey(row, String.valueOf(mode == 1 ? Character.toUpperCase(c) : c), base + c - 'a');
			}
		}
		// row still points at the last letter row, so delete ends the "zxcvbnm" row.
		addKey(row, "删除", 66610);
		row = addRow();
		// The case switch in upper-case mode uses 66622, the same code as the numeric pad's "abc".
		addKey(row, mode == 1 ? "abc" : "ABC", mode == 1 ? 66622 : 66608);
		addKey(row, "123", 66621);
		addKey(row, "系统", 66606);
		addKey(row, "隐藏", 66609);
		addKey(row, "确定", 66607);
	}

	LinearLayout addRow() {
		LinearLayout row = new LinearLayout(context);
		keysView.addView(row);
		return row;
	}

	void addKey(LinearLayout row, String label, int code) {
		Button key = new Button(context);
		key.setText(label);
		key.setTag(code);
		key.setOnClickListener(this);
		row.addView(key, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	@Override
	public void onClick(View key) {
		// Every key tag is the Integer set by addKey. A view without one would fail this cast.
		actionListener.onKey((Integer) key.getTag(), null);
	}

	// Hides the keyboard and scrolls the target group back.
	public void resetInput() {
		handler.sendEmptyMessage(2);
	}

	/**
	 * Shows the keyboard for this field, scrolling group so that the field stays above it, or
	 * hides it when it is already shown for the same field.
	 */
	public void toggleKeyboard(EditText field, View group) {
		// Compares by reference: the same field object, not an equal one.
		if (getVisibility() == VISIBLE && field == inputField) {
			resetInput();
			return;
		}
		// field must be a tztEditText and group a BasePage, or the cast throws.
		inputField = (tztEditText) field;
		targetGroup = (BasePage) group;
		anchorView = field;
		anchorOffset = 0;
		// Showing goes through the handler, so it happens on a later message, not during this
		// call.
		handler.sendEmptyMessage(1);
	}

	// Binds the keyboard to the view it types for: the header shows that view's hint.
	public void anchorTo(View anchor, int offset) {
		anchorView = anchor;
		anchorOffset = offset;
		headerView.setText(anchor instanceof EditText ? ((EditText) anchor).getHint() : "");
	}
}
