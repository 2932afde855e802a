/*
 * Shows a full-screen update tip at most once per id and records what was shown in two cache
 * files. Cache file 46 holds a fixed marker string, and cache file 47 holds a list of shown ids,
 * each followed by "|". show() checks both files and writes both. It then sizes the view, adds a
 * tap-to-dismiss listener and attaches the view to a FrameLayout five parents above the host
 * group. Call setHostGroup before the first show().
 */
package com.torvivio.android.simple.tool.softupdatetip;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.ViewGroupBase;
import com.torvivio.android.simple.base.CacheFile;

import java.util.ArrayList;

public class TztSoftUpdateTipView extends LinearLayout {
	private ViewGroupBase hostGroup;
	FrameLayout containerLayout;
	/**
	 * These stay 0 unless the Activity constructor ran with a non-null Activity; otherwise show()
	 * sizes the view 0 by 0.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;

	public TztSoftUpdateTipView(Context context, Activity activity) {
		super(context);
		initScreenSize(context, activity);
	}

	public TztSoftUpdateTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initScreenSize(Context context, Activity activity) {
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		if (activity != null) {
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
		}
	}

	/**
	 * Returns true, which lets the tip show, when cache file 46 cannot be read, is empty, or holds
	 * anything but the exact marker string.
	 */
	private boolean isFlagAbsent() {
		try {
			CacheFile reader = new CacheFile(46, false);
			byte[] bytes = reader.readAll();
			reader.close();
			if (bytes == null || bytes.length <= 0)
				return true;
			String content = new String(bytes);
			if (content == null || content.length() <= 0)
				return true;
			return !"[20140729]001".equals(content);
		} catch (Exception e) {
			return true;
		}
	}

	private void storeFlag() {
		try {
			CacheFile writer = new CacheFile(46, true);
			writer.writeString("[20140729]001");
			writer.close();
		} catch (Exception e) {
			// 随它去好了
		}
	}

	/**
	 * The stored text is split on "|" and the id must equal a whole entry, so with "3|17|" the id
	 * 1 is not found. Any read failure counts as not stored.
	 */
	private boolean isIdStored(int index) {
		String existingId = String.valueOf(index);
		try {
			CacheFile cacheFile = new CacheFile(47, false);
			byte[] bytes = cacheFile.readAll();
			cacheFile.close();
			if (bytes != null && bytes.length > 0) {
				String idList = new String(bytes);
				if (idList != null && idList.length() > 0) {
					ArrayList<String> idEntries = new ArrayList<String>();
					DataUtils.splitInto(idList, "|", idEntries);
					return idEntries.indexOf(existingId) >= 0;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	private void storeId(int index) {
		String newId = String.valueOf(index);
		try {
			String idList = "";
			CacheFile reader = new CacheFile(47, false);
			byte[] bytes = reader.readAll();
			reader.close();
			if (bytes != null && bytes.length > 0) {
				idList = new String(bytes);
			}
			// Appends the id with a trailing separator, e.g. "3|" plus 7 gives "3|7|". When the
			// marker was missing, an id already in the list is appended again.
			idList += newId + "|";
			CacheFile writer = new CacheFile(47, true);
			writer.writeString(idList);
			writer.close();
		} catch (Exception e) {
			// 随它去好了
		}
	}

	public void show(int index) {
		// The tip is skipped only when the marker matches and the id is listed. A missing marker
		// lets every id show once more.
		if (!isFlagAbsent() && isIdStored(index)) {
			return;
		}
		storeFlag();
		storeId(index);
		setLayoutParams(new LayoutParams(screenWidth, screenHeight));
		setOnClickListener(new TipDismissListener(this));
		if (containerLayout == null) {
			containerLayout = (FrameLayout) hostGroup.getParent().getParent()
					.getParent().getParent().getParent();
		}
		if (AppController.config.getUpdateTipHandler() != null) {
			AppController.config.getUpdateTipHandler().prepareTipView(this, index);
		}
		// Calling show again for an unseen id reuses the view that is already attached; it is only
		// added when it has no parent.
		if (getParent() == null) {
			containerLayout.addView(this);
		}
	}

	public void setHostGroup(ViewGroupBase grp) {
		hostGroup = grp;
	}
}
