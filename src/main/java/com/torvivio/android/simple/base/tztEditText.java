/*
 * An EditText that keeps its own touch and click listeners attached in every constructor and only
 * records listeners set from outside. It remembers the input type it was given and can show a
 * clear icon in the right-hand drawable slot. It holds a BasePage helper and a partner, which are
 * set once through the two-argument constructor or bindHelper, and getText never returns null.
 */
package com.torvivio.android.simple.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

public class tztEditText extends EditText {
	public boolean showPassword;
	public long lastTouchTime;
	public long lastClickTime;
	public boolean clearIconShown;
	public com.torvivio.android.simple.tool.KeyboardActionCallback callback;
	BasePage helper;
	tztEditText partner;
	int inputType;
	OnTouchListener touchListener;
	/**
	 * Field initializers run right after super(...) returns, so these listeners exist before the
	 * constructor bodies register them.
	 */
	OnTouchListener defaultTouchListener = new DefaultTouchListener(this);
	OnClickListener defaultClickListener = new DefaultClickListener(this);
	OnTouchListener clearTouchListener = new ClearTouchListener(this);

	public tztEditText(Context context, BasePage p) {
		super(context);
		// super is called directly because this class's setOnTouchListener only stores the
		// listener.
		super.setOnTouchListener(defaultTouchListener);
		super.setOnClickListener(defaultClickListener);
		helper = p;
		partner = this;
	}

	public tztEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnTouchListener(defaultTouchListener);
		super.setOnClickListener(defaultClickListener);
	}

	public tztEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnTouchListener(defaultTouchListener);
		super.setOnClickListener(defaultClickListener);
		
	}

	/**
	 * Index 2 is the right-hand drawable, and the other three are kept. The shown flag is stored
	 * as given, not worked out from d.
	 */
	public void setClearDrawable(Drawable d, boolean shown) {
		this.setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0],
                getCompoundDrawables()[1], d, getCompoundDrawables()[3]);
		clearIconShown = shown;
	}

	public void bindHelper(BasePage page, tztEditText pair) {
		// Only the first non-null page is taken and later calls do nothing, so a helper set by the
		// two-argument constructor is never replaced.
		if (page != null && helper == null) {
			helper = page;
			partner = pair;
		}
	}

	public void setCallback(
			com.torvivio.android.simple.tool.KeyboardActionCallback callback) {
		this.callback = callback;
	}

	@Override
	public void setInputType(int type) {
		super.setInputType(type);
		inputType = type;
	}

	// Only stores the listener; the built-in touch listener stays attached.
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		touchListener = l;
	}

	// 129 = text class with password variation
	public boolean isPasswordType(int type) {
		// The mask keeps the low 12 bits, so extra higher flags don't matter: 4225 (129 + 4096)
		// still gives true.
		return (type & 4095) == 129;
	}

	@Override
	public Editable getText() {
		// If the base text is null, a new EmptyEditable bound to this view is returned in its
		// place.
		Editable text = super.getText();
		if (text == null) {
			return new EmptyEditable(this);
		} else {
			return text;
		}
	}
}
