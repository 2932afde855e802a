/*
 * Runs an HTTP server that a web view reaches on a loopback port and connects it to the app's
 * network links. The constructor registers path handlers. prepareParams expands "($name)"
 * placeholders in request parameters from account, session and device state, adding a signature or
 * an encoded file when asked. onRequestSend and onRequestDone bracket each forwarded request: the
 * first stamps device and token parameters and picks a network callback, the second stores the
 * returned token and stops the progress indicator. Tokens live in static NetLinkSession fields,
 * chosen on both sides by the request's "tokentype" parameter.
 */
package com.torvivio.android.simple.webserver;

import httpserver.HttpParams;
import httpserver.HttpServer;

import android.app.Activity;
import android.os.Build;
import android.util.Base64;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.MainApplication;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.base.AccountList;
import com.torvivio.android.simple.base.CacheFile;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.tool.web.TztWebView;
import com.torvivio.android.simple.webserver.TztNetWork.NetCallback;
import com.torvivio.android.simple.webserver.TztNetWork.NetRequest;
import com.torvivio.android.simple.webserver.TztNetWork.NetResponse;
import com.torvivio.android.simple.webserver.TztNetWork.ResponseField;

import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

public class LocalWebServer extends HttpServer
{
	/**
	 * Chosen once per process because the field is static final, so every instance and getLocalUrl
	 * agree on the same port.
	 */
	public static final int webServerPort = randomPort();

	/**
	 * May be null; onRequestSend, onRequestDone and onCheckUpdate check it before posting, and
	 * setWebView can replace it after construction.
	 */
	public TztWebView webView = null;

	private RequestListener listener = null;

	/**
	 * The network callback is fixed through selectNetwork(1), and the application's files
	 * directory is passed to the base server together with the port and SSL flag.
	 */
	public LocalWebServer(final TztWebView webView, final boolean isSsl)
	{
		super(MainApplication.getInstance(), selectNetwork(1), webServerPort, MainApplication.getInstance()
				.getFilesDir(), isSsl);
		this.webView = webView;
		// Each path prefix gets its own handler; all of them except FileDownloadHandler get this
		// server as their only argument.
		this.addHandler("/reqlocal", new LocalDataHandler(this));
		this.addHandler("/reqbinary", new FileDownloadHandler(this, this));
		this.addHandler("/reqsofttodo", new ErrorCodeHandler(this));
		this.addHandler("/reqsignature", new SignatureHandler(this));
	}

	/**
	 * Maps a link type to one of DataUtils' callbacks, always falling back to netCallbackFirst.
	 * Any value outside 0 to 3, such as 5, takes the same branch as 1. Type 3 falls back only when
	 * netCallbackSecond is null.
	 */
	public static NetCallback selectNetwork(final int linkType)
	{
		NetCallback netCallback;
		switch (linkType)
		{
		case 0:
			netCallback = DataUtils.netCallbackFirst;
			break;
		case 1:
		default:
			if (AppController.config.isMarketTab())
				netCallback = DataUtils.netCallbackFourth;
			else
				netCallback = DataUtils.netCallbackFirst;
			break;
		case 2:
			if (AppController.config.isMarketPage())
				netCallback = DataUtils.netCallbackThird;
			else
				netCallback = DataUtils.netCallbackFirst;
			break;
		case 3:
			netCallback = DataUtils.netCallbackSecond;
			if (netCallback == null)
				netCallback = DataUtils.netCallbackFirst;
			break;
		}
		return netCallback;
	}

	public static final String getLocalUrl()
	{
		return "http://127.0.0.1:" + webServerPort;
	}

