/*
 * Watches the fund code box of a LofSplitPage and copies every change into fundCode. Once the text
 * reaches six characters, it checks the code on special pages and syncs the fund list selection.
 * It then hides the keyboard and starts a code lookup through a type 1 field event.
 */
package com.torvivio.android.simple.trade;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.torvivio.android.simple.app.DataUtils;

class CodeTextWatcher implements TextWatcher
{
	final LofSplitPage page;
	private final EditText editText;
	
	CodeTextWatcher(LofSplitPage page, EditText editText){
		this.page = page;
		this.editText = editText;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start,
			int before, int count) {
		
		page.fundCode = editText.getText().toString();
		
		// LofSplitPage limits the box to six characters, so this branch runs when the sixth one is
		// typed. Shorter text only updates fundCode and refreshes.
		if (page.fundCode.length() >= 6){
			
			if (DataUtils.isSpecialCode(page.viewState.columnCount)){
				if (!DataUtils.isFundCodeAllowed(
						editText.getText().toString(), false)){
					page.showMessage(941, "提示信息", "请输入正确的紫金理财代码!", 1);
					return;
				}
			}
			
			// If the typed code is an exact entry of fundList, fundIndex moves there and
			// updateFundField(0) shows it without rewriting the code box.
			if (page.fundList != null && page.fundList.size() > 0){
				int lio = page.fundList.indexOf(page.fundCode);
				if (lio >= 0){
					page.fundIndex = lio;
					page.updateFundField(0);
				}
			}
			
			page.controller.hideInputMethods();
			page.handleFieldEvent(editText, 1, "");
		}
		
		page.refresh();
	}

}
