/*
 * Handles taps on HistoryTrendView's bottom buttons. It finds the button's row in buttonSpecs and,
 * by that row's action id, steps the trend view to the previous (1113) or next (1114) date.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.Button;

import com.torvivio.android.simple.app.DataUtils;

class DayButtonListener implements View.OnClickListener
{
	final HistoryTrendView owner;
	
	private final Button button;
	
	DayButtonListener(HistoryTrendView owner, Button btn)
	{
		super();
		this.owner = owner;
		button = btn;
	}

	@Override
	public void onClick(View v)
	{
		// Tags are set as Integer indexes in buildLayout; if no index matches, row 0 is used.
		int idx = 0;
		
		for (int i = 0; i < owner.buttons.size(); i++)
		{
			if (button.getTag().toString().equals(String.valueOf(i)))
				idx = i;
		}

		int id = DataUtils.parseIntSafe(owner.buttonSpecs[idx][1]);
		if (id > 0)
		{
			if (id == 1113)
			{
				owner.trendView.showPrevDate();
			}
			else if (id == 1114)
			{
				owner.trendView.showNextDate();
			}
		}
	}
}
