/*
 * Handles clicks on HqMenuView's tab buttons, whose tags hold action ids. When a login is pending
 * or the id is listed, it highlights the matching tab and starts a request for that action. When
 * the id is not listed and no ipAddress is set, it reports state 2001. Otherwise it binds the
 * owner as the current page and updates the title.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.base.PageCallback;

class HqMenuClickListener implements View.OnClickListener
{
	final HqMenuView owner;
	
	HqMenuClickListener(HqMenuView owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			// buildTabButtons stores the action id as the tag; its string form is parsed back
			// here.
			int actionId = DataUtils.parseIntSafe(v.getTag().toString());
			
			if (AppController.loginPending
					|| AppController.isListedCode(actionId))
			{
				v.setBackgroundResource(DataUtils.getDrawableId(owner
						.getContext(), "tzt_tabselected"));

				if (owner.tabLayout != null)
				{
					// Each child whose tag equals actionId is set to selected and every other
					// child to default, so exactly the clicked action stays highlighted.
					for (int i = 0; i < owner.tabLayout.getChildCount(); i++)
					{
						View child = owner.tabLayout.getChildAt(i);

						if (child != null)
						{
							int id = DataUtils.parseIntSafe(child.getTag().toString());
							if (id == actionId)
							{
								child.setBackgroundResource(DataUtils.getDrawableId(owner.getContext(), "tzt_tabselected"));
							}
							else
							{
								child.setBackgroundResource(DataUtils.getDrawableId(owner.getContext(), "tzt_tabdefult"));
							}
						}
					}
				}
				else
				{
					// 如果相同的动作ID，不执行
					if (owner.menuAction == actionId)
						return;
				}

				// A new session is started on every click; a repeat of the same action is filtered
				// out only when no tabLayout exists.
				NetLinkSession session = new NetLinkSession(actionId, 0, null);

				owner.startRequest(session);
				return;
			}
			else
			{
				// Without a server address, nothing is bound and only state 2001 is reported.
				if (DataUtils.isNullOrEmpty(AppController.ipAddress))
				{
					owner.onStateChanged(2001, false);
					return;
				}

				owner.controller.onBind((PageCallback) owner);
				// Otherwise the title bar shows the stock title (style 1), with this page bound as
				// current, as TrendView and InfoListView do.
				owner.controller.notifyViewMessage(owner.rootView, 
						owner.controller.asViewGroupBase(owner.rootView).buildTitleText(1), "", "", owner);
			}
		}
		catch (Exception e)
		{
			// Any failure, including a tab view without a tag, is printed here and the click is
			// dropped.
			e.printStackTrace();
		}
	}
}
