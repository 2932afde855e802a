/*
 * Reacts to each text change in one of the owner panel's fields. For the code field it echoes the
 * text, reloads when a new alphanumeric code of six or more characters arrives, and clears inputs
 * for shorter text. For the volume field it only copies the text into owner.volume.
 */
package com.torvivio.android.simple.trade;

import android.text.Editable;
import android.text.TextWatcher;

import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.tztEditText;

/**
 * 内置控件的文字监听器
 */
class CodeInputWatcher2 implements TextWatcher {
	private final tztEditText inputField;
	final EntrustPanel owner;
	
	CodeInputWatcher2(EntrustPanel context, tztEditText editText) {
		owner = context;
		inputField = editText;
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the field itself rather than s, so the branch taken depends on which field this
		// watcher was built for.
		String text = inputField.getText().toString();
		
		if (inputField == owner.codeEdit) 
		{
			if(owner.codeEcho != null)
			{
				owner.codeEcho.setText(text);
			}
			
			// 代码输入框
			if (DataUtils.isAlphanumeric(text)) 
			{
				// 代码改变时，重新请求数据
				if (text.length() >= 6) 
				{
					// A new code is stored, marked not loaded, the quote is reset and the layout
					// refreshed; e.g. typing "600000" after "60000" takes this path once, and
					// retyping the same code only hides the code list.
					if (!text.equals(owner.stockCode)) 
					{
						owner.stockCode = text;
						owner.codeLoaded = false;
						owner.setBusy(false);
						owner.appSettings.resetQuote();
						
						owner.refreshLayout();
					} 
					else 
					{
						if(text.length() >= 6)
						{
							owner.hideCodeList();
							// Returning here skips resetPage, so an unchanged full code leaves the
							// page as it is.
							return;
						}
						owner.hideCodeList();
						owner.clearInputs();
					}
				}
				else
				{
					owner.hideCodeList();
					owner.clearInputs();
				}
			} 
			else 
			{	
				if (text.length() >= 6) 
				{
					// Non-alphanumeric text of six or more characters only shows a message and
					// returns before resetPage; shorter text clears the inputs.
					owner.showMessage(941, "\u63d0\u793a\u4fe1\u606f", "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u4ee3\u7801!", 1);
					return;
				}
				else
				{
					owner.clearInputs();
				}
			}
			
			owner.resetPage();
		}
		else if (inputField == owner.volumeEdit) {
			owner.volume = text;
		}
		
	}
	
}
