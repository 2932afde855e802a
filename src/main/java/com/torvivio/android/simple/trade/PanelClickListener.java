/*
 * Sends any tap on the listened view straight to the owning login page's goBack.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class PanelClickListener implements View.OnClickListener
{
		PanelClickListener(LoginView view)
		{
			owner = view;
		}

         @Override
         public void onClick(View v)
         {
        	 owner.goBack();
         }
         
         final LoginView owner;
 }
