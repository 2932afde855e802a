/*
 * Watches the stock code field of its FundOperationView. Once the text is alphanumeric, at least
 * six characters long and different from the last code seen, it stores the code in the owner. It
 * then either warns about an invalid product code or sets the owner busy and hides the keyboard.
 * Text that is not alphanumeric only raises a warning once it reaches six characters.
 */
package com.torvivio.android.simple.trade;

import android.text.Editable;
import android.text.TextWatcher;

import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.tztEditText;

class AccountCodeWatcher implements TextWatcher {
   final FundOperationView owner;
   private final tztEditText watchedField;

   AccountCodeWatcher(FundOperationView owner, tztEditText field) {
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
      // The watcher acts only when the field it was built with is the owner's stock code input.
      if(watchedField == owner.stockCodeInput) {
         String code = watchedField.getText().toString();
         if(DataUtils.isAlphanumeric(code)) {
            // The code is recorded in owner.stockCode before it is checked, so entering the same
            // code again is skipped whether or not it passed.
            if(code.length() >= 6 && !code.equals(owner.stockCode) && watchedField.getId() == owner.stockCodeInput.getId()) {
               owner.stockCode = code;
               boolean codeValid;
               // The fund-code check applies only when the owner's page type passes isSpecialCode;
               // other page types accept any code that got this far.
               if(DataUtils.isSpecialCode(owner.viewState.columnCount) && !DataUtils.isFundCodeAllowed(watchedField.getText().toString(), false)) {
                  codeValid = false;
               } else {
                  codeValid = true;
               }

               if(!codeValid) {
                  owner.showMessage(941, "提示信息", "请输入正确的青松理财产品代码!", 1);
               } else {
                  owner.setBusy(true);
                  owner.controller.hideInputMethods();
               }
            }
         } else if(code.length() >= 6) {
            owner.showMessage(941, "提示信息", "请输入正确的代码!", 1);
         }

      }
   }
}
