package com.torvivio.android.simple.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.CacheFile;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.PageCallback;
import com.torvivio.android.simple.callback.Models;
import com.torvivio.android.simple.tool.BitmapHolder;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.tool.QueryKeyboard;
import com.torvivio.android.simple.tool.TextSizePopupHost;
import com.torvivio.android.simple.tool.ToolSettings;
import com.torvivio.android.simple.trade.AccountAddView;
import com.torvivio.android.simple.trade.DateRangeQuery;
import com.torvivio.android.simple.trade.LoginPage;
import com.torvivio.android.simple.trade.LoginView;
import com.torvivio.android.simple.trade.MenuGridView;
import com.torvivio.android.simple.trade.MultiValueStore;
import com.torvivio.android.simple.trade.PopupWebPanel;
import com.torvivio.android.simple.trade.QuotePage;
import com.torvivio.android.simple.trade.SelfStockView;
import com.torvivio.android.simple.trade.ServerListView;
import com.torvivio.android.simple.trade.TradeLoginView;
import com.torvivio.android.simple.trade.WebPageView2;
import com.torvivio.android.simple.ui.PageHost;

public class AppContext
{
	public synchronized void showPopup(int type, View srcObj, Bounds eventBounds, ViewGroupBase viewgroup) {
		if (type > 0 &&
			(this.actionCode != 1961
				|| type == 1961
				|| this.popupWindow == null
				|| (this.popupWindow != null && !this.popupWindow.isShowing()))
		) {
			this.closePopupWindow();

			int width;
			if (AppContext.config.enabled)
				width = isFeatureBlocked(337);
			else
				width = ((PadViewGroup) viewgroup).popupWidth;
			int height = Math.min(
					isFeatureBlocked(497),
					this.colorDown
				);

			int defaultToolbarId = 0;

			View popupView;
			switch (type) {
				case 1018:
				case 1071:
				case 1074:
				case 1152:
				case 1610:
				case 1961:
				case 1962:
				case 1963:
				case 1964:
				case 1966:
				case 2149:
				case 2150:
				case 2517:
				case 2527:
				case 2537:
				case 2604:
					popupView = viewgroup.pageFactory.createPage(AppContext.currentActivity, viewgroup, type,
							new Bounds(0, 0, width, height), false, true);
					break;
				case 1153:
				case 1513:
					popupView = viewgroup.pageFactory.createPage(AppContext.currentActivity, viewgroup, type,
							new Bounds(0, 0, width, height), false, true);
					break;
				case 1287:
					if (AppContext.config.left != 2800)
						return;
					defaultToolbarId = type;
					// falls through to the toolbar menu
				case 1514:
					{
						if (defaultToolbarId <= 0)
						{
							if (srcObj instanceof BasePage)
								defaultToolbarId = ((BasePage) srcObj).viewState.toolbarId;
							else if (srcObj instanceof FormBase)
								defaultToolbarId = ((FormBase) srcObj).formInfo.toolbarId;
						}

						popupView = new MenuGridView(
								AppContext.currentActivity,
								viewgroup,
								defaultToolbarId
						);
						width = AppContext.getInstance().colorText;
					}
					break;
				case 1512:
					width = AppContext.currentActivity.getResources().getDrawable(StringUtil.getDrawableId(AppContext.currentActivity, "tzt_padquerysearchbg")).getIntrinsicWidth();
					height = AppContext.currentActivity.getResources().getDrawable(StringUtil.getDrawableId(AppContext.currentActivity, "tzt_padquerysearchbg")).getIntrinsicHeight();
					popupView = this.findViewByName("tzt_padquerykeyboard");
					break;
				case 1518:
					popupView = new SelfStockView(AppContext.currentActivity, viewgroup, type,
							new Bounds(0, 0, width, height));
					((BasePage) popupView).setTitleVisible(false);
					break;
				case 1522:
					popupView = new TextSizePopupHost(AppContext.currentActivity, viewgroup, getTopOffset());
					break;
				case 1538:
				case 1539:
					popupView = new QuotePage(AppContext.currentActivity, viewgroup, type,
							new Bounds(0, 0, eventBounds.getWidth(), eventBounds.getHeight()));
					((QuotePage) popupView).setHostView(srcObj);
					((BasePage) popupView).setTitleVisible(false);
					break;
				case 1626:
					popupView = new ServerListView(AppContext.currentActivity, viewgroup, type,
							new Bounds(0, 0, width, height));
					((BasePage) popupView).setTitleVisible(false);
					break;
				case 2001:
				case 2005:
					popupView = AppContext.config.createPage(AppContext.currentActivity, viewgroup, type,
							new Bounds(0, 0, width, height), false, false);
					if (popupView == null) {
						popupView = new LoginView(AppContext.currentActivity, viewgroup, type,
								new Bounds(0, 0, width, height));
					}
					if (!StringUtil.isNullOrEmpty(ipAddress))
						((BasePage) popupView).setTitleVisible(false);
					break;
				case 2050:
				case 4020:
					popupView = AppContext.config.createPage(AppContext.currentActivity, viewgroup, type,
							new Bounds(0, 0, width, height), false, false);
					if (popupView == null) {
						popupView = new TradeLoginView(AppContext.currentActivity, viewgroup, type,
								new Bounds(0, 0, width, height));
					}
					((BasePage) popupView).setTitleVisible(false);
					break;
				case 2051:
					popupView = new AccountAddView(AppContext.currentActivity, viewgroup, type,
							new Bounds(0, 0, width, height));
					((BasePage) popupView).setTitleVisible(false);
					break;
				case 2116:
					popupView = new DateRangeQuery(AppContext.currentActivity, viewgroup, type,
							new Bounds(0, 0, width, height));
					((BasePage) popupView).setTitleVisible(false);
					break;
				case 4058:
					popupView = new LoginPage(AppContext.currentActivity, viewgroup, type,
							new Bounds(0, 0, width, height));
					((BasePage) popupView).setTitleVisible(false);
					break;
				case 10021:
				{
					Bounds pageBounds;
					if (!AppContext.config.enabled)
						pageBounds = new Bounds(0, 0, width, height);
					else
						pageBounds = eventBounds;

					popupView = viewgroup.pageFactory.createPage(AppContext.currentActivity, viewgroup, type,
							pageBounds, false, true);
					((WebPageView2) popupView).setPageView(srcObj);
					eventBounds = pageBounds;
				}
				break;
				case 10068:
					popupView = new PopupWebPanel(AppContext.currentActivity, viewgroup, getMargin());
					break;
				default:
					return;
			}
			if (popupView != null)
			{
				if (type == 1512)
				{
					this.popupWindow = new PopupWindow(
							popupView,
							width,
							height,
							true
							);

					new QueryKeyboard(popupView, AppContext.currentActivity, viewgroup.contentView);
					this.popupWindow.setBackgroundDrawable(AppContext.currentActivity.getResources().getDrawable(StringUtil.getDrawableId(AppContext.currentActivity, "tzt_padquerysearchbg")));

					if (Bounds.isEmpty(eventBounds)) {
						this.popupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, getPadding() - width, this.gridSpacing + this.getRegion());
					}
					else
					{
						this.popupWindow.showAsDropDown(popupView, eventBounds.right - width, eventBounds.getHeight() + this.getRegion());
					}
				}
				else if (type != 1514 && (AppContext.config.left != 2800 || type != 1287))
				{
					if (type == 1522)
					{
						this.popupWindow = new PopupWindow(
								popupView,
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT,
								true
								);
						this.popupWindow.setBackgroundDrawable(new BitmapDrawable());

						int offsetY = getTopOffset() + getStatusBarHeight(AppContext.currentActivity);
						if (srcObj != null) {
							ViewState baseViewState = null;
							if (srcObj instanceof BasePage)
								baseViewState = ((BasePage) srcObj).viewState;
							else if (srcObj instanceof FormBase)
								baseViewState = ((FormBase) srcObj).formInfo;

							if (baseViewState != null && baseViewState.hasHeader)
								offsetY = 0;
						}

						this.popupWindow.showAtLocation(popupView, Gravity.TOP, 0, offsetY);
						((TextSizePopupHost) popupView).setPopupWindow(this.popupWindow);
					}
					else if (type == 10068)
					{
						this.popupWindow = new PopupWindow(
								popupView,
								ViewGroup.LayoutParams.MATCH_PARENT,
								getMargin(),
								true
								);
						this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
						this.popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
						((PopupWebPanel) popupView).setPopupWindow(this.popupWindow);
					}
					else if (type != 1513 && type != 1153 && type != 1152 && type != 1518 && type != 1961
							&& type != 1074 && type != 1071 && (AppContext.config.enabled || type != 10021))
					{
						if (type != 1538 && type != 1539 && type != 1610 && (!AppContext.config.enabled || type != 10021))
						{
							if (type != 2050 && type != 4020 && type != 2001 && type != 2005)
							{
								if (type != 2149 && type != 2150 && type != 1962)
								{
									ScrollView scrollView = new ScrollView(AppContext.currentActivity);

									scrollView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
									scrollView.addView(popupView);

									this.popupWindow = new PopupWindow(
											scrollView,
											width,
											height,
											true
											);
									this.popupWindow.setBackgroundDrawable(AppContext.currentActivity.getResources().getDrawable(StringUtil.getDrawableId(AppContext.currentActivity, "tzt_popupwindowbg")));
									this.popupWindow.showAtLocation(scrollView, Gravity.CENTER, 0, 0);
								}
								else
								{
									this.popupWindow = new PopupWindow(
											popupView,
											width,
											height,
											true
											);
									this.popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
								}
							}
							else
							{
								this.popupWindow = new PopupWindow(
										popupView,
										width,
										height,
										true
										);

								int loginImage = StringUtil.getDrawableId(AppContext.currentActivity, "tzt_tradeloginbgimg");
								int nImage = loginImage <= 0
										? StringUtil.getDrawableId(AppContext.currentActivity, "tzt_popupwindowbg")
										: loginImage;

								this.popupWindow.setBackgroundDrawable(AppContext.currentActivity.getResources().getDrawable(nImage));
								this.popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
							}
						}
						else
						{
							this.popupWindow = new PopupWindow(
									popupView,
									eventBounds.getWidth(),
									eventBounds.getHeight(),
									true
									);

							this.popupWindow.setBackgroundDrawable(AppContext.currentActivity.getResources().getDrawable(StringUtil.getDrawableId(AppContext.currentActivity, "tzt_techmenubg")));
							this.popupWindow.showAtLocation(popupView, Gravity.LEFT | Gravity.TOP, eventBounds.x, eventBounds.y);
						}
					}
					else
					{
						this.popupWindow = new PopupWindow(
								popupView,
								width,
								height,
								true
								);
						this.popupWindow.setBackgroundDrawable(AppContext.currentActivity.getResources().getDrawable(StringUtil.getDrawableId(AppContext.currentActivity, "tzt_popupwindowbg")));
						this.popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
					}
				}
				else
				{
					if (StringUtil.isNullOrEmpty(((MenuGridView) popupView).getMenuConfig()))
						return;

					this.popupWindow = new PopupWindow(
							popupView,
							width,
							ViewGroup.LayoutParams.WRAP_CONTENT,
							true
							);

					this.popupWindow.setBackgroundDrawable(new BitmapDrawable());

					int offset = getBottomOffset();
					if (srcObj != null) {
						ViewState baseViewState = null;

						if (srcObj instanceof BasePage)
							baseViewState = ((BasePage) srcObj).viewState;
						else if (srcObj instanceof FormBase)
							baseViewState = ((FormBase) srcObj).formInfo;

						if (baseViewState != null && baseViewState.dirty)
							offset = 0;
					}

					this.popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, offset);

					((MenuGridView) popupView).setPopup(this.popupWindow);
				}

				this.actionCode = type;

				if (this.popupWindow != null)
				{
					this.popupWindow.setOnDismissListener(new DismissListener(this, type, viewgroup));
				}
			}
		}
	}

	public void selectInGroup(int id, ViewGroupBase vg) {
		if (vg != null)
		{
			((PadViewGroup) vg).selectItem(id);
		}
	}

	public void runAction(int id, AddressInfo wrapper) {
		switch (id)
		{
			case 0:
			{
				configureQuoteHost(wrapper);
				break;
			}

			case 1:
			{
				fillHostConfig(wrapper);
				break;
			}

			case 2:
			{
				applyServerConfig(wrapper);
				break;
			}

			case 3:
			{
				configureTradeHost(wrapper);
				break;
			}

			default:
			{
				break;
			}
		}

		wrapper.buildConfig();
	}

	public void handleLogout(int pageType, BasePage vg, int byTTSTip, boolean alertMsg) {

		// Needs a page unless running full-screen
		if ((vg == null) && (!AppContext.config.fullScreen)) return;

		if (AppContext.account != null)
		{
			AppContext.clearKeyword(AppContext.account.keyword);
		}

		switch (pageType)
		{
			case 2128:
			{
				NetLinkSession.tokenMain = "";

				if ((AppContext.config.left != 1600) &&
					(AppContext.config.left != 1602))
				{
					AppContext.accountLoggedIn = false;

					this.resetLoginState();

					if (alertMsg)
						vg.showAlert(byTTSTip, "", "交易账号已登出", 3);

					break;
				}

				if (AppContext.accountLoggedIn)
				{
					AppContext.accountLoggedIn = false;
					AppContext.amLoggedIn = false;
					this.resetTradeState();

					this.accountSession = null;

					if (alertMsg)
						vg.showAlert(941, "", "账号已经成功退出!", 3);
				}
				else
				{
					if (alertMsg)
						vg.showAlert(941, "", "当前没有账号登录!", 1);
				}

				if ((AppContext.config.fullScreen) &&
					(Models.callbackInterface != null))
				{
					Models.callbackInterface.onEvent(3802, 1, "交易账号已经登出\r\n");
				}

				break;
			}

			case 4043:
			{
				this.resetTradeState();

				if (alertMsg)
					vg.showAlert(byTTSTip, "", "融资融券账号已登出", 3);

				break;
			}

			case 4707:
			{
				this.resetOrderState();

				if (alertMsg)
					vg.showAlert(byTTSTip, "", "期货账号已登出", 3);

				break;
			}

			default:
			{
				break;
			}
		}
	}

	public void drawNavigationBitmaps(int layout, Bounds[] refs, View content) {

		if (guideFlags[layout] && config.left != 1602)
		{
			try
			{
				bitmap = Bitmap.createBitmap(
						this.colorText, this.colorDown,
						Bitmap.Config.RGB_565
				);

				Canvas canvas = new Canvas(bitmap);

				Bitmap iconFill = (new BitmapHolder(currentActivity, "tzt_dh_gl")).bitmap;

				Paint paint = new Paint();

				paint.setTextAlign(Paint.Align.CENTER);

				// Move every anchor below the bottom of the page content
				for (int i = 0; i < refs.length; i++)
				{
					Bounds ref = refs[i];
					int baseTop = ref.y;
					ref.y = ((ViewGroupBase) content).contentView.getBottom() + baseTop;
				}

				switch (layout)
				{
					case 0:
					{
						Bitmap iconRed = (new BitmapHolder(currentActivity, "tzt_dh_sy_hd")).bitmap;

						// Move all down by the height
						for (int i = 0; i < refs.length; i++)
						{
							refs[i].y += iconRed.getHeight();
						}

						canvas.drawBitmap(iconRed, refs[0].x, refs[0].y, paint);

						Bitmap iconRedFill = (new BitmapHolder(currentActivity, "tzt_dh_sy_tohd")).bitmap;
						float left = refs[0].x;
						float top = refs[0].y;
						canvas.drawBitmap(iconRedFill, left, iconRed.getHeight() + top, paint);

						canvas.drawBitmap(new BitmapHolder(currentActivity, "tzt_dh_sy_wz").bitmap,
								refs[1].x, refs[1].y, paint);

						canvas.drawBitmap(iconFill, refs[2].x, refs[2].y, paint);

						canvas.drawBitmap(new BitmapHolder(currentActivity, "tzt_dh_sy_top").bitmap,
								refs[2].x + iconFill.getWidth() / 2, (float) refs[2].y - iconFill.getHeight(), paint);

						break;
					}

					case 1:
					{
						canvas.drawBitmap(iconFill, refs[0].x, refs[0].y, paint);

						canvas.drawBitmap(new BitmapHolder(currentActivity, "tzt_dh_fs_topl").bitmap,
								refs[0].x + iconFill.getWidth() / 2, (float) refs[0].y + iconFill.getHeight(), paint);

						canvas.drawBitmap(iconFill, refs[1].x, refs[1].y, paint);

						canvas.drawBitmap(new BitmapHolder(currentActivity, "tzt_dh_fs_topr").bitmap,
								refs[1].x, (float) refs[1].y + iconFill.getHeight(), paint);

						canvas.drawBitmap(new BitmapHolder(currentActivity, "tzt_dh_fs_wz").bitmap,
								refs[2].x, refs[2].y, paint);

						canvas.drawBitmap(new BitmapHolder(currentActivity, "tzt_dh_fs_hd").bitmap,
								refs[3].x, refs[3].y, paint);

						break;
					}

					default:
					{
						break;
					}
				}

				// Save the layers
				canvas.save(31);

				canvas.restore();

			} catch (Exception e) {
			}
		}
	}

	public void updateScreenMetrics(Activity context, Bounds clip) {

		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();

		this.colorMain = dm.densityDpi;
		this.scale = dm.density;

		LogUtil.logError("densityDpi", "densityDpi = " + this.colorMain);
		LogUtil.logError("densityDpi", "density = " + this.scale);

		this.screenHeight = dm.heightPixels;

		this.colorDown = clip.getHeight();

		this.colorText = clip.getWidth();

		if (this.bottomOffset < 0) this.bottomOffset += this.colorDown;

		if (exitFlag)
		{
			this.indexU = 0;
			this.gridSpacing = 0;
		}
		else
		{
			this.gridSpacing = config.style;

			this.indexU = config.level;

			this.gridSpacing = isFeatureBlocked(this.gridSpacing);

			this.indexU = isFeatureBlocked(this.indexU);
		}
	}

	public void openUrl(Activity context, String web, boolean process, ViewGroupBase viewGroup) {
		try
		{
			Uri uri = Uri.parse(web);

			context.startActivity(new Intent("android.intent.action.VIEW", uri));

		} catch (Exception e) { }

		if (process)
		{
			this.reloadAll(viewGroup);
		}
	}

	// Save the account info to the cache file
	public void saveLoginCredentials(Context context, boolean isRegister) {
		try {
			if ((isRegister) || (!StringUtil.isNullOrEmpty(ipAddress) && ((!StringUtil.isNullOrEmpty(cachedToken)) || (!StringUtil.isNullOrEmpty(cachedName)))))
			{
				CacheFile cache = new CacheFile(18, false);

				try {
					cache = new CacheFile(18, true);
				}
				catch (Exception e) {
				}

				if (!autoLogin)
					if (AppContext.config.left == 2100
						|| AppContext.config.left == 2101)
						cachedToken = "";

				String bPhoneInfo =
						"mobilecode=" + ipAddress + "\r\n"
						+ "checkkey=" + cachedToken + "\r\n"
						+ "password=" + cachedName + "\r\n";

				if ((AppContext.config.left >= 1000) &&
					(AppContext.config.left < 1100))
				{
					bPhoneInfo += "logintype=" + loginType + "\r\n";
				}

				LogUtil.logError("SaveMobilePass", "mobilecode=" + ipAddress);

				cache.write(bPhoneInfo.getBytes());

				cache.close();
			}
		}
		catch (Exception e) {
			LogUtil.logError("SaveMobilePass", LogUtil.getStackTrace(e));
		}
	}

	public void showTradeMenuAt(View stockCtrl, int mobileId) {

		if (AppContext.config.enabled
			&& AppContext.config.left != 1600
			&& AppContext.config.left != 1602
			&& AppContext.config.left != 1005
			&& AppContext.config.left != 2700
			&& AppContext.config.left != 2301)
		{
			this.showPopup(mobileId <= 0 ? 1514 : mobileId,
					(View) asViewGroupBase(stockCtrl).findSourceView((View) null),
					null,
					asViewGroupBase(stockCtrl));
		}
	}

	public void notifyViewMessage(View element, String title, String id, String text, PageCallback callback) {

		if (exitFlag)
			return;

		if (AppContext.config.enabled)
		{
			BasePage page;
			if (element instanceof MyScrollView)
				page = (BasePage) ((MyScrollView) element).viewGroup.contentView;
			else if (element instanceof ViewGroupBase)
				page = (BasePage) ((ViewGroupBase) element).contentView;
			else
				page = (BasePage) element;

			if (page != null)
				page.showMessage(id, title, text);
			return;
		}

		PadViewGroup vg = null;

		if (element instanceof MyScrollView)
		{
			vg = (PadViewGroup) ((MyScrollView) element).viewGroup;
		}
		else if (element instanceof PadViewGroup)
		{
			vg = (PadViewGroup) element;
		}

		if (vg != null)
		{
			vg.setMessage(title);
		}
	}

	public void openServiceUrl(PadViewGroup viewGroup, int typeId, String message, boolean isEdit) {
		String configUrl;
		switch (typeId)
		{
			case 1013:
			{
				configUrl = "rechargeway";
				break;
			}
			case 1018:
			{
				configUrl = "tztmianzeinfo";
				break;
			}
			case 1019:
			{
				configUrl = "banbeninfos";
				break;
			}
			case 1030:
			{
				configUrl = "tztservercenterurl";
				break;
			}
			// 自选股
			case 1140:
			case 1154:
			{
				if (AppContext.loginPending)
				{
					viewGroup.setTitle(message);
					viewGroup.showPage(typeId);
					return;
				}

				this.handleLoginRequest((PageCallback) (PageHost) viewGroup.contentView);
				return;
			}
			// 预警
			case 1527:
			{
				if (AppContext.loginPending)
				{
					viewGroup.setTitle("预警设置");
					viewGroup.showPage(typeId);
					return;
				}

				this.handleLoginRequest((PageCallback) (PageHost) viewGroup.contentView);
				return;
			}
			case 1534:
			{
				configUrl = "tztkefuonlineurl";
				break;
			}
			case 1535:
			{
				configUrl = "tztkefumyurl";
				break;
			}
			case 1544:
			{
				configUrl = "tztSdyj_Ylyc";
				break;
			}
			case 1622:
			{
				configUrl = "";
				break;
			}
			case 1950:
			{
				configUrl = "tztfwtkurl";
				break;
			}
			case 1951:
			{
				configUrl = "tztyywdurl";
				break;
			}
			// 超跟入口配置地址
			case 1963:
			{
				configUrl = "tztchaogensetting";
				break;
			}
			// 个人中心
			case 1966:
			{
				configUrl = "tztgerenzhongxinurl";
				break;
			}
			default:
			{
				viewGroup.setTitle(message);
				viewGroup.showPage(typeId);
				return;
			}
		}
		StringUtil.takeConfigValue("PARAM_HTTPServer", true);
		if (!StringUtil.isNullOrEmpty(configUrl))
		{
			viewGroup.setTitle(message);

			if (isEdit)
				viewGroup.openEditUrl(configUrl, typeId);
			else
				viewGroup.openUrl(configUrl, typeId, false);
		}
	}

	public void startMsgService(ViewGroupBase viewGroup)
	{
		if (AppContext.config.showTitle && AppContext.getInstance().autoPushMsg)
		{
			// Stop a service that was already started
			if (launchIntent != null ||
				AppContext.isServiceRunning(currentActivity, tztMsgService.class.getName()))
			{
				stopMsgService();
			}

			tztMsgService.running = true;

			launchIntent = new Intent();

			launchIntent.setClass(currentActivity, tztMsgService.class);
			currentActivity.startService(launchIntent);

			tztMsgService.setViewGroup(viewGroup);

			System.out.println("TztPushMsg Rc.StartMsgService()");
		}
	}

	public static ToolSettings account;
	public static Activity currentActivity;
	public static Intent launchIntent;
	public static boolean initialized = false;
	public static String ipAddress = "";
	public static String cachedToken = "";
	public static String cachedName = "";
	public static boolean loginPending = false;
	public static boolean accountLoggedIn = false;
	public static boolean amLoggedIn = false;
	public static AppConfig config = new AppConfig();
	public int paddingValue;
	public int marginValue;
	public String[] menuItems;
	public int actionCode;
	public Bitmap bitmap;
	public PopupWindow popupWindow;
	public int colorMain;
	public float scale;
	public int colorDown;
	public int colorText;
	public int screenHeight;
	public AddressInfo quoteAddress;
	public AddressInfo tradeAddress;
	public boolean started = false;
	public int bottomOffset;
	public int gridSpacing;
	public int indexU;
	public boolean autoLogin;
	public String pageTitle;
	public boolean refreshFlag;
	public boolean[] guideFlags;
	public boolean exitFlag;
	public int loginType;
	public int currentIndex;
	public boolean activeFlag;
	public MultiValueStore accountSession;
}
