/*
 * Keeps two digits-only inputs on the transfer view in step with its fields. On each change, empty
 * or all-digit text is stored, and any other text is replaced by the last stored value. The view
 * is refreshed after every change, including one that was rejected.
 */
package com.torvivio.android.simple.trade;

import android.text.Editable;
import android.text.TextWatcher;

import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.tztEditText;

class ParamTextWatcher implements TextWatcher
{
    private final tztEditText input;
    final FundTransferView owner;

    ParamTextWatcher(FundTransferView view, tztEditText editText)
    {
        owner = view;
        input = editText;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        String s = input.getText().toString();
        // Identity comparison picks which field this watcher feeds. An input matching neither
        // field only triggers the refresh.
        if(input == owner.bankPasswordEdit)
        {
            if(DataUtils.isNullOrEmpty(s) || DataUtils.isAllDigits(s))
                owner.bankNo = s;
            else
                owner.bankPasswordEdit.setText(owner.bankNo);
        } else
        if(input == owner.fundPasswordEdit)
        {
            if(DataUtils.isNullOrEmpty(s) || DataUtils.isAllDigits(s))
                owner.bankAccount = s;
            else
                owner.fundPasswordEdit.setText(owner.bankAccount);
        }
        owner.refresh();
    }
}
