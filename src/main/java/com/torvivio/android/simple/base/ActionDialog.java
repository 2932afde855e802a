/*
 * Builds and shows Android dialogs for a page view, then routes button presses back to that view.
 * The dialogs are plain message boxes, a stock alert with scrolling text, a list picker, numeric
 * and time-range input boxes, and a share-and-remark panel. Most constructors record the owning
 * view and a request id, pick buttons or widgets from the mode or id, and show the dialog at once.
 * Button listeners are built per instance with a reference to it. onDialogClick then picks the
 * action by request id, reading the input widgets, time fields or stock code the constructor
 * stored. The handled flag makes that dispatch run at most once per instance.
 */
package com.torvivio.android.simple.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.PadViewGroup;
import com.torvivio.android.simple.app.ViewGroupBase;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.trade.DeliveryTimeSettings;
import com.torvivio.android.simple.trade.RemarkCallback;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class ActionDialog {
	/**
	 * Public fields a caller fills in when using the no-argument constructor; the showing
	 * constructors read their own parameters of the same names instead.
	 */
	public int mode;
	public String content, title, stockCode;
	/**
	 * alertDialog is set by the message and stock constructors, customDialog only by the
	 * share-panel constructor, so at most one of them is non-null for a given instance.
	 */
	AlertDialog alertDialog;
	Dialog customDialog;
	/**
	 * Parallel page lists: showCurrentPage reads them at currentIndex - 1, and clearItems empties
	 * all of them together.
	 */
	private Vector titles;
	Vector messages;
	private Vector extras;
	/**
	 * currentIndex is 1-based while paging. requestId selects the action in onDialogClick. The
	 * four time fields default to 0, are filled by parsing the request 931 input text, and are
	 * later sent to setTimeRange.
	 */
	int currentIndex, requestId, startHour = 0, startMinute = 0, endHour = 0,
			endMinute = 0;
	public int index;
	/**
	 * Set on the first onDialogClick, so repeated presses, or a second listener firing, are
	 * ignored.
	 */
	boolean handled = false;
	/**
	 * Each listener is created per instance and holds this dialog, so it can reach owner,
	 * requestId and the input widgets.
	 */
	private DialogInterface.OnClickListener prevListener = new PreviousClickListener(this);

	private DialogInterface.OnClickListener nextListener = new NextItemClickListener(this);

	private DialogInterface.OnClickListener closeListener = new ReopenDialogClickListener(this);

	private DialogInterface.OnClickListener confirmListener = new FirstButtonClickListener(this);
	private DialogInterface.OnClickListener followListener = new SecondButtonClickListener(this);

	private DialogInterface.OnClickListener cancelListener = new ThirdButtonClickListener(this);

	/**
	 * The view that opened the dialog; onDialogClick and onCallback cast it to the callback type
	 * matching the request, so the caller must pass a view of that type.
	 */
	View owner;
	private DialogInterface.OnClickListener negativeListener = new DismissClickListener(this);
	/**
	 * Only set by the stock-code constructor; when present, showCurrentPage writes page text here
	 * instead of into the alert message.
	 */
	private TextView messageView;
	/**
	 * Raw content of the share-panel constructor, queried for keys and later extended with the
	 * remark text for request 943.
	 */
	String payload;

	// Holds a pending dialog's index, title, content and mode until the page's handler shows it.
	public ActionDialog() {
	}

	// 消息对话框
	public ActionDialog(Context mContext, View view, int iConnectID,
			String strTitle, String content, int mode, boolean showOnce) {
		try {
			// A blank message shows nothing and leaves every dialog field null; a null content or
			// title throws inside the try and is only logged.
			if (DataUtils.isNullOrEmpty(content.trim()))
				return;

			owner = view;
			requestId = iConnectID;

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

			builder.setTitle(DataUtils.isNullOrEmpty(strTitle.trim()) ? "提示信息"
					: strTitle);
			builder.setMessage(content);

			// mode picks the buttons: 0 confirm and cancel, 1 confirm only, 2 and 3 a single
			// neutral back or close, 4 agree and disagree, 5 a sign-out set; any other value gives
			// a dialog with no buttons.
			switch (mode) {
			case 0:
				builder.setPositiveButton("确定", confirmListener);
				builder.setNeutralButton("取消", cancelListener);

				break;
			case 1:
				builder.setPositiveButton("确定", confirmListener);

				break;

			case 2:
				builder.setNeutralButton("返回", cancelListener);

				break;
			case 3:
				builder.setNeutralButton("关闭", cancelListener);

				break;
			case 4:
				builder.setPositiveButton("同意", confirmListener);
				builder.setNeutralButton("不同意", cancelListener);

				break;
			case 5:
				builder.setPositiveButton("注销账户", confirmListener);
				// The switch-account button appears only for these two config.left values and when
				// lrqLogin is false; cancel is always added as the negative button.
				int ZTID = AppController.config.left;
				if ((ZTID == 1600 || ZTID == 1602)
						&& !AppController.config.lrqLogin) {
					builder.setNeutralButton("切换账户", cancelListener);
				}
				builder.setNegativeButton("取消", negativeListener);

				break;
			}
			alertDialog = builder.create();

			// showOnce blocks back-key cancelling, so only a button closes the dialog.
			if (showOnce) {
				alertDialog.setCancelable(false);
			}

			alertDialog.show();
			
			// For request 1158 only, the dismiss listener is attached after show(); it still fires
			// for the later dismiss.
			if (iConnectID == 1158) {
				alertDialog
						.setOnDismissListener(new ResetDismissListener(this));
			}
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
	}

	@SuppressWarnings("deprecation")
	public ActionDialog(Context mContext, View view, int iConnectID,
			String strTitle, String content, int mode, String extra) {
		try {
			if (DataUtils.isNullOrEmpty(content.trim()))
				return;

			owner = view;
			requestId = iConnectID;
			
			// A configured view factory may take over: if handleClickArg returns true, nothing is
			// built here and customDialog stays null.
			if (AppController.config.getViewFactory() != null && AppController.config.getViewFactory().handleClickArg(mContext, view, iConnectID, strTitle, content, mode, extra)) {
				return;
			}

			// The dialog is attached to AppController.currentActivity rather than mContext, and
			// touching outside it closes it.
			customDialog = new Dialog(AppController.currentActivity, 0);
			customDialog.setCanceledOnTouchOutside(true);
			customDialog.setTitle(strTitle);
			payload = content;

			// errorMsg from payload fills the order-status row; the share text is the current
			// time, then the sharelable and sharelable2 values, each on its own CRLF-separated
			// line.
			String responseAfter = AppController.getInstance().getValueForKey(
					payload, "errorMsg");

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			Date curTime = new Date();
			String format_Time = dateFormat.format(curTime);

			String m_strShareContent = format_Time
					+ "\r\n"
					+ AppController.getInstance().getValueForKey(payload, "sharelable");
			m_strShareContent += "\r\n"
					+ AppController.getInstance().getValueForKey(payload,
							"sharelable2");

	        // The owner must be a BasePage, since its padding and createLabel shape every row; any
	        // other view type throws ClassCastException, which the catch logs.
	        final BasePage page = (BasePage)view;	

			// This one LayoutParams object is shared by the two info rows, the remark container,
			// the editor and the checkbox row, so changing its margins moves all of them.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.FILL_PARENT,
	                LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(2*page.padding, 2*page.padding, 2*page.padding, page.padding);

			LinearLayout linearLayout = new LinearLayout(mContext);
			linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			linearLayout.setOrientation(LinearLayout.VERTICAL);

			ScrollView scrollView = new ScrollView(mContext);
			LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.WRAP_CONTENT,
	                LinearLayout.LayoutParams.FILL_PARENT);
			// Weight 1 lets the scroll area take the height left over after the button bar,
			// keeping the confirm button below it.
			params2.weight=1;
			scrollView.setLayoutParams(params2);
			
			LinearLayout scrollLinearLayout = new LinearLayout(mContext);
			scrollLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			scrollLinearLayout.setGravity(Gravity.CENTER);
			scrollLinearLayout.setOrientation(LinearLayout.VERTICAL);
			
			
			LinearLayout horizontalLine = new LinearLayout(mContext);
			horizontalLine.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					1));
			
			horizontalLine.setPadding(0, page.padding, 0, 2*page.padding);
			horizontalLine.setBackgroundResource(DataUtils.getDrawableId(
					AppController.currentActivity, "tzt_listview_divider"));
			
			
			scrollLinearLayout.addView(horizontalLine);
			
			
			//委托情况
			LinearLayout linearLayoutWithDrawableLeft = new LinearLayout(mContext);
			linearLayoutWithDrawableLeft.setLayoutParams(params);
			linearLayoutWithDrawableLeft.setOrientation(LinearLayout.HORIZONTAL);
			linearLayoutWithDrawableLeft.setGravity(Gravity.LEFT);
			TextView button = page.createLabel("委托情况", -1, page.controller.fontSize, AppController.getInstance().isFeatureBlocked(70), 0); 
			button.setGravity(Gravity.LEFT);
			button.setTextColor(DataUtils.colorUp);
			linearLayoutWithDrawableLeft.addView(button);
			
			TextView textView = page.createLabel(responseAfter, -1, page.controller.fontSize, LinearLayout.LayoutParams.WRAP_CONTENT, 0); 
			textView.setPadding(0, 0, page.controller.isFeatureBlocked(10), 0);
			textView.setGravity(Gravity.LEFT);
			textView.setSingleLine(false);
			linearLayoutWithDrawableLeft.addView(textView);
			scrollLinearLayout.addView(linearLayoutWithDrawableLeft);

			//分享内容
			linearLayoutWithDrawableLeft = new LinearLayout(mContext);
			linearLayoutWithDrawableLeft.setLayoutParams(params);
			linearLayoutWithDrawableLeft.setOrientation(LinearLayout.HORIZONTAL);
			linearLayoutWithDrawableLeft.setGravity(Gravity.LEFT);
			button = page.createLabel("分享内容", -1, page.controller.fontSize, AppController.getInstance().isFeatureBlocked(75), 0); 
			button.setGravity(Gravity.LEFT);
			button.setTextColor(DataUtils.colorUp);
			linearLayoutWithDrawableLeft.addView(button);
			
			textView = page.createLabel(m_strShareContent, -1, page.controller.fontSize, LinearLayout.LayoutParams.WRAP_CONTENT, 0); 
			textView.setPadding(0, 0, page.controller.isFeatureBlocked(10), 0);
			textView.setGravity(Gravity.LEFT);
			textView.setSingleLine(false);
			linearLayoutWithDrawableLeft.addView(textView);
			scrollLinearLayout.addView(linearLayoutWithDrawableLeft);		
			
			
			
			horizontalLine = new LinearLayout(mContext);
			horizontalLine.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					1));
			
			horizontalLine.setPadding(0, 4*page.padding, 0, 2*page.padding);
			horizontalLine.setBackgroundColor(DataUtils.colorUp);
			scrollLinearLayout.addView(horizontalLine);
			
			LinearLayout layout = new LinearLayout(mContext);
			layout.setLayoutParams(params);
			
			// The remark editor sits in a container that starts GONE; the remark checkbox's
			// listener is handed that container.
			inputEdit = new EditText(mContext);
			inputEdit.setLayoutParams(params);
			inputEdit.setHint("请输入备注内容");
			inputEdit.setGravity(Gravity.LEFT);

			inputEdit.setSingleLine(false);
			inputEdit.setMinLines(3);
			inputEdit.clearFocus();
			layout.setVisibility(View.GONE);
			layout.addView(inputEdit);

			LinearLayout titleLayout = new LinearLayout(mContext);
			titleLayout.setLayoutParams(params);
			titleLayout.setOrientation(LinearLayout.HORIZONTAL);
			titleLayout.setGravity(Gravity.CENTER);

			addRemarkBox = new CheckBox(mContext);
			addRemarkBox.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			addRemarkBox.setSelected(false);
			addRemarkBox.setText("添加备注");

			// With autoRefresh off, the remark checkbox and editor are disabled, and the share box
			// starts unchecked because it mirrors the same flag.
			if (!AppController.getInstance().autoRefresh) {
				addRemarkBox.setEnabled(false);
				inputEdit.setEnabled(false);
			}

			addRemarkBox.setOnCheckedChangeListener(new LayoutVisibilityListener(this, layout));

			shareBox = new CheckBox(mContext);
			shareBox.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			shareBox.setChecked(AppController.getInstance().autoRefresh);
			LogUtil.logError("SaveShareSetting", "MyDialog:m_bCaoGenShare="
					+ AppController.getInstance().autoRefresh);
			shareBox.setText("分享 ");
			// For request 943, onDialogClick reads shareBox and inputEdit, so both must be built
			// here before that request confirms.
			shareBox.setOnCheckedChangeListener(new EnableToggleListener(this));
			titleLayout.addView(shareBox);
			titleLayout.addView(addRemarkBox);

			scrollLinearLayout.addView(titleLayout);
			scrollLinearLayout.addView(layout);
			scrollView.addView(scrollLinearLayout);
			linearLayout.addView(scrollView);
			
			LinearLayout buttonLayout = new LinearLayout(mContext);
			buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			buttonLayout.setPadding(0, 2*page.padding, 0, page.padding);
			buttonLayout.setBackgroundColor(Color.GRAY);
			buttonLayout.setGravity(Gravity.CENTER);
			Button confirmButton = new Button(mContext);
			confirmButton.setText("确定");
			confirmButton.setLayoutParams(new LinearLayout.LayoutParams(
					AppController.getInstance().isFeatureBlocked(150),
					LinearLayout.LayoutParams.WRAP_CONTENT));
			// This is a plain view button, not a dialog button, so its ConfirmClickListener
			// receives the owner view directly.
			confirmButton.setOnClickListener(new ConfirmClickListener(this, view));
			buttonLayout.addView(confirmButton);
			linearLayout.addView(buttonLayout);
			

			customDialog.setContentView(linearLayout);

			// Request 934 makes this panel ignore the back key.
			if (iConnectID == 934) {
				customDialog.setCancelable(false);
			}

			customDialog.show();
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
	}

	// 消息对话框
	public ActionDialog(Context mContext, View view, int iConnectID,
			String strTitle, String content, int mode) {
		try {
			if (DataUtils.isNullOrEmpty(content.trim()))
				return;

			owner = view;
			// Unlike the showOnce variant, the view factory is asked first, and requestId is set
			// only if the factory declines.
			if (AppController.config.getViewFactory() != null && AppController.config.getViewFactory().handleClick(mContext, view, iConnectID, strTitle, content, mode)) {
				return;
			}
			requestId = iConnectID;

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

			builder.setTitle(DataUtils.isNullOrEmpty(strTitle.trim()) ? "提示信息"
					: strTitle);
			builder.setMessage(content);

			// Buttons match the showOnce constructor for every mode; here only request 934
			// disables cancelling.
			switch (mode) {
			case 0:
				builder.setPositiveButton("确定", confirmListener);
				builder.setNeutralButton("取消", cancelListener);

				break;
			case 1:
				builder.setPositiveButton("确定", confirmListener);

				break;

			case 2:
				builder.setNeutralButton("返回", cancelListener);

				break;
			case 3:
				builder.setNeutralButton("关闭", cancelListener);

				break;
			case 4:
				builder.setPositiveButton("同意", confirmListener);
				builder.setNeutralButton("不同意", cancelListener);

				break;
			case 5:
				builder.setPositiveButton("注销账户", confirmListener);
				int ZTID = AppController.config.left;
				if ((ZTID == 1600 || ZTID == 1602)
						&& !AppController.config.lrqLogin) {
					builder.setNeutralButton("切换账户", cancelListener);
				}
				builder.setNegativeButton("取消", negativeListener);

				break;
			}
			alertDialog = builder.create();

			if (iConnectID == 934) {
				alertDialog.setCancelable(false);
			}

			alertDialog.show();

			if (iConnectID == 1158) {
				alertDialog
						.setOnDismissListener(new ResultDismissListener(this));
			}
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
	}

	// 消息对话框
	public ActionDialog(Context mContext, View view, int iConnectID,
			String strTitle, String content, String stockCode) {
		// There is no try here, so a null content or a failure while building reaches the caller.
		if (DataUtils.isNullOrEmpty(content.trim()))
			return;

		owner = view;
		requestId = iConnectID;
		this.stockCode = stockCode;

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setIcon(0);

		// An empty title defaults by request: 932 and 944 get their own captions, and anything
		// else gets the generic prompt.
		if (DataUtils.isNullOrEmpty(strTitle)) {
			strTitle = iConnectID == 932 ? "预警"
					: iConnectID == 944 ? "炒跟" : "提示信息";
		}

		builder.setTitle(strTitle);

		// Request 932 offers one enter-stock button; 944 puts a follow button in the positive slot
		// and moves enter-stock to neutral; every request gets the close button.
		if (iConnectID == 932) {
			builder.setPositiveButton("进入个股", confirmListener);
		} else if (iConnectID == 944) {
			builder.setPositiveButton("跟", followListener);
			builder.setNeutralButton("进入个股", confirmListener);
		}

		builder.setNegativeButton("关闭", cancelListener);

		// The text goes into a scrolling TextView rather than setMessage, so long content scrolls;
		// setting messageView also redirects showCurrentPage to it.
		ScrollView vertical1 = new ScrollView(mContext);
		vertical1.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		messageView = new TextView(mContext);
		messageView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		messageView.setTextSize(18);
		messageView.setText(content);
		messageView.setTextColor(0xfff0f0f0);
		messageView.setPadding(15, 10, 15, 10);

		vertical1.addView(messageView);

		alertDialog = builder.create();
		alertDialog.setView(vertical1);

		if (iConnectID == 934) {
			alertDialog.setCancelable(false);
		}

		alertDialog.show();

	}

	// 列表对话框
	public ActionDialog(Context mContext, View view, int iConnectID,
			String strTitle, String arrItem[]) {
		// A null or empty item array shows nothing.
		if (arrItem == null || arrItem.length <= 0)
			return;

		owner = view;
		requestId = iConnectID;

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		// The chosen row is handled by ChoiceClickListener, which is given this dialog.
		builder.setItems(arrItem, new ChoiceClickListener(this));

		builder.setTitle(strTitle);

		builder.create();

		if (requestId == 934) {
			builder.setCancelable(false);
		}

		builder.show();
	}

	// 输入对话框
	public ActionDialog(Context mContext, View view, boolean bInputDialog,
			int iConnectID, String strTitle, String info) {
		try {

			owner = view;
			requestId = iConnectID;

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

			// There is no blank-content check in this constructor; a null title throws and is
			// logged by the catch.
			strTitle = DataUtils.isNullOrEmpty(strTitle.trim()) ? "请输入" : strTitle;
			builder.setTitle(strTitle);
			LinearLayout vertical1 = new LinearLayout(mContext);
			vertical1.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			vertical1.setGravity(Gravity.CENTER);
			vertical1.setPadding(5, 0, 5, 0);
			vertical1.setOrientation(LinearLayout.VERTICAL);

			// Only requests 929, 942 and 931 add widgets; any other id shows an empty body with
			// confirm and cancel.
			if (iConnectID == 929) {
				// inputEdit is the field onDialogClick reads for 929 and 942; both inputs accept
				// digits only.
				inputEdit = new EditText(mContext);
				inputEdit.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				inputEdit.setText(info);

				inputEdit.setGravity(Gravity.LEFT);
				inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
				inputEdit.addTextChangedListener(new QuantityWatcher(this));
				vertical1.addView(inputEdit);

			} else if (iConnectID == 942) {

				inputEdit = new EditText(mContext);
				inputEdit.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				inputEdit.setHint("推送间隔(分钟)");
				inputEdit.setText(info);
				inputEdit.setGravity(Gravity.LEFT);
				inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
				inputEdit.addTextChangedListener(new IntervalTextWatcher(this,
						mContext, view));
				vertical1.addView(inputEdit);

			}  else if (iConnectID == 931) {
				// info has the form "HH:mm-HH:mm"
				int pos = info.indexOf("-");
				// For example, '08:30-17:05' gives pos 5; start '08:30' yields hour '08' and
				// minute '30', and end '17:05' yields 17 and '05'. The hour is everything before
				// the last three characters, so '8:30' also parses. With no dash after position 0,
				// all four fields stay 0.
				if (pos > 0) {
					String start = info.substring(0, pos);
					if (start.length()>=3) {
						startHour = DataUtils.parseIntSafe(start.substring(0, start.length()-3));
						startMinute = DataUtils.parseIntSafe(start.substring(start.length()-3+1, start.length()));
					}
					pos++;
					String end = info.substring(pos, info.length());
					if (end.length()>=3) {
						endHour = DataUtils.parseIntSafe(end.substring(0, end.length()-3));
						endMinute = DataUtils.parseIntSafe(end.substring(end.length()-3+1, end.length()));
					}
					
					
				}

				// Both label columns and both time boxes use the width from isFeatureBlocked(120),
				// so captions line up over the boxes.
				int width = AppController.getInstance().isFeatureBlocked(120);
				BasePage page = (BasePage)view;
				LinearLayout linearLayout = new LinearLayout(mContext);
				linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setGravity(Gravity.CENTER);
				TextView button = page.createLabel("起始时间", -1, page.controller.fontSize, width, 0); 
				button.setGravity(Gravity.LEFT);
				linearLayout.addView(button);		
				button = page.createLabel("结束时间", -1, page.controller.fontSize, width, 0); 
				button.setGravity(Gravity.LEFT);
				linearLayout.addView(button);


				vertical1.addView(linearLayout);
				
				linearLayout = new LinearLayout(mContext);
				linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setGravity(Gravity.CENTER);

				// The boxes start from the parsed values via formatTime; their click listeners
				// receive this dialog, which holds the four time fields.
				startTimeView = page.createLabel("", DataUtils.getDrawableId(mContext, "tzt_querystock_srk"), page.controller.fontSize, width, page.controller.fontSize);
				startTimeView.setGravity(Gravity.LEFT);
				startTimeView.setText(formatTime(startHour, startMinute));
				startTimeView.setOnClickListener(new StartTimeClickListener(this));
				linearLayout.addView(startTimeView);
	
				
				endTimeView = page.createLabel("", DataUtils.getDrawableId(mContext, "tzt_querystock_srk"), page.controller.fontSize, width, page.controller.fontSize);
				endTimeView.setGravity(Gravity.LEFT);
				endTimeView.setText(formatTime(endHour, endMinute));
				endTimeView.setOnClickListener(new EndTimeClickListener(this));
				linearLayout.addView(endTimeView);
				vertical1.addView(linearLayout);		


			}
			builder.setView(vertical1);

			builder.setPositiveButton("确定", confirmListener);
			builder.setNeutralButton("取消", cancelListener);
			builder.create();

			// Requests 929 and 934 both block back-key cancelling.
			if (iConnectID == 934
					|| iConnectID == 929) {
				builder.setCancelable(false);
			}

			builder.show();
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
	}

	/**
	 * Shows page currentIndex (1-based) from the parallel lists: with 3 titles and currentIndex 2,
	 * the title reads 'title(2/3)' using element 1. It needs alertDialog, so only the alert-based
	 * constructors can page.
	 */
	final void showCurrentPage() {
		alertDialog.setTitle(titles.elementAt(currentIndex - 1) + "("
				+ currentIndex + "/" + titles.size() + ")");

		if (messageView == null) {
			alertDialog.setMessage((CharSequence) messages
					.elementAt(currentIndex - 1));
		} else {
			messageView.setText((CharSequence) messages
					.elementAt(currentIndex - 1));
		}
	}

	/**
	 * Sets currentIndex to -1, so showCurrentPage must not run until pages are added and the index
	 * is set to at least 1.
	 */
	final void clearItems() {
		messages.removeAllElements();
		titles.removeAllElements();
		extras.removeAllElements();
		currentIndex = -1;
	}

	/**
	 * For request 943, onDialogClick reads shareBox, so the share-panel constructor must have
	 * built it.
	 */
	CheckBox addRemarkBox;

	CheckBox shareBox;
	/**
	 * Text input for 929, 942 and the share-panel remark; it is null for other dialogs, which is
	 * why 929 and 942 check it.
	 */
	EditText inputEdit;
	
    TextView startTimeView;
    TextView endTimeView;

	/**
	 * Zero-pads each part below 10: formatTime(9, 5) gives '09:05' and formatTime(17, 30) gives
	 * '17:30'. It is also called with the end fields despite its parameter names.
	 */
	public String formatTime(int startHour, int startMinute) {
		String start = "";
		start += startHour < 10 ? "0" : "";
		start += startHour;
		start += ":";
		start += startMinute < 10 ? "0" : "";
		start += startMinute;
		return start;
	}

	/**
	 * Forwards the request id and option only when the owner implements PageCallback; other owners
	 * get nothing.
	 */
	protected void onCallback(int withOption) {
		if (owner instanceof PageCallback) {
			((PageCallback) owner).onEvent(requestId, withOption);
			return;
		}
	}

	protected void onDialogClick(DialogInterface dialog, int which) {

		// The first call wins: later calls return at once, because handled stays true for the life
		// of the instance.
		if (handled) {
			return;
		}

		handled = true;
		// which 0 is the confirm path, dispatched on requestId; any other value is treated as
		// cancel, except which 1 on request 944.
		if (which == 0) {
			switch (requestId) {
			// Request 929 sends the raw entered text with option 23; the owner is assumed to be a
			// PageCallback here.
			case 929:
				if (inputEdit != null) {
					String num = inputEdit.getText().toString();

					((PageCallback) owner).onCommand(requestId, num, 23);
				}
				break;
			// Request 931 passes the four time fields, parsed from info or changed since, to the
			// owner as DeliveryTimeSettings.
			case 931:
				((DeliveryTimeSettings)owner).setTimeRange(requestId, startHour,startMinute, endHour, endMinute);
				break;
			case 932:
			case 944:
				String stockCode = this.stockCode;
				if (!DataUtils.isNullOrEmpty(stockCode)) {
					// The static FormBase title fields and item id are reset before openStock sets
					// the stock code as the title.
					FormBase.itemId =  0;
					FormBase.titleText = "";
					FormBase.subtitleText = "";
					openStock(stockCode);
					if (dialog != null) {
						// 强制关闭对话框
						try {
							// Setting the platform Dialog's private mShowing flag back to true
							// lets the dismiss below close the dialog, even if it was marked
							// closed earlier.
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dialog, true);
						} catch (Exception e) {
							LogUtil.logError("error", LogUtil.getStackTrace(e));
						}
						dialog.dismiss();
					}
				}
				break;
			case 942:
				if (inputEdit != null) {
					String num = inputEdit.getText().toString();

					((DeliveryTimeSettings)owner).setRepeatCount(requestId, num);
				}
				break;
			case 943:
				// Request 943 appends 'remark=' plus the editor text directly to payload, and
				// sends it only when the share box is checked; unchecked does nothing.
				if (shareBox.isChecked()) {
					payload += "remark=" + inputEdit.getText();
					((RemarkCallback) owner).requestWithParams(requestId, true,
							payload);
				}

				break;
			default:
				// Any other request reports option 23 to a PageCallback owner, or as a dialog
				// result to a ViewGroupBase owner; other owner types get nothing.
				if (owner instanceof PageCallback) {
					((PageCallback) owner).onEvent(requestId, 23);
				} else if (owner instanceof ViewGroupBase) {
					((ViewGroupBase) owner).onDialogResult(requestId, 23);
				}
				break;
			}

		} else {
			// For 944, which 1 opens the quote page for the stored code; every other cancel sends
			// option 4 to a FormBase or BasePage owner.
			if (requestId == 944
					&& which == 1) {
				String stockCode = this.stockCode;
				if (!DataUtils.isNullOrEmpty(stockCode)) {
					FormBase.itemId = 0;
					FormBase.titleText = "";
					FormBase.subtitleText = "";
					openQuote(stockCode);
				}
			} else {
				int cid = requestId;
				if (owner instanceof FormBase) {
					((FormBase) owner).onEvent(requestId, 4);
				} else if (owner instanceof BasePage) {
					((BasePage) owner).onEvent(requestId, 4);
				}
			}

		}
	}

	protected void openStock(String stockCode) {
		// Does nothing for an empty or non-alphanumeric code: '600000' passes, but '60 0000'
		// returns early. Otherwise it records the code as the form title. For a PageCallback owner
		// it then raises state 1600 when config.enabled is set, or else has the owner's
		// PadViewGroup show the stock.
		if (DataUtils.isNullOrEmpty(stockCode)
				|| !DataUtils.isAlphanumeric(stockCode)) {
			return;
		}

		FormBase.setTitleAndItem(stockCode, "", 0);

		if (owner instanceof PageCallback) {
			if (AppController.config.enabled) {
				((PageCallback) owner).onStateChanged(1600, true);

			} else {
				((PadViewGroup) AppController
						.getInstance().asViewGroupBase(
								((PageCallback) owner).getView()))
						.showStock();
			}
		}
	}

	protected void openQuote(String stockCode) {
		// Same guard as openStock. The code is saved under the PARAM_STOCKCODE config key before
		// page 2103 is opened through the same two routes as openStock.
		if (DataUtils.isNullOrEmpty(stockCode)
				|| !DataUtils.isAlphanumeric(stockCode)) {
			return;
		}

		DataUtils.putConfigValue("PARAM_STOCKCODE", stockCode);
		if (owner instanceof PageCallback) {
			if (AppController.config.enabled) {
				((PageCallback) owner).onStateChanged(2103, true);

			} else {
				((PadViewGroup) AppController
						.getInstance().asViewGroupBase(
								((PageCallback) owner).getView())).openPage(
						2103);
			}
		}
	}

}
