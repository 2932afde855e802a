/*
 * Shows the custom keyboard on message 1 and hides it on message 2. Showing anchors it to the
 * anchor view in mode 0. When the keyboard would cover that view, the target group is scrolled
 * once and the offset is recorded. Hiding scrolls the group back to 0 if such a scroll is pending.
 */
package com.torvivio.android.simple.tool;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torvivio.android.simple.app.MyScrollView;
import com.torvivio.android.simple.trade.RemarkCallback;

class KeyBoardHandler extends Handler
{
	final TztKeyBoardView keyBoardView;

	KeyBoardHandler(TztKeyBoardView aKeyBoardView)
	{
		keyBoardView = aKeyBoardView;
	}

	@Override
	public void handleMessage(Message aMsg)
	{
		int[] anPoint = new int[] { 1, 1 };

		switch (aMsg.what)
		{
			case 1:
				if (keyBoardView.getVisibility() != View.VISIBLE)
				{
					// A keyboard that is not yet shown has no scroll of its own applied, so the
					// flag is cleared to let this show scroll again.
					keyBoardView.pendingScroll = false;
				}
				keyBoardView
						.anchorTo(keyBoardView.anchorView, keyBoardView.anchorOffset);
				keyBoardView.setKeyboardMode(0);
				keyBoardView.getLocationInWindow(anPoint);

				int lnVisibility = keyBoardView.getVisibility();
				if ((lnVisibility == View.GONE) || (lnVisibility == View.INVISIBLE))
				{
					keyBoardView.setVisibility(View.VISIBLE);
					int[] lnHeadPoint = new int[] { 1, 1 };
					keyBoardView.anchorView.getLocationInWindow(anPoint);
					keyBoardView.getLocationInWindow(lnHeadPoint);

					// Near the top: count the header height as well
					if(lnHeadPoint[1]<150){
						lnHeadPoint[1]+=keyBoardView.headerView.getHeight();
					}

					// Scroll the target group when the keyboard covers the anchor view
					if (((anPoint[1] + keyBoardView.anchorView.getHeight()) > lnHeadPoint[1])
							&& (lnHeadPoint[1] > 50))
					{
						// pendingScroll stops a second show message from scrolling again before a
						// hide undoes it.
						if ((keyBoardView.targetGroup != null)&&(!keyBoardView.pendingScroll))
						{
							keyBoardView.pendingScroll = true;
							// The offset lifts the anchor's bottom, plus one more anchor height,
							// above the keyboard. With the anchor at 400, height 60 and keyboard
							// top 430, the offset is 400 + 120 - 430 = 90.
							keyBoardView.scrollOffset
									=((anPoint[1] + keyBoardView.anchorView.getHeight() * 2)-lnHeadPoint[1]);
							// This branch scrolls the inner scroll view relative to where it is,
							// while the other moves the whole group to an absolute offset.
							if ((keyBoardView.targetGroup instanceof RemarkCallback) && (keyBoardView.targetGroup
									.scrollView instanceof MyScrollView))
							{
								 ((MyScrollView) (keyBoardView.targetGroup
										.scrollView)).scrollBy(0, keyBoardView.scrollOffset);
							}
							else
							{
								keyBoardView.targetGroup.scrollTo(0, keyBoardView.scrollOffset);
							}
						}
					}
				}
				break;
			case 2:
				if (keyBoardView.getVisibility() == View.VISIBLE)
				{
					keyBoardView.setVisibility(View.GONE);
					// Only undoes a scroll that this handler applied.
					if ((keyBoardView.targetGroup != null)&&(keyBoardView.pendingScroll))
					{
						keyBoardView.pendingScroll = false;
						keyBoardView.scrollOffset = 0;
						keyBoardView.targetGroup.scrollTo(0, keyBoardView.scrollOffset);
						keyBoardView.targetGroup.invalidate();
					}
				}
				break;
		}
	}
}
