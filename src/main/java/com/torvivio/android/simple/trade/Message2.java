/*
 * Builds an about/version page as a vertical stack of rows. Most rows pair a title TextView with a
 * right-aligned orange value, and two action rows each hold an icon, a label and a button with a
 * click listener. The constructor writes the shared static HomepageClickListener.title and passes
 * it to the parent through notifyMessage. No widgets exist until setBusy runs buildLayout and then
 * refreshView. buildLayout creates every row on each call but adds only the subset chosen by
 * AppController.config.productType. The Back key removes the views and returns to the previous
 * page.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;

public class Message2 extends BasePage {
	/**
	 * Every widget below is recreated on each buildLayout call, so these fields only point at the
	 * latest set, and some rows are built without being added for the current product type.
	 */
	private LinearLayout userRow;
	private LinearLayout nameRow;
	private LinearLayout phoneNumRow;
	private LinearLayout inNameRow;
	private LinearLayout phoneRow;
	private LinearLayout netRow;
	private LinearLayout versionHeader;
	private LinearLayout phoneNumberRow;
	private LinearLayout emailRow;
	private LinearLayout msnRow;
	private LinearLayout qqRow;
	private LinearLayout addressRow;
	private LinearLayout copyrightRow;
	private LinearLayout supportRow;
	private ImageView topImage;
	private ImageView bottomImage;
	private TextView userTitle;
	private TextView userValue;
	private TextView nameTitle;
	private TextView nameValue;
	private TextView nameNumTitle;
	private TextView nameNumValue;
	private TextView inNameNumTitle;
	private TextView inNameNumValue;
	private TextView keFuLabel;
	private TextView netLabel;
	private TextView versionTitle;

	private TextView phoneValue;
	private TextView phoneTitle;
	private TextView emailTitle;
	private TextView emailValue;
	private TextView msnTitle;
	private TextView msnValue;
	private TextView qqTitle;
	private TextView qqValue;
	private TextView addressTitle;
	private TextView addressValue;
	private TextView copyrightTitle;
	private TextView copyrightValue;
	private TextView supportTitle;
	private TextView supportValue;
	private Button phoneButton;
	private Button netButton;
	private ImageView phoneIcon;
	private ImageView netIcon;
	/**
	 * Starts empty until buildLayout runs. Each branch of the product-type switch then assigns it
	 * the number shown on the contact button: a fixed number for 1002, the tzt_CompanyInfo_Phone
	 * string otherwise.
	 */
	String phoneNumber="";
	/**
	 * Passes true as BasePage's last flag (VersionUploadPage passes false). initTitle runs
	 * immediately, so the title reaches the parent before any layout exists.
	 */
	public Message2(Activity parent,View titlebar, int pageid, Bounds bounds) {
		super(parent,titlebar, bounds, pageid,true);
		initTitle();
		
	}
	/**
	 * The title is a static field on HomepageClickListener, so this sends whatever was last
	 * written there. initTitle therefore assigns it before calling this.
	 */
	public void loadVersionInfo(){
		notifyMessage(HomepageClickListener.title, "", "");
	}
	@Override
	public boolean onAction(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			 releaseResources();
			break;
		default:
			break;
		}
		
		return true;
	}

	
	/**
	 * The assignment must come before loadVersionInfo, otherwise the parent is notified with the
	 * previous page's title.
	 */
	public void initTitle() {
		HomepageClickListener.title = "版本信息";
		loadVersionInfo();
	}
	
	@Override
	public void setBusy(boolean busy) {
		buildLayout();
		refreshView();
	}


	@Override
	public boolean isKeyConsumed(int event) {

		return true;
	}
	/**
	 * Children are removed first, then BasePage.goBack hands control back.
	 */
	public void releaseResources() {
		removeAllViews();
		super.goBack();
	}

	/**
	 * Begins with removeAllViews so that repeated calls do not stack duplicate rows. Info rows use
	 * the page's bounds width and wrap_content height (-2). Inside a row, title and value share
	 * the leftover width by weights 2 and 3, so 100 px of spare space gives 40 px to the title and
	 * 60 px to the value.
	 */
	public void buildLayout() {
		// Only assigned and read for product types 2000, 2001 and 1500.
		String configText;
		removeAllViews();

		// Header background. This row is added only for product type 1002, where it opens the
		// grouped block.
		versionHeader = new LinearLayout(getContext());
		versionHeader.setLayoutParams(new LinearLayout.LayoutParams(getBoundsWidth(), -2));
		versionHeader.setGravity(Gravity.CENTER);
		versionHeader.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellheader"));
		versionHeader.setPadding(padding * 3, padding * 2, padding * 3, padding);
		
		versionTitle = new TextView(getContext());
		versionTitle.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 2));
		versionTitle.setTextSize(controller.fontSize);
		versionTitle.setText("感谢您使用示例android软件！");
		versionHeader.addView(versionTitle);
		
		
		// Fixed-text row, shown only for product type 1002.
		phoneNumberRow = new LinearLayout(getContext());//电话号码
		phoneNumberRow.setLayoutParams(new LinearLayout.LayoutParams(getBoundsWidth(), -2));
		phoneNumberRow.setGravity(Gravity.CENTER);
		phoneNumberRow.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"));
		phoneNumberRow.setPadding(padding * 3, padding * 2, padding * 3, padding);
		
		phoneTitle = new TextView(getContext());
		phoneTitle.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 2));
		phoneTitle.setTextSize(controller.fontSize);
		phoneTitle.setText("手机号码");
		
		phoneValue = new TextView(getContext());
		phoneValue.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 3));
		phoneValue.setTextSize(controller.fontSize);
		// Opaque ARGB colour (alpha ff) shared by every value field on the page.
		phoneValue.setTextColor(0xffff9600);
		phoneValue.setGravity(Gravity.RIGHT);
		phoneValue.setText("10000000000");
		phoneNumberRow.addView(phoneTitle);
		phoneNumberRow.addView(phoneValue);
		
		
		emailRow = new LinearLayout(getContext());//E-mail
		emailRow.setLayoutParams(new LinearLayout.LayoutParams(getBoundsWidth(), -2));
		emailRow.setGravity(Gravity.CENTER);
		emailRow.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"));
		emailRow.setPadding(padding * 3, padding * 2, padding * 3, padding);
		
		emailTitle = new TextView(getContext());
		emailTitle.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 2));
		emailTitle.setTextSize(controller.fontSize);
		emailTitle.setText("E-mail");
		
		emailValue = new TextView(getContext());
		emailValue.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 3));
		emailValue.setTextSize(controller.fontSize);
		emailValue.setTextColor(0xffff9600);
		emailValue.setGravity(Gravity.RIGHT);
		emailValue.setText("info@company.example");
		emailRow.addView(emailTitle);
		emailRow.addView(emailValue);
		
		
		
		msnRow = new LinearLayout(getContext());//MSN
		msnRow.setLayoutParams(new LinearLayout.LayoutParams(getBoundsWidth(), -2));
		msnRow.setGravity(Gravity.CENTER);
		msnRow.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"));
		msnRow.setPadding(padding * 3, padding * 2, padding * 3, padding);
		msnTitle = new TextView(getContext());
		msnTitle.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 2));
		msnTitle.setTextSize(controller.fontSize);
		msnTitle.setText("MSN");
		msnValue = new TextView(getContext());
		msnValue.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 3));
		msnValue.setTextSize(controller.fontSize);
		msnValue.setTextColor(0xffff9600 );
		msnValue.setGravity(Gravity.RIGHT);
		msnValue.setText("user@mail.example");
		msnRow.addView(msnTitle);
		msnRow.addView(msnValue);
		
		
		
		qqRow = new LinearLayout(getContext());//qq
		qqRow.setLayoutParams(new LinearLayout.LayoutParams(getBoundsWidth(), -2));
		qqRow.setGravity(Gravity.CENTER);
		qqRow.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"));
		qqRow.setPadding(padding * 3, padding * 2, padding * 3, padding);
		qqTitle = new TextView(getContext());
		qqTitle.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 2));
		qqTitle.setTextSize(controller.fontSize);
		qqTitle.setText("QQ");
		qqValue = new TextView(getContext());
		qqValue.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 3));
		qqValue.setTextSize(controller.fontSize);
		qqValue.setTextColor(0xffff9600);
		qqValue.setGravity(Gravity.RIGHT);
		qqValue.setText("10000");
		qqRow.addView(qqTitle);
		qqRow.addView(qqValue);
		
		
		
		addressRow = new LinearLayout(getContext());//地址
		addressRow.setLayoutParams(new LinearLayout.LayoutParams(getBoundsWidth(), -2));
		addressRow.setGravity(Gravity.CENTER);
		addressRow.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"));
		addressRow.setPadding(padding * 3, padding * 2, padding * 3, padding);
		addressTitle = new TextView(getContext());
		addressTitle.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 2));
		addressTitle.setTextSize(controller.fontSize);
		addressTitle.setText("地址");
		addressValue = new TextView(getContext());
		addressValue.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 3));
		addressValue.setTextSize(controller.fontSize);
		addressValue.setTextColor(0xffff9600);
		addressValue.setGravity(Gravity.RIGHT);
		addressValue.setText("示例地址 邮编：000000");
		addressRow.addView(addressTitle);
		addressRow.addView(addressValue);
		
		
		copyrightRow = new LinearLayout(getContext());//版权所有
		copyrightRow.setLayoutParams(new LinearLayout.LayoutParams(getBoundsWidth(), -2));
		copyrightRow.setGravity(Gravity.CENTER);
		copyrightRow.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"));
		copyrightRow.setPadding(padding * 3, padding * 2, padding * 3, padding);
		copyrightTitle = new TextView(getContext());
		copyrightTitle.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 2));
		copyrightTitle.setTextSize(controller.fontSize);
		copyrightTitle.setText("版权所有");
		copyrightValue = new TextView(getContext());
		copyrightValue.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 3));
		copyrightValue.setTextSize(controller.fontSize);
		copyrightValue.setTextColor(0xffff9600);
		copyrightValue.setGravity(Gravity.RIGHT);
		copyrightValue.setText("示例公司");
		copyrightRow.addView(copyrightTitle);
		copyrightRow.addView(copyrightValue);
		
		// Footer background: in the 1002 layout this is the last row of the grouped block.
		supportRow = new LinearLayout(getContext());//技术支持
		supportRow.setLayoutParams(new LinearLayout.LayoutParams(getBoundsWidth(), -2));
		supportRow.setGravity(Gravity.CENTER);
		supportRow.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellfooter"));
		supportRow.setPadding(padding * 3, padding * 2, padding * 3, padding);
		supportTitle = new TextView(getContext());
		supportTitle.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 2));
		supportTitle.setTextSize(controller.fontSize);
		supportTitle.setText("技术支持");
		supportValue = new TextView(getContext());
		supportValue.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 3));
		supportValue.setTextSize(controller.fontSize);
		supportValue.setTextColor(0xffff9600);
		supportValue.setGravity(Gravity.RIGHT);
		supportValue.setText("样例技术公司 0000-00000000");
		supportRow.addView(supportTitle);
		supportRow.addView(supportValue);
		
		
		
		
		
		// Both images use match_parent width (-1). They are added only for 1600/1602, above and
		// below all other rows.
		topImage = new ImageView(getContext());
		topImage.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		topImage.setImageResource(DataUtils.getDrawableId(getContext(), "tztinfoaboutup"));

		bottomImage = new ImageView(getContext());
		bottomImage.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		bottomImage.setImageResource(DataUtils.getDrawableId(getContext(), "tztinfoaboutdown"));

		// Header-style first row of the user/name/version group used by every product type except
		// 1002.
		userRow = new LinearLayout(getContext());
		userRow.setLayoutParams(new LinearLayout.LayoutParams(getBoundsWidth(), -2));
		userRow.setGravity(Gravity.CENTER);
		userRow.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellheader"));
		userRow.setPadding(padding * 3, padding * 2, padding * 3, padding);
		
		userTitle = new TextView(getContext());
		userTitle.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 2));
		userTitle.setTextSize(controller.fontSize);
		// Text for this and the following rows is looked up by resource name through
		// DataUtils.getStringId on AppController.currentActivity, while drawables are looked up on
		// getContext().
		userTitle.setText(getResources().getString(DataUtils.getStringId(AppController.currentActivity, "tzt_CompanyInfo_UserTitle")));

		userValue = new TextView(getContext());
		userValue.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 3));
		userValue.setTextSize(controller.fontSize);
		userValue.setTextColor(0xffff9600);
		userValue.setGravity(Gravity.RIGHT);
		userValue.setText(getResources().getString(DataUtils.getStringId(AppController.currentActivity, "tzt_CompanyInfo_User")));
		userRow.addView(userTitle);
		userRow.addView(userValue);
		
		

		nameRow = new LinearLayout(getContext());
		nameRow.setLayoutParams(new LinearLayout.LayoutParams(getBoundsWidth(), -2));
		nameRow.setGravity(Gravity.CENTER);
		nameRow.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"));
		nameRow.setPadding(padding * 3, padding * 2, padding * 3, padding);

		nameTitle = new TextView(getContext());
		nameTitle.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 2));
		nameTitle.setTextSize(controller.fontSize);
		nameTitle.setText(getResources().getString(DataUtils.getStringId(AppController.currentActivity, "tzt_CompanyInfo_NameTitle")));

		nameValue = new TextView(getContext());
		nameValue.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 3));
		nameValue.setTextSize(controller.fontSize);
		nameValue.setTextColor(0xffff9600);
		nameValue.setGravity(Gravity.RIGHT);
		nameValue.setText(getResources().getString(DataUtils.getStringId(AppController.currentActivity, "tzt_CompanyInfo_Name")));
		nameRow.addView(nameTitle);
		nameRow.addView(nameValue);

		
		// Holds the version number, whatever the field names suggest.
		phoneNumRow = new LinearLayout(getContext());//版本
		phoneNumRow.setLayoutParams(new LinearLayout.LayoutParams(getBoundsWidth(), -2));
		phoneNumRow.setGravity(Gravity.CENTER);
		phoneNumRow.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"));
		phoneNumRow.setPadding(padding * 3, padding * 2, padding * 3, padding);
		
		nameNumTitle = new TextView(getContext());
		nameNumTitle.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 2));
		nameNumTitle.setTextSize(controller.fontSize);
		nameNumTitle.setText(getResources().getString(DataUtils.getStringId(AppController.currentActivity, "tzt_CompanyInfo_NameNumTitle")));
		
		nameNumValue = new TextView(getContext());
		nameNumValue.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 3));
		nameNumValue.setTextSize(controller.fontSize);
		nameNumValue.setTextColor(0xffff9600);
		nameNumValue.setGravity(Gravity.RIGHT);
		// these product types read the version from tzt_Tztfrom.ini
		if(AppController.config.productType == 2000 ||
				AppController.config.productType == 2001 ||
				AppController.config.productType == 1500 ){
			// Reads the whole asset as text and shows its sysver entry, passing an empty string as
			// getStringConfig's third argument.
			configText = AppController.readAsset("tzt_Tztfrom.ini");
			nameNumValue.setText(controller.getStringConfig(configText, "sysver", ""));
		}else{
			// Every other product type shows the controller's appVersion.
			nameNumValue.setText(controller.appVersion);
		}

		phoneNumRow.addView(nameNumTitle);
		phoneNumRow.addView(nameNumValue);

		// Footer background by default. The 1002 branch swaps it to the center background because
		// more rows follow it there.
		inNameRow = new LinearLayout(getContext());//内部版本号
		inNameRow.setLayoutParams(new LinearLayout.LayoutParams(getBoundsWidth(), -2));
		inNameRow.setGravity(Gravity.CENTER);
		inNameRow.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellfooter"));
		inNameRow.setPadding(padding * 3, padding * 2, padding * 3, padding);
		inNameNumTitle = new TextView(getContext());
		inNameNumTitle.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 2));
		inNameNumTitle.setTextSize(controller.fontSize);
		// Top gravity on the title, with RIGHT|TOP on the value, keeps the title level with the
		// value's first line when the default branch renders the value on two lines.
		inNameNumTitle.setGravity(Gravity.TOP);
		inNameNumTitle.setText(getResources().getString(DataUtils.getStringId(AppController.currentActivity, "tzt_CompanyInfo_InNameNumTitle")));

		inNameNumValue = new TextView(getContext());
		inNameNumValue.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 3));
		inNameNumValue.setTextSize(controller.fontSize);
		inNameNumValue.setTextColor(0xffff9600);
		inNameNumValue.setGravity(Gravity.RIGHT | Gravity.TOP);
		
		// indexOf finds the first ']' and the +1 makes substring's exclusive end include it. For a
		// tag shaped like [ABC]001, the index is 4, the end is 5 and the result is [ABC].
		if(AppController.config.productType == 1600 ||
				AppController.config.productType == 1602){
			// version followed by the bracketed date part only
			inNameNumValue.setText(new StringBuilder().append(controller.appVersion)
					.append("[20140729]001".substring(0, "[20140729]001".indexOf("]")+1)).toString());
		}else if(AppController.config.productType == 2100){
			// Product type 2100 shows the full tag without the app version.
			inNameNumValue.setText("[20140729]001");
		}
		else{
		// All remaining types show two lines. For example, appVersion 1.2 yields "1.2", a newline,
		// then the full bracketed tag with its suffix.
		inNameNumValue.setText(new StringBuilder().append(controller.appVersion).append("\n")
				.append("[20140729]001").toString());
		}
		inNameRow.addView(inNameNumTitle);
		inNameRow.addView(inNameNumValue);

		// This row has no background. Its top padding and the label and button widths come from
		// controller.isFeatureBlocked called with 20, 90 and 150, and those results are used
		// directly as pixel sizes.
		phoneRow = new LinearLayout(getContext());//客服电话
		phoneRow.setLayoutParams(new LinearLayout.LayoutParams(getBoundsWidth(), -2));
		phoneRow.setGravity(Gravity.CENTER);
		phoneRow.setPadding( padding*2 ,controller.isFeatureBlocked(20),padding*2, padding);

		phoneIcon = new ImageView(getContext());
		phoneIcon.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		phoneIcon.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_infoaboutphone"));

		keFuLabel = new TextView(getContext());
		keFuLabel.setLayoutParams(new LinearLayout.LayoutParams(controller.isFeatureBlocked(90), -2));
		// Action rows use textFontSize, while info rows use fontSize.
		keFuLabel.setTextSize(controller.textFontSize);
		keFuLabel.setGravity(Gravity.CENTER);
		keFuLabel.setText(getResources().getString(DataUtils.getStringId(AppController.currentActivity, "tzt_CompanyInfo_KeFu")));

		phoneButton = new Button(getContext());
		phoneButton.setLayoutParams(new LinearLayout.LayoutParams(controller.isFeatureBlocked(150), -2));
		phoneButton.setTextSize(controller.textFontSize);
		phoneButton.setGravity(Gravity.CENTER);
		// Default button text is the resource phone string. The 1002 branch later overwrites it
		// with a fixed number.
		phoneButton.setText(getResources().getString(DataUtils.getStringId(AppController.currentActivity, "tzt_CompanyInfo_Phone")));
		// Product types 1600 and 1602 give both action buttons the tztloginbg background. The
		// other types keep the default Button look.
		if(AppController.config.productType==1600||
				AppController.config.productType == 1602){
			phoneButton.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tztloginbg"));
		}
		// The listener receives the page itself.
		phoneButton.setOnClickListener(new ContactClickListener(this));

		phoneRow.addView(phoneIcon);
		phoneRow.addView(keFuLabel);
		phoneRow.addView(phoneButton);

		// Same structure and sizing as the phone row, but with the web icon and label.
		netRow = new LinearLayout(getContext());
		netRow.setLayoutParams(new LinearLayout.LayoutParams(getBoundsWidth(), -2));
		netRow.setGravity(Gravity.CENTER);
		netRow.setPadding( padding*2 ,controller.isFeatureBlocked(20),padding*2, padding);

		netIcon = new ImageView(getContext());
		netIcon.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		netIcon.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_infoaboutnet"));

		netLabel = new TextView(getContext());
		netLabel.setLayoutParams(new LinearLayout.LayoutParams(controller.isFeatureBlocked(90), -2));
		netLabel.setTextSize(controller.textFontSize);
		netLabel.setGravity(Gravity.CENTER);
		netLabel.setText(getResources().getString(DataUtils.getStringId(AppController.currentActivity, "tzt_CompanyInfo_PhoneNet")));

		netButton = new Button(getContext());
		netButton.setLayoutParams(new LinearLayout.LayoutParams(controller.isFeatureBlocked(150), -2));
		netButton.setTextSize(controller.textFontSize);
		netButton.setGravity(Gravity.CENTER);
		if(AppController.config.productType==1600
				|| AppController.config.productType==1602){
			netButton.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tztloginbg"));
		}
		netButton.setText((getResources().getString(DataUtils.getStringId(AppController.currentActivity, "tzt_CompanyInfo_Href"))));//访问公司网站
		// The listener receives the page. Its class also holds the static title used by
		// loadVersionInfo.
		netButton.setOnClickListener(new HomepageClickListener(this));

		netRow.addView(netIcon);
		netRow.addView(netLabel);
		netRow.addView(netButton);
		// which rows are shown depends on the product type
		switch(AppController.config.productType){
		// The 1002 layout shows a grouped block (header, version rows, contact rows, footer)
		// followed by the phone row, with no user/name rows and no net row.
		case 1002:
		{
			addView(versionHeader);
			addView(phoneNumRow);
			// Padding is set again after the background change, because a background drawable that
			// carries its own padding can replace the view's padding.
			inNameRow.setBackgroundResource((DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter")));
			inNameRow.setPadding(padding * 3, padding * 2, padding * 3, padding);
			addView(inNameRow);
			addView(phoneNumberRow);
			addView(emailRow);
			addView(msnRow);
			addView(qqRow);
			addView(addressRow);
			addView(copyrightRow);
			addView(supportRow);
			// Button text, label and phoneNumber are changed together so that the displayed number
			// matches the stored one.
			phoneButton.setText("000-00000000");
			keFuLabel.setText("电话号码");
			phoneNumber = "000-00000000";
			addView(phoneRow);
		}
		break;
		// The 1600/1602 layout is the default layout framed by the top and bottom images.
		case 1600:
		case 1602:
			{
				addView(topImage);
				addView(userRow);
				addView(nameRow);
				addView(phoneNumRow);
				addView(inNameRow);
				// Matches the button's default text, which is the same resource string.
				phoneNumber = getResources().getString(DataUtils.getStringId(AppController.currentActivity, "tzt_CompanyInfo_Phone"));
				addView(phoneRow);
				addView(netRow);
				addView(bottomImage);
				break;
			}
		// Reached by every type not listed, including 2000, 2001, 1500 and 2100, which differ only
		// in the version texts set above.
		default:
			addView(userRow);
			addView(nameRow);
			addView(phoneNumRow);
			addView(inNameRow);
			phoneNumber = getResources().getString(DataUtils.getStringId(AppController.currentActivity, "tzt_CompanyInfo_Phone"));
			addView(phoneRow);
			addView(netRow);
			break;
		}
	}
}
