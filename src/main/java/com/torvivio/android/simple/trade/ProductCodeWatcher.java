/*
 * Watches the owner's transfer-in code field. Once the text is six or more characters and differs
 * from the last stored code, it stores the code and either warns about an invalid product code or
 * hides the keyboard.
 */
package com.torvivio.android.simple.trade;

import android.text.Editable;
import android.text.TextWatcher;

import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.tztEditText;

class ProductCodeWatcher implements TextWatcher {
   final FundOperationView owner;
   private final tztEditText watchedField;

   ProductCodeWatcher(FundOperationView owner, tztEditText field) {
      this.owner = owner;
      this.watchedField = field;
   }

   @Override
   public void afterTextChanged(Editable editable) {
   }

   @Override
   public void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   @Override
   public void onTextChanged(CharSequence text, int start, int before, int count) {
      if(watchedField == owner.transferInInput) {
         String code = watchedField.getText().toString();
         // Unlike the stock code watcher, any characters are accepted here and no busy load
         // starts.
         if(code.length() >= 6 && !code.equals(owner.transferInCode)) {
            owner.transferInCode = code;
            boolean codeValid;
            // The code is stored before this check, so entering a rejected code again raises no
            // second warning.
            if(DataUtils.isSpecialCode(owner.viewState.columnCount) && !DataUtils.isFundCodeAllowed(watchedField.getText().toString(), false)) {
               codeValid = false;
            } else {
               codeValid = true;
            }

            if(!codeValid) {
               owner.showMessage(941, "提示信息", "请输入正确的青松理财产品代码!", 1);
            } else {
               owner.controller.hideInputMethods();
            }
         }
      }

   }
}
