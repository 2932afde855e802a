/*
 * Builds a card activation form from field-definition text and sends the entered values in a
 * NetLinkSession. The constructor reads the PARAM_STOCKDETAIL_CONTENT text, sets the title and
 * loads the footer buttons. setBusy picks one CRLF-separated line of that text at
 * AppController.selectedIndex and splits it into lines. lines[0] becomes the title, and lines from
 * index 3 on define the form rows. rebuildView draws those rows for types 1212 and 1213. Message
 * 1104 runs submit, which validates the inputs, copies them into fields and starts the session.
 * buildPacket then writes those fields as request parameters, and sendPacket keeps the "Grid" text
 * that showError displays.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.ViewState;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.base.tztEditText;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.tool.tztSpinner;

import java.util.ArrayList;
import java.util.Vector;

public class CardActivationView extends BasePage {
   private String gridData;
   int selectedOption;// product row chosen in CardProductSelectListener
   private tztSpinner spinner;
   private Vector rowLayouts;
   private String[] lines;
   private tztEditText cardNumberEdit;
   private tztEditText passwordEdit;
   private tztEditText mobileEdit;
   private tztEditText mobileConfirmEdit;
   private String cardNumber;
   private String cardPassword;
   private String mobile;
   private String mobileConfirm;
   private String paramContent;
   private boolean loaded;

   public CardActivationView(Activity activity, View parent, int pageType, Bounds bounds) {
      super(activity, parent, bounds, pageType, false);
      this.state.columnCount = pageType;
      this.paramContent = DataUtils.takeConfigValue("PARAM_STOCKDETAIL_CONTENT", false);
      this.initTitle();
      this.loadFooter();
   }

   // Reads the value of key="..." from a field definition line.
   private String getAttribute(String line, String key) {
      // The first occurrence of key=" is used, even when it sits inside a longer attribute name. A
      // missing key or a missing closing quote gives "".
      int keyIndex = line.indexOf(key + "=\"");
      if (keyIndex < 0) {
         return "";
      } else {
         // Skips the key plus the = and opening quote. For type="text" with key "type", the key is
         // found at 0, the value starts at 0+4+2=6, the closing quote is at 10, and the result is
         // "text".
         int valueStart = keyIndex + (key.length() + 2);
         int valueEnd = line.indexOf("\"", valueStart);
         return valueEnd < 0 ? "" : line.substring(valueStart, valueEnd);
      }
   }

   private void fillSelectOptions(int row) {
      // Reset to 0 to match setSelection(0) below, since the listener only records later changes.
      this.selectedOption = 0;
      ArrayList options = new ArrayList();
      // Row numbers start at line index 3, so row+3 is the line currently being built.
      String optionText = this.getAttribute(this.lines[row + 3], "option");
      String optionList = optionText;
      // Makes sure the list ends with a comma before splitting; for example, "A,B" becomes "A,B,".
      if (!optionText.endsWith(",")) {
         optionList = optionText + ",";
      }

      String[] parts = DataUtils.splitByChar(optionList, ',');

      for(int i = 0; i < parts.length; ++i) {
         options.add(parts[i]);
      }

      ArrayAdapter adapter = new ArrayAdapter(AppController.currentActivity, 17367048, options);
      adapter.setDropDownViewResource(17367049);
      this.spinner.setAdapter(adapter);
      this.spinner.setSelection(0);
   }

   private int getCellBackground(int row) {
      return row == 0 ? DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellheader") : DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellcenter");
   }

   private int getRowFlag(int row) {
      // Every row except the first gets 1; the last-row branch also yields 1, so it changes
      // nothing. With 8 lines, rows run 0 to 4 and row 4 is the last.
      byte flag = 1;
      if (row == 0) {
         flag = 0;
      } else if (row == this.lines.length - 3 - 1) {
         flag = 1;
      }

      return flag;
   }

   public void buildFields() {
      this.rowLayouts = new Vector();
      int textCount = 0;
      int passwordCount = 0;
      int row = 0;

      int lineIndex;
      // Reads definitions from index 3 until the array ends or a null entry is met. Each line
      // makes one row and advances row, even if its type is unknown.
      for(lineIndex = 3; lineIndex < this.lines.length && this.lines[lineIndex] != null; ++lineIndex) {
         String type = this.getAttribute(this.lines[lineIndex], "type");
         String title = this.getAttribute(this.lines[lineIndex], "title");
         DataUtils.isNullOrEmpty(this.getAttribute(this.lines[lineIndex], "name"));
         int background = this.getCellBackground(row);
         int flag = this.getRowFlag(row);
         LinearLayout rowLayout = this.createRow(background, flag);
         // Every row is kept in rowLayouts, but a row of an unknown type is never added to the
         // page.
         this.rowLayouts.addElement(rowLayout);
         if (type.compareTo("string") == 0) {
            TextView label = this.createLabel(title, -1, this.controller.fontSize, -1, 0);
            label.setSingleLine(false);
            rowLayout.addView(label);
            this.addView(rowLayout);
         } else if (type.compareTo("text") == 0) {
            rowLayout.setOrientation(1);
            TextView label = this.createLabel(title, -1, this.controller.fontSize, -1, 0);
            rowLayout.addView(label);
            // Text fields are assigned in order: card number, password, mobile, mobile confirmation.
            if (passwordCount + textCount == 0) {
               this.cardNumberEdit = this.createEditText(title, -1, -2);
               this.cardNumberEdit.setInputType(2);
               rowLayout.addView(this.cardNumberEdit);
            } else if (passwordCount + textCount == 1) {
               this.passwordEdit = this.createEditText(title, -1, -2);
               this.passwordEdit.setInputType(2);
               rowLayout.addView(this.passwordEdit);
            } else if (passwordCount + textCount == 2) {
               this.mobileEdit = this.createEditText(title, -1, -2);
               this.mobileEdit.setInputType(2);
               // Prefilled with mobile, which setBusy took from AppController.ipAddress.
               this.mobileEdit.setText(this.mobile);
               rowLayout.addView(this.mobileEdit);
            } else if (passwordCount + textCount == 3) {
               this.mobileConfirmEdit = this.createEditText(title, -1, -2);
               this.mobileConfirmEdit.setInputType(2);
               rowLayout.addView(this.mobileConfirmEdit);
            }

            this.addView(rowLayout);
            ++textCount;
         } else if (type.compareTo("password") == 0) {
            rowLayout.setOrientation(1);
            TextView label = this.createLabel(title, -1, this.controller.fontSize, -1, 0);
            rowLayout.addView(label);
            // A password line always fills passwordEdit, replacing any edit field a text line put
            // there.
            this.passwordEdit = this.createEditText(title, -1, -2);
            this.passwordEdit.setInputType(130);
            rowLayout.addView(this.passwordEdit);
            this.addView(rowLayout);
            ++passwordCount;
         } else if (type.compareTo("select") == 0) {
            rowLayout.setOrientation(1);
            TextView label = this.createLabel(title, -1, this.controller.fontSize, -1, 0);
            rowLayout.addView(label);
            // Only one spinner is kept, so a second select line would replace the first in this
            // field.
            this.spinner = this.createSpinner(title);
            this.fillSelectOptions(row);
            this.spinner.setOnItemSelectedListener(new CardProductSelectListener(this));
            rowLayout.addView(this.spinner);
            this.addView(rowLayout);
         }

         ++row;
      }

      // Needed again because rebuildView removed all views, the constructor's footer included.
      this.loadFooter();
   }

   public void applyTitle() {
      // Drops everything up to and including the first "■"; for example, "A■B" becomes "B".
      int markIndex = this.state.code.indexOf("■");
      if (markIndex >= 0) {
         ViewState viewState = this.state;
         String code = this.state.code;
         markIndex = markIndex + 1;
         viewState.code = code.substring(markIndex, this.state.code.length());
      }

      this.notifyMessage(this.viewState.code, "", "");
   }

   public void submit() {
      // If cardNumberEdit is null, the left side is true and the empty card number warning is shown.
      if (this.cardNumberEdit == null || DataUtils.isNullOrEmpty(this.cardNumberEdit.getText().toString())) {
         if (this.cardNumberEdit != null) this.cardNumberEdit.setFocusable(true);
         this.showDialog(941, "提示信息", "卡号不能为空。", 3);
      } else if (this.passwordEdit != null && !DataUtils.isNullOrEmpty(this.passwordEdit.getText().toString())) {
         // The mobile number must be exactly 11 characters; a 10-character entry takes the else
         // branch below.
         if (this.mobileEdit != null && !DataUtils.isNullOrEmpty(this.mobileEdit.getText().toString()) && this.mobileEdit.getText().toString().length() == 11) {
            if (this.mobileConfirmEdit == null || DataUtils.isNullOrEmpty(this.mobileConfirmEdit.getText().toString()) || this.mobileConfirmEdit.getText().toString().length() != 11) {
               if (this.mobileConfirmEdit != null) this.mobileConfirmEdit.setFocusable(true);
               this.showDialog(941, "提示信息", "确认手机号码不能为空或输入有误。", 3);
               return;
            }

            if (!this.mobileEdit.getText().toString().equals(this.mobileConfirmEdit.getText().toString())) {
               this.mobileConfirmEdit.setFocusable(true);
               this.showDialog(941, "提示信息", "两次输入的手机号码不一致，请重新输入。", 3);
               return;
            }

            // Values are copied into fields before the session starts, because buildPacket reads
            // these fields rather than the edit views.
            this.cardNumber = this.cardNumberEdit.getText().toString();
            this.cardPassword = this.passwordEdit.getText().toString();
            this.mobile = this.mobileEdit.getText().toString();
            this.mobileConfirm = this.mobileConfirmEdit.getText().toString();
            // The session is built with action 80, then disabled, marked not cancelled and
            // finished straight away.
            NetLinkSession session = new NetLinkSession(80, 0, this);
            session.enabled = false;
            if (session != null) {
               session.cancelled = false;
               session.onFinish();
            }
         } else {
            if (this.mobileEdit != null) this.mobileEdit.setFocusable(true);
            this.showDialog(941, "提示信息", "手机号码不能为空或输入有误。", 3);
         }
      } else {
         if (this.passwordEdit != null) this.passwordEdit.setFocusable(true);
         this.showDialog(941, "提示信息", "密码不能为空。", 3);
      }
   }

   public void handleMessage(MarkerLabel label) {
      // The label's colorValue selects the command: 1104 submits, 1105 goes back, and any other
      // value goes to BasePage.
      switch(label.colorValue) {
      case 1104:
         this.submit();
         break;
      case 1105:
         this.goBack();
         break;
      default:
         super.handleMessage(label);
      }

   }

   public byte[] buildPacket(NetLinkSession session) {
      int action = session.action;

      try {
         session.refresh();
         // These parameters are the same for both layouts; only the card fields below differ by
         // type.
         session.putParam("StartPos", "1");
         session.putParam("MaxCount", "1");
         session.putParam("Volume", "9");
         session.putParam("StockCode", "");
         session.putParam("DeviceType", "0");
         // Type 1212 uses product, cardNumber and cardPwd names; any other type uses card_no and
         // pin. Type 1212 also sends the spinner index, so a third option is sent as "2".
         if (this.state.columnCount == 1212) {
            session.putParam("HsString", this.state.title);
            session.putParam("product", this.selectedOption + "");
            session.putParam("cardNumber", this.cardNumber.trim());
            session.putParam("cardPwd", this.cardPassword.trim());
            session.putParam("mobile_tel", this.mobile.trim());
            session.putParam("mobile_tel1", this.mobileConfirm.trim());
         } else {
            session.putParam("HsString", this.state.title);
            session.putParam("card_no", this.cardNumber.trim());
            session.putParam("pin", this.cardPassword.trim());
            session.putParam("mobile_tel", this.mobile.trim());
            session.putParam("mobile_tel1", this.mobileConfirm.trim());
         }
      } catch (Exception e) {
         LogUtil.logError("error", LogUtil.getStackTrace(e));
      }

      // Returns null in every case; the parameters are stored in the session itself.
      return null;
   }

   public synchronized void sendPacket(NetLinkSession session) {
      // Stored before parsing so that showError can later show the server's Grid text.
      this.gridData = session.response.getString("Grid");
      this.parseResponse(session);

      try {
         // A failure in onTick is logged, and refreshLayout still runs after it.
         this.onTick();
      } catch (Exception e) {
         LogUtil.logInfo("", "initData Error");
         LogUtil.logError("error", LogUtil.getStackTrace(e));
      }

      this.refreshLayout();
   }

   public void showError(int code) {
      // The code argument is ignored; the dialog always shows the last response's Grid text.
      this.showDialog(941, "提示信息", this.gridData, 3);
   }

   public void initTitle() {
      // Without the global showTitle setting, the title is left as it is.
      if (AppController.config.showTitle) {
         if (DataUtils.isNullOrEmpty(this.state.code)) {
            this.state.code = DataUtils.takeConfigValue("PARAM_TITLE", true);
         }

         if (this.state.code.indexOf(".") >= 0) {
            // Keeps only the text after the first "."; for example, "12.Card" becomes "Card".
            // applyTitle then strips any "■" prefix.
            this.state.code = this.state.code.substring(this.state.code.indexOf(".") + 1, this.state.code.length());
         }

         this.applyTitle();
      }

   }

   public void setBusy(boolean reload) {
      // Does nothing once loaded is true.
      if (!this.loaded) {
         String[] fields = null;
         this.pendingRefresh = false;
         this.pendingRefresh = false;
         this.mobileConfirm = "";
         this.cardPassword = "";
         this.cardNumber = "";
         // Prefills mobile with the value the HQDL activate button stored globally.
         this.mobile = AppController.ipAddress;
         // Lines are counted by carriage returns, so each line must end in \r\n; otherwise indexOf
         // returns -1 and substring throws.
         int lineCount = NetLinkSession.countChar(this.paramContent, 13);
         int start = 0;

         for(int i = 0; i < lineCount; ++i) {
            int end = this.paramContent.indexOf("\r\n", start);
            String line = this.paramContent.substring(start, end);
            // Only the line at AppController.selectedIndex is split; for "a|b\r\nc|d\r\n" with
            // index 1, that line is "c|d". An index out of range leaves fields null, so lines and
            // the title stay unchanged.
            if (i == AppController.selectedIndex) {
               fields = NetLinkSession.splitPipe(line, 10);
            }

            start = end + 2;
         }

         if (fields != null) {
            int count = 0;

            for(int i = 0; i < fields.length; ++i) {
               if (fields[i] != null) {
                  ++count;
               }
            }

            // Copies the first count entries, so all fields are kept only when any null slots come
            // at the end; 6 filled slots out of 10 give 6 lines.
            this.lines = new String[count];

            for(int i = 0; i < count; ++i) {
               this.lines[i] = fields[i];
            }

            this.state.title = this.lines[0];
         }

         // The form is drawn only after lines is set, because buildFields reads it.
         this.rebuildView();
         this.refreshView();
      }
   }

   public void rebuildView() {
      this.removeAllViews();
      // Types 1212 and 1213 draw the form; any other type leaves the page empty, without a footer
      // either.
      switch(this.state.columnCount) {
      case 1212:
      case 1213:
         this.buildFields();
      default:
      }
   }

   public void loadFooter() {
      // Buttons come from the "commonyes" entry of the ini config, parsed into buttonTable and
      // then drawn.
      this.buttonTable = DataUtils.parseNestedTable(AppController.getIniConfig().getString("commonyes", 3));
      this.buildButtons(this.buttonTable);
   }
}