	/**
	 * Reads settings pushed from the page. If a name repeats, the last value wins. An exception on
	 * one parameter is swallowed and the loop goes on with the next.
	 */
	void applyTztSettings(final HttpParams params)
	{
		int forceUpdate = 0;
		String url = "";
		String value;
		String paramName = "";
		String paramValue = "";
		for (final String key : (Set<String>) params.keys())
		{
			try
			{

				paramName = params.getName(key);
				paramValue = params.get(key);

				if (paramName.equalsIgnoreCase("SaveShareSetting"))
				{
					value = paramValue;
					AppController.getInstance().autoRefresh = value.equals("1") ? true : false;
				}
				else if (paramName.equalsIgnoreCase("tztForceUpdateSoft"))
				{
					forceUpdate = DataUtils.parseIntSafe(paramValue);
				}
				else if (paramName.equalsIgnoreCase("tztUrl"))
				{
					url = paramValue;
				}
				else if (paramName.equalsIgnoreCase("tztdellcaccount"))
				{
					AccountList.removeLcAccount(paramValue);
				}
				else if (paramName.equalsIgnoreCase("tztdeljyaccount"))
				{
					AccountList.removeJyAccount(paramValue);
				}
			}
			catch (Exception e)
			{
			}
		}

		// The URL opens only after the loop, so tztUrl and tztForceUpdateSoft may come in any
		// order. The third argument is true only when the level is exactly 2, so "1" opens the URL
		// with false.
		if (forceUpdate > 0)
		{
			try
			{
				AppController.getInstance().openUrl(AppController.currentActivity, url, forceUpdate == 2 ? true : false,
						null);
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Each key is lowercased and resolved with link type 0, then stored under its uppercase form.
	 * For example, key "AppName" becomes "APPNAME" mapped to sysName. Unknown keys resolve to
	 * "($key)", which is non-empty, so they are still included.
	 */
	final String buildJsonResponse(final HttpParams params)
	{
		JSONObject obj = new JSONObject();
		try
		{
			for (final String key : (Set<String>) params.keys())
			{
				String name = "";
				String upperName = "";
				String value = "";
				name = key.toLowerCase();
				upperName = key.toUpperCase(Locale.CHINA);
				value = resolveParam(name, 0);

				// Drops names whose resolution is empty, such as "username" when no account is
				// set.
				if (value != null && value.length() > 0)
					obj.put(upperName, value);
			}
		}
		catch (Exception e)
		{
		}
		// An exception mid-loop still returns the entries added so far.
		return obj.toString();
	}

	/**
	 * nextInt(10000) lies in 0..9999, so Math.abs changes nothing and the port range is
	 * 10240..20239. For example, 500 gives 10740.
	 */
	private static int randomPort()
	{
		Random random = new Random();
		return 10240 + Math.abs(random.nextInt(10000));
	}

	/**
	 * Called before each forwarded request. The listener sees the request before any of the
	 * parameters below are added.
	 */
	@Override
	public void onRequestSend(final NetRequest netReq)
	{
		if (getListener() != null)
		{
			getListener().beforeRequest(netReq);
		}
		if (netReq.action == 2)
			System.out.println("");

		netReq.putParam("MobileCode", AppController.ipAddress);
		netReq.putParam("MobileType", "3");
		netReq.putParam("CFrom", AppController.getInstance().fromText);
		netReq.putParam("TFrom", AppController.getInstance().fromText);
		String token = NetLinkSession.tokenMain;
		int type = netReq.getInt("tokentype");
		// Tokentype picks the session token: 1 uses the secondary token, except action 104 under
		// appType 1600 or 1602, which keeps the main one. 2 uses the tertiary token, and anything
		// else uses the main token.
		switch (type)
		{
		case 1:
			if (netReq.action == 104 && (AppController.config.appType == 1600 || AppController.config.appType == 1602))
				token = NetLinkSession.tokenMain;
			else
				token = NetLinkSession.tokenSecondary;
			break;
		case 2:
			token = NetLinkSession.tokenTertiary;
			break;
		case 0:
		default:
			token = NetLinkSession.tokenMain;
			break;
		}
		netReq.putParam("Token", token);

		// "reqlinktype" defaults to 1, which is also the link type the constructor gave the
		// server.
		int linkType = netReq.getInt("reqlinktype", 1);
		netReq.netCallback = selectNetwork(linkType);
		// The account number is added only for the same two app types on link 1 with a current
		// account, and never for actions 100 or 104.
		if ((AppController.config.appType == 1600 || AppController.config.appType == 1602) && linkType == 1
				&& AppController.account != null && netReq.action != 100 && netReq.action != 104)
			netReq.putParam("Account", AppController.account.accountNo);

		// webView.post queues the progress runnable on the view's thread; onRequestDone posts the
		// matching stop runnable.
		if (webView != null)
		{
			webView.post(new ProgressStartRunnable(this));
		}
	}

	/**
	 * The token and the listener are handled only when a response exists. The stop runnable is
	 * posted even when netRes is null, so a progress indicator started in onRequestSend is still
	 * stopped.
	 */
	@Override
	public void onRequestDone(final NetRequest netReq, final NetResponse netRes)
	{
		if (netRes != null)
		{
			String strLogData = "ReqXml DealData : ";
			for (Map.Entry pair : (Set<Map.Entry>) netRes.fields.entrySet())
			{
				ResponseField field = (ResponseField) pair.getValue();
				// the session token is not written to the log
				String fieldValue = "Token".equalsIgnoreCase(String.valueOf(field.name)) ? "***"
						: new String(field.value);
				strLogData += field.name + "=" + fieldValue + "\n";
			}
			LogUtil.logError("strLogData", strLogData);

			// Stores the returned token in the slot chosen by the same tokentype rule as
			// onRequestSend. Passing the current value as the default keeps the old token when the
			// response has none.
			int type = netReq.getInt("tokentype");
			switch (type)
			{
			case 1:
				NetLinkSession.tokenSecondary = netRes.getString("Token", NetLinkSession.tokenSecondary);
				break;
			case 2:
				NetLinkSession.tokenTertiary = netRes.getString("Token", NetLinkSession.tokenTertiary);
				break;
			case 0:
			default:
				NetLinkSession.tokenMain = netRes.getString("Token", NetLinkSession.tokenMain);
				break;
			}
			if (getListener() != null)
			{
				getListener().afterResponse(netReq, netRes);
			}
		}

		if (webView != null)
		{
			webView.post(new ProgressStopRunnable(this));
		}
	}

	@Override
	public void onCheckUpdate(NetRequest netReq, NetResponse netRes, JSONObject response)
	{
		if (webView != null && webView.getTztWebViewCheckUpdateListener() != null)
		{
			webView.getTztWebViewCheckUpdateListener().OnCheckUpdateFinish(netReq, netRes, response);
		}
	}

	public void setWebView(TztWebView webView)
	{
		this.webView = webView;
	}

	/**
	 * Builds each value by appending to an empty string. A missing account or session yields "",
	 * and any name not listed yields "($name)", which callers compare against to detect an
	 * unresolved name. linkType 0 reads the current account and 1 reads the pending session; for
	 * those branches any other value yields "".
	 */
	private String resolveParam(final String name, final int linkType)
	{
		String value = "";
		if (name.equals("username"))
		{
			if (AppController.account != null)
				value += AppController.account.title;
		}
		else if (name.equals("lastnetaddr"))
		{
			if (AppController.account != null)
				value += AppController.account.lastNetAddress;
		}
		else if (name.equals("tztfundaccount"))
		{
			if (AppController.account != null)
				value += AppController.account.fundAccount;
		}
		else if (name.equals("appname"))
		{
			value += AppController.getInstance().sysName;
		}
		else if (name.equals("webserverport"))
		{
			value += webServerPort;
		}
		else if (name.equals("tztnettype"))
		{
			value += AppController.getNetworkType((Activity) null);
		}
		else if (name.equals("tztgpsx"))
		{
			value += AppController.filterName;
		}
		else if (name.equals("tztgpsy"))
		{
			value += AppController.filterValue;
		}
		else if (name.equals("jyloginflag"))
		{
			// Gives "2" when an account exists and is logged in, otherwise "1" when fifthTabPanel
			// is set, otherwise "0".
			value += AppController.account != null && AppController.accountLoggedIn ? "2"
					: AppController.fifthTabPanel != null ? "1" : "0";
		}
		else if (name.equals("tztlcaccountlist"))
		{
			value += AccountList.getLcAccounts();
		}
		else if (name.equals("tztjyaccountlist"))
		{
			value += AccountList.getJyAccounts();
		}
		else if (name.equals("tztcurlcaccount"))
		{
			value += AppController.account == null ? "" : AppController.account.accountNo;
		}
		else if (name.equals("tztrzrqright"))
		{
			// Gives 0 when lastCode is 0, 1 when the mode flag is "0", otherwise 2.
			int right;
			if (AppController.getInstance().lastCode == 0)
				right = 0;
			else if (AppController.getInstance().getModeFlag().equals("0"))
				right = 1;
			else
				right = 2;
			value += right;
		}
		else if (name.equals("tztuniqueid"))
		{
			value += AppController.remoteNotice;
		}
		else if (name.equals("mobilecode"))
		{
			value += AppController.ipAddress;
		}
		else if (name.equals("checkkey"))
		{
			value += AppController.cachedToken;
		}
		else if (name.equals("cfrom") || name.equals("from"))
		{
			value += AppController.getInstance().fromText;
		}
		else if (name.equals("tfrom"))
		{
			value += AppController.getInstance().fromText;
		}
		else if (name.equals("upversion"))
		{
			value += AppController.getInstance().cFrom;
		}
		else if (name.equals("localversion"))
		{
			value += "[20140729]001";
		}
		else if (name.equals("devicemodel"))
		{
			value += Build.MODEL + " Android " + Build.VERSION.RELEASE;
		}
		else if (name.equals("account"))
		{
			switch (linkType)
			{
			case 0:
				// Under link 0 the value stays empty when the controller is ready and appType is
				// 1602. Otherwise it takes the account number, or fifthTabPanel's number when no
				// account exists.
				if ((!AppController.getInstance().isReady()) || (AppController.config.appType != 1602))
				{
					if (AppController.account != null)
						value += AppController.account.accountNo;
					else if (AppController.fifthTabPanel != null)
						value += AppController.fifthTabPanel.accountNo;
				}
				break;
			case 1:
				if (AppController.pendingSession != null)
					value += AppController.pendingSession.accountNo;
				break;
			}
		}
		else if (name.equals("accounttype"))
		{
			switch (linkType)
			{
			case 0:
				if (AppController.account != null)
					value += AppController.account.accountType;
				break;
			case 1:
				if (AppController.pendingSession != null)
					value += AppController.pendingSession.accountType;
				break;
			}
		}
		else if (name.equals("password"))
		{
			switch (linkType)
			{
			case 0:
				if (AppController.account != null)
					value += AppController.account.password;
				break;
			case 1:
				if (AppController.pendingSession != null)
					value += AppController.pendingSession.password;
				break;
			}
		}
		else if (name.equals("fund_account"))
		{
			if (AppController.account != null)
				value += AppController.account.fundAccount;
		}
		else if (name.equals("yybcode"))
		{
			switch (linkType)
			{
			case 0:
				if (AppController.account != null)
					value += AppController.account.code;
				break;
			case 1:
				if (AppController.pendingSession != null)
					value += AppController.pendingSession.code;
				break;
			}
		}
		else if (name.equals("token"))
		{
			switch (linkType)
			{
			case 0:
				value += NetLinkSession.tokenMain;
				break;
			case 1:
				value += NetLinkSession.tokenSecondary;
				break;
			case 2:
				value += NetLinkSession.tokenTertiary;
				break;
			}
		}
		else if (name.equals("usercode"))
		{
			switch (linkType)
			{
			case 0:
				if (AppController.account != null)
					value += AppController.account.userCode;
				break;
			case 1:
				if (AppController.pendingSession != null)
					value += AppController.pendingSession.userCode;
				break;
			}
		}
		else if (name.equals("khbranch"))
		{
			switch (linkType)
			{
			case 0:
				if (AppController.account != null)
					value += AppController.account.customerBranch;
				break;
			case 1:
				if (AppController.pendingSession != null)
					value += AppController.pendingSession.customerBranch;
				break;
			}
		}
		else if (name.equals("oskey"))
		{
			switch (linkType)
			{
			case 0:
				if (AppController.account != null)
					value += AppController.account.osKey;
				break;
			case 1:
				if (AppController.pendingSession != null)
					value += AppController.pendingSession.osKey;
				break;
			}
		}
		else if (name.equals("maxcount"))
		{
			value += 30;
		}
		else if (name.equals("stockcode"))
		{
			value += FormBase.titleText;
		}
		else if (name.equals("stockname"))
		{
			value += FormBase.subtitleText;
		}
		else if (name.equals("selfstocklist"))
		{
			// Loads the default list first, so an empty list is never joined.
			if (DataUtils.isEmptyVector(AppController.selfStocks))
				AppController.getInstance().loadDefaultSelfStock();
			value += AppController.getInstance().joinTabItems(AppController.selfStocks);
		}
		else if (name.equals("tztbadgenumber"))
		{
			// The empty statement leaves the badge count empty for a ready controller with appType
			// 1602.
			if (AppController.getInstance().isReady() && (AppController.config.appType == 1602))
				;
			else
				value += AppController.getInstance().noReadMsgCount;
		}
		else if (name.equals("reqno"))
		{
			value += System.currentTimeMillis();
		}
		else if (name.equals("signature"))
		{
			// Resolves to its own placeholder so that prepareParams can swap in the real signature
			// afterwards.
			value += "($signature)";
		}
		else if (name.equals("tztsysnodeid"))
		{
			if (AppController.account != null)
				value += AppController.account.sysNodeId;
			else
				value += "";
		}
		else
		{
			value += "($" + name + ")";
		}
		return value;
	}

	/**
	 * Rewrites parameters in place before the request is sent. The tokentype value, 0 by default,
	 * is also used as the link type for placeholder resolution.
	 */
	@Override
	public void prepareParams(final HttpParams params)
	{
		final int tokenType = params.getInt("tokentype", 0);
		boolean escaped = false;
		boolean needSignature = false;
		for (final String key : (Set<String>) params.keys())
		{
			final String name = params.getName(key);
			final String value = params.get(key);
			// Placeholders are expanded left to right. For "a=($reqno)&b=($foo)", reqno becomes
			// the current millis. foo is not known to resolveParam, so it is asked of the web
			// view's request listener, and "($foo)" is kept when that gives nothing.
			if (value != null && value.indexOf("($") >= 0)
			{
				String parsed = "";
				String rema = value;
				int paramPos = rema.indexOf("($");
				while (paramPos >= 0)
				{
					parsed += rema.substring(0, paramPos);
					// Searches for the first ")" anywhere in the remainder. If that lies before
					// "($", the loop stops and the rest is appended unchanged below.
					final int paramTail = rema.indexOf(")");

					if (paramTail > paramPos)
					{
						final String paramName = rema.substring(paramPos + 2, paramTail).toLowerCase(Locale.CHINA);
						String paramValue = "";
						final String resolved = paramName.length() > 0 ? resolveParam(paramName, tokenType) : "";

						// A signature placeholder counts as resolved even though its value equals
						// the placeholder. This keeps "($signature)" in the text and sets the
						// flag.
						if (paramName != null && paramName.length() > 0
								&& (paramName.equals("signature") || !resolved.equals("($" + paramName + ")")))
						{
							paramValue = resolved;
							parsed += paramValue;

							if (paramName.equals("signature"))
								needSignature = true;
						}
						else
						{
							if (webView.getTztWebViewRequestListener() != null)
							{
								paramValue = webView.getTztWebViewRequestListener().getLocalData(paramName);
							}

							if (paramValue != null && paramValue.length() > 0)
								parsed += paramValue;
							else
								parsed += rema.substring(paramPos, paramTail + 1);
						}

						// Continues after the closing parenthesis, so resolved text is never
						// scanned again.
						rema = rema.substring(paramTail + 1, rema.length());
					}
					else
					{
						break;
					}

					paramPos = rema.indexOf("($");

				}

				if (rema.length() > 0)
					parsed += rema;
				params.put(name, parsed);
			}
			else if (key.equals("scrolltotop"))
			{
				if ("1".equals(value))
				{
					webView.doHttpServerScrollToTop();
				}
			}
			else if (key.equals("tztfiledata"))
			{
				escaped = true;
			}
		}
		// The signature is computed from the "original" and "tztcerttype" parameters after every
		// placeholder has been expanded. It replaces "($signature)" in the first parameter that
		// holds it. With an empty signature the method returns before the extra parameters are
		// added.
		if (needSignature)
		{
			final String original = params.get("original");
			final String certType = params.get("tztcerttype");
			if (webView.getTztWebViewRequestListener() != null)
			{
				final String signature = webView.getTztWebViewRequestListener().getSignature(original, certType);
				if (signature != null && signature.length() > 0)
				{
					for (final String key : (Set<String>) params.keys())
					{
						final String name = params.getName(key);
						final String value = params.get(key);
						if (value != null && value.indexOf("($signature)") >= 0)
						{
							params.put(name, value.replace("($signature)", signature));
							break;
						}
					}
				}
				else
					return;

				Map<String, String> map = webView.getTztWebViewRequestListener().getSignatureAddParam();
				if (map != null && map.size() > 0)
				{
					for (Map.Entry<String, String> entry : map.entrySet())
					{
						params.put(entry.getKey(), entry.getValue());
					}
				}
			}
		}
		else if (escaped)
		{
			final String value = params.get("tztfiledata");
			// The value takes the form "name|path", split at the first "|". The file's bytes are
			// Base64 encoded with flags 0, stripped of line breaks and spaces, and stored under
			// that name. An empty or unreadable file adds nothing.
			if (value.indexOf("|") >= 0)
			{
				final String name = value.substring(0, value.indexOf("|"));
				final String path = value.substring(value.indexOf("|") + 1, value.length());
				final byte[] data = CacheFile.readBytes(webView.getContext(), path);
				if (data != null && data.length > 0)
				{
					params.put(name, Base64.encodeToString(data, 0).replace("\r\n", "").replace("\n", "")
							.replace(" ", ""));

					if (webView.getTztWebViewAudioListener() != null)
					{
						final Map<String, String> map = webView.getTztWebViewAudioListener().getUpLoadImageAddParam(
								data);
						if (map != null && map.size() > 0)
						{
							for (Map.Entry<String, String> entry : map.entrySet())
							{
								params.put(entry.getKey(), entry.getValue());
							}
						}
					}
				}
			}
		}
	}

	public RequestListener getListener()
	{
		return listener;
	}
}
