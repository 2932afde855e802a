package com.torvivio.android.simple.app;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.CacheFile;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.PageCallback;
import com.torvivio.android.simple.base.QuoteGridView;
import com.torvivio.android.simple.base.RaceData;
import com.torvivio.android.simple.core.Core;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.tool.ToolSettings;
import com.torvivio.android.simple.trade.MultiValueStore;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Timer;
import java.util.Vector;

public class AppController
{
	public static ToolSettings	_fundSet;
	public static ToolSettings	_stockSet;
	public static ToolSettings	_orderSet;
	public static ToolSettings	_optionSet;
	public static Activity		activity;
	public static Intent		intent;
	public static boolean		initialized			= false;
	private static String		log					= "";
	public static boolean		debug				= false;
	public static Vector		arAlias				= new Vector();

	/**
	 * 自选股列表
	 */
	public static Vector		defaultSelfStock	= new Vector();
	public static boolean		tradeLoggedIn		= false;
	public static boolean		loginSet			= false;
	public static boolean		stockLoginSet		= false;
	public static boolean		optionLoginSet		= false;
	public static AppConfig		_config				= new AppConfig();
	public Core					core;
	public float				scale;
	public int					textColor, downColor;
	public AddressInfo			jhAddressInfo;
	public boolean				busy				= false;
	public final int			screenWidth;
	public final int			screenHeight;
	public int					areaLeft;
	public int					areaTop;
	public int					areaWidth;
	public int					areaHeight;
	public int					sizeX;
	public int					sizeY;
	public int					sizeZ;
	public String				menuTitle;
	public final String			appVersion;
	public boolean				isShowGongGao;
	public boolean				showGongGao;
	public String				gongGaoInform;
	public int					status;
	public boolean				secondMode;
	public boolean				stockSessionActive;
	public boolean[]			featureTips;
	public String				archive;
	// 菜单句柄
	public Menu					menu;
	public MultiValueStore		multiStore;
	public MultiValueStore		infoStore;
	public MultiValueStore		ContractPairsStore;
	public RaceData				dataModule;
	public boolean				autoStart;

	public int getViewIndex(View v)
	{
		return v != null && asViewGroupBase( v ) != null && asViewGroupBase( v ).getPage( (View) null ) != null
				? asViewGroupBase( v ).getPage( (View) null ).getPageId() : -1;
	}

	/**
	 * 从 key=value\r\n 格式的文本中取出 key 对应的值
	 */
	public String getValueForKey(String text, String key)
	{
		String value = "";
		// Only the first occurrence of key + "=" counts, with no line-start check, so key "id"
		// also matches inside "uid=5". Returns "" when the key is absent; a null text throws.
		int start = text.indexOf( key + "=" );
		if( start >= 0 )
		{
			int end = text.indexOf( "\r\n", start );
			// The value runs from just past the '=' up to the next CRLF after the key, or to the
			// end of the text when no CRLF follows. Example: text "a=1\r\nb=22", key "b" gives
			// start 5, no CRLF, value "22".
			value = end >= 0 ? text.substring( start + key.length() + 1, end )
					: text.substring( key.length() + start + 1 );
		}
		return value;
	}

	public void clearStock()
	{
		stockLoginSet = false;
		_orderSet = null;
		stockSessionActive = false;
		infoStore = null;
		_stockSet = null;
		NetData.stockAccountText = "";
	}

	/**
	 * 手动退出应用程序的处理
	 */
	public void dismiss(ViewGroupBase vgb)
	{
		try
		{
			vgb.release();
			InputMethodManager imm = (InputMethodManager) MainApplication.getContext()
					.getSystemService( "input_method" );
			if( activity != null && activity.getCurrentFocus() != null )
			{
				imm.hideSoftInputFromWindow( activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
			}
		}catch( Exception ee )
		{
			LogUtil.logError( "error", LogUtil.getStackTrace( ee ) );
		}
		// 未登录交易且没有退出标志时，直接结束进程
		if( !isLogged() && !getInstance().exitFlag )
		{
			android.os.Process.killProcess( android.os.Process.myPid() );
		}else
		{
			vgb.exitTimer = new Timer();
			activity.finish();
		}
	}

	/*
	 * 组装地址配置，如果错误恢复默认地址
	 */
	public void assembleAddress(AddressInfo jhAddressInfo)
	{
		// The host always ends with "&". unionAddress takes the port from the INI file even in
		// qzMode, while count keeps its earlier value. A negative port falls back to 7778.
		jhAddressInfo.holeAddressCache = getIniConfig().getValue( "tztHqHost", 0 );
		if( !jhAddressInfo.holeAddressCache.endsWith( "&" ) )
		{
			jhAddressInfo.holeAddressCache = jhAddressInfo.holeAddressCache + "&";
		}
		jhAddressInfo.holeAddress = jhAddressInfo.holeAddressCache;

		int n = jhAddressInfo.count;
		jhAddressInfo.count = DataUtils.parseIntSafe( getIniConfig().getValue( "tztHqPort", 0 ) );
		jhAddressInfo.unionAddress = jhAddressInfo.count + "&";
		if( jhAddressInfo.qzMode )
		{
			jhAddressInfo.count = n;
		}
		if( jhAddressInfo.count < 0 )
		{
			jhAddressInfo.count = 7778;
		}
	}

	/**
	 * 改变配置，根据handler不同做出对应的业务处理
	 * 
	 * @param netData
	 */
	public void changeConfig(NetData netData)
	{
		// The codes 2700, 2702, 1600, 1601 and 1602 all take the else branch, which resets both
		// login flags and drops both stores. Only 2800 drops a single account, chosen by
		// netData.mode.
		if( _config.left != 2700 && _config.left != 2702 && _config.left != 1600 && _config.left != 1602
				&& _config.left != 1601 )
		{
			if( _config.left == 2800 )
			{
				String keynum;
				switch( netData.mode )
				{
					case 1:
						stockLoginSet = false;
						// This reads _stockSet before nulling it, so a null _stockSet here throws.
						// The default branch has the same rule for _fundSet.
						keynum = _stockSet.keyword;
						_stockSet = null;
						break;
					case 2:
						keynum = "";
						break;
					default:
						loginSet = false;
						keynum = _fundSet.keyword;
						_fundSet = null;
						break;
				}
				// Only the first alias whose keyword matches is removed; the loop breaks right
				// away, so the shifted indices after remove(i) are never read. In mode 2 the
				// keyword is "", so only an alias with an empty keyword can match.
				if( arAlias != null && arAlias.size() > 0 )
				{
					for( int i = 0; i < arAlias.size(); i++ )
					{
						if( keynum.equals( ( (ToolSettings) arAlias.get( i ) ).keyword ) )
						{
							arAlias.remove( i );
							break;
						}
					}
				}
			}
		}else
		{
			loginSet = false;
			stockLoginSet = false;
			multiStore = null;
			infoStore = null;
		}
		// Action 223 changes only the login state above and shows no page.
		if( netData.action != 223 )
		{
			int backindex = 2050;
			// Error path: stock state is cleared and the fallback page becomes 4020. Codes in
			// [1500, 1600) instead go back to 2050 and store login type "1".
			if( DataUtils.isErrorCode( netData.action ) )
			{
				getInstance().clearStock();
				backindex = 4020;
				if( _config.left >= 1500 && _config.left < 1600 )
				{
					backindex = 2050;
					DataUtils.putConfigValue( "PARAM_TRADE_LOGINTYPE", "1" );
				}
			}else
			{
				loginSet = false;
				if( _config.left >= 1500 && _config.left < 1600 )
				{
					DataUtils.putConfigValue( "PARAM_TRADE_LOGINTYPE", "0" );
				}
			}
			if( _config.enabled )
			{
				// For 1600 and 1602 the return target is the page the caller came from, if the
				// callback is a BasePage or QuoteGridView. Other callback types keep the computed
				// backindex.
				if( ( _config.left == 1600 || _config.left == 1602 ) && netData.callback != null )
				{
					if( netData.callback instanceof BasePage )
					{
						backindex = ( (BasePage) netData.callback ).previousPage.pageId;
					}else if( netData.callback instanceof QuoteGridView )
					{
						backindex = ( (QuoteGridView) netData.callback ).previousPage.pageId;
					}
				}
				if( netData.callback != null )
				{
					// The limit page is shown first and the back page second, so the back page
					// ends on top. When the default page is 1287, 1287 replaces _config.limit.
					int limit = PageNavigator.getDefaultPageId() == 1287 ? 1287 : _config.limit;
					netData.callback.showPage( limit, false );
					netData.callback.showPage( backindex, false );
				}
			}else if( netData.callback instanceof PageCallback )
			{
				netData.callback.showPage( netData.callback.getPageId(), false );
			}
		}
	}

	public void changeRacer(String user)
	{
		// A new RaceData is created only when a driver is already set and differs from user. An
		// empty driver name keeps the current module, and user is not written into it.
		if( !DataUtils.isNullOrEmpty( dataModule.getDriverName() ) && !dataModule.getDriverName().equals( user ) )
		{
			dataModule = new RaceData();
			dataModule.setDriverName( user );
		}
	}

	public boolean check_access(int index)
	{
		// Only page 12384 is denied, and only when _config is disabled; every other index is
		// allowed.
		if( !_config.enabled )
		{
			switch( index )
			{
				case 12384:
					return false;
				default:
					break;
			}
		}
		return true;
	}

	/**
	 * 在标题后附加当前账号的显示名
	 */
	public String appendAccountName(String title)
	{
		if( _fundSet != null )
		{
			// The display name is looked up once from arAlias and cached on _fundSet, so later
			// calls skip the search. Example: title "Trade" with displayName "A1" gives
			// "Trade(A1)".
			if( DataUtils.isNullOrEmpty( _fundSet.displayName ) && arAlias != null )
			{
				for( int i = 0; i < arAlias.size(); i++ )
				{
					if( _fundSet.keyword.equals( ( (ToolSettings) arAlias.get( i ) ).keyword ) )
					{
						_fundSet.displayName = ( (ToolSettings) arAlias.get( i ) ).displayName;
						break;
					}
				}
			}
			if( !DataUtils.isNullOrEmpty( _fundSet.displayName ) )
			{
				title = title + "(" + _fundSet.displayName + ")";
			}
		}
		return title;
	}

	public void clearAccount()
	{
		loginSet = false;
		multiStore = null;
		_fundSet = null;
	}

	public void startMessageService(ViewGroupBase vgb)
	{
		tztMsgService.bind( vgb );
		if( !NoticeManager.isStarted() )
		{
			NoticeManager.getInstance().start( vgb );
		}
	}

	public void assembleHQAddr(AddressInfo jhAddressinfo)
	{
		jhAddressinfo.holeAddressCache = getIniConfig().getValue( "tztJhHost", 0 );
		if( !jhAddressinfo.holeAddressCache.endsWith( "&" ) )
		{
			jhAddressinfo.holeAddressCache = jhAddressinfo.holeAddressCache + "&";
		}
		jhAddressinfo.holeAddress = jhAddressinfo.holeAddressCache;
		int n = jhAddressinfo.count;
		jhAddressinfo.count = DataUtils.parseIntSafe( getIniConfig().getValue( "tztJhPort", 0 ) );
		jhAddressinfo.unionAddress = jhAddressinfo.count + "&";
		if( jhAddressinfo.qzMode )
		{
			jhAddressinfo.count = n;
		}
		if( jhAddressinfo.count < 0 )
		{
			jhAddressinfo.count = 7778;
		}
		// This fallback runs after the "&" suffix is added, so it only applies when the suffix
		// step left the value empty. holeAddress is already set and does not get the fallback.
		if( DataUtils.isNullOrEmpty( jhAddressinfo.holeAddressCache ) )
		{
			jhAddressinfo.holeAddressCache = "quotes.example";
		}
	}

	public void writeFile(String path, String content)
	{
		try
		{
			CacheFile file = new CacheFile( path, true );
			file.write( content.getBytes() );
			file.close();
		}catch( Exception e )
		{
			LogUtil.logError( "error", LogUtil.getStackTrace( e ) );
		}
	}

	public boolean isOverlayVisible(View view)
	{
		boolean visible = false;
		if( !_config.enabled )
		{
			ViewGroupBase vgb = asViewGroupBase( view );
			if( vgb != null )
			{
				View child = vgb.findChild( 999 );
				if( child != null && child.getVisibility() == View.VISIBLE )
				{
					visible = true;
				}
			}
		}
		return visible;
	}

	public View inflateByName(String name)
	{
		return inflateLayout( DataUtils.getLayoutId( activity, name ) );
	}

	public void clearOption()
	{
		optionLoginSet = false;
		ContractPairsStore = null;
		_optionSet = null;
		NetData.optionAccountText = "";
	}

	public void exitTrade(View view)
	{
		tradeLoggedIn = false;
		loginSet = false;
		stockLoginSet = false;
		optionLoginSet = false;
		archive = "";
		logout( activity, true );
		asViewGroupBase( view ).getPage( asViewGroupBase( view ).contentView ).showPage( 1000, false );
	}

	public View inflateLayout(int id)
	{
		return activity.getLayoutInflater().inflate( id, null );
	}

	public String getLog()
	{
		return log;
	}

	/**
	 * 读取 start=[id] 与 end=[id] 之间的内容
	 */
	public String readSection(int id)
	{
		try
		{
			CacheFile file = new CacheFile( 30, false );
			byte[] data = file.read();
			file.close();
			if( data != null && data.length > 0 )
			{
				String text = new String( data );
				String section = "";
				String startTag = "start=[" + id + "]\r\n";
				String endTag = "end=[" + id + "]";
				// The end tag is searched from the start of the text, not from after the start
				// tag. If an end tag appears earlier, substring throws, and the empty catch turns
				// that into "".
				int start = text.indexOf( startTag );
				if( start >= 0 )
				{
					int end = text.indexOf( endTag );
					if( end >= 0 )
					{
						return text.substring( startTag.length() + start, end );
					}
				}
				return section;
			}
		}catch( Exception e )
		{
		}
		return "";
	}

	public void saveCache28(String content)
	{
		try
		{
			// The first open is replaced by the second when the second succeeds. If the second
			// open throws, the write goes to the file opened by the first.
			CacheFile file = new CacheFile( 28, false );
			try
			{
				file = new CacheFile( 28, true );
			}catch( Exception ignored )
			{
			}
			file.write( content.getBytes() );
			file.close();
		}catch( Exception e )
		{
			LogUtil.logError( "error", LogUtil.getStackTrace( e ) );
		}
	}

	public void showOptionsMenu()
	{
		activity.openOptionsMenu();
		if( menu != null )
		{
			activity.onCreateOptionsMenu( menu );
		}
	}

	/**
	 * 关闭对话框，level 为 -1 时依次全部关闭
	 */
	public void closeDialogs(int level)
	{
		// Fall-through is intended. With -1 each case falls into the next and closes default,
		// third, second and first in that order. Any other level stops after its own case. Levels
		// 2 and 1 close the default dialog only when their own dialog is null.
		switch( level )
		{
			default:
				if( DataUtils.defaultDialog != null )
				{
					DataUtils.defaultDialog.close();
					DataUtils.defaultDialog = null;
				}
				if( level != -1 )
				{
					break;
				}
			case 3:
				if( DataUtils.thirdDialog != null )
				{
					DataUtils.thirdDialog.close();
					DataUtils.thirdDialog = null;
				}
				if( level != -1 )
				{
					break;
				}
			case 2:
				if( DataUtils.secondDialog != null )
				{
					DataUtils.secondDialog.close();
					DataUtils.secondDialog = null;
				}else if( DataUtils.defaultDialog != null )
				{
					DataUtils.defaultDialog.close();
					DataUtils.defaultDialog = null;
				}
				if( level != -1 )
				{
					break;
				}
			case 1:
				if( DataUtils.firstDialog != null )
				{
					DataUtils.firstDialog.close();
					DataUtils.firstDialog = null;
				}else if( DataUtils.defaultDialog != null )
				{
					DataUtils.defaultDialog.close();
					DataUtils.defaultDialog = null;
				}
				break;
		}
	}

	/**
	 * 将代码加到历史记录最前面，已存在则不处理
	 */
	public void addSearchHistory(String code)
	{
		try
		{
			String history = readSearchHistory();
			// Rows are split on carriage returns (13). Only the first column is compared, and a
			// code that is already listed leaves the history unchanged.
			String[][] rows = NetData.splitTable( history, NetData.countChar( history, 13 ) );
			if( rows != null )
			{
				for( int i = 0; i < rows.length; i++ )
				{
					if( rows[i][0].equals( code ) )
					{
						return;
					}
				}
			}
			// New entries go before the old text, so the newest record comes first. The format is
			// code|millis|CRLF.
			String record = code + "|" + System.currentTimeMillis() + "|\r\n" + history;
			CacheFile file = new CacheFile( 29, false );
			try
			{
				file = new CacheFile( 29, true );
			}catch( Exception ignored )
			{
			}
			file.write( record.getBytes() );
			file.close();
		}catch( Exception e )
		{
			LogUtil.logError( "error", LogUtil.getStackTrace( e ) );
		}
	}

	public Vector readStocks(int fileId)
	{
		Vector vector = new Vector();
		try
		{
			CacheFile file = new CacheFile( fileId, false );
			byte[] data = file.read();
			file.close();
			if( data != null && data.length > 0 )
			{
				String text = new String( data );
				LogUtil.logError( "stockList", text + "====ReadStock()" );
				if( DataUtils.isNullOrEmpty( text ) )
				{
					return vector;
				}
				if( text.indexOf( "|" ) >= 0 )
				{
					// A text with "|" is read as a table, with commas turned into column
					// separators. Each row needs at least three columns. The comma form reads only
					// up to the last comma, so a code with no trailing comma is dropped.
					String table = DataUtils.normalize( text ).replace( ",", "|" );
					String[][] rows = NetData.splitTable( table, NetData.countChar( table, 13 ) );
					for( int i = 0; i < rows.length; i++ )
					{
						if( rows[i] != null )
						{
							vector.add( new StockItem( rows[i][0], rows[i][1], rows[i][2] ) );
						}
					}
				}else
				{
					int pos = text.indexOf( ",", 0 );
					int start = 0;
					for( ; pos >= 0; pos = text.indexOf( ",", start ) )
					{
						String stockCode = text.substring( start, pos );
						vector.addElement( new StockItem( "", stockCode.trim(), 0 ) );
						start = pos + 1;
					}
				}
			}
		}catch( Exception e )
		{
		}
		// An empty self-stock file (id 25) is seeded from StockHistory and saved back, so later
		// reads find it in the file.
		if( fileId == 25 && vector.size() == 0 )
		{
			StockHistory.load();
			for( StockEntry entry : (LinkedList<StockEntry>) StockHistory.entries )
			{
				vector.addElement( new StockItem( entry.name, entry.stock.code.trim(), 0 ) );
			}
			if( vector.size() > 0 )
			{
				saveStocks( vector );
			}
			return vector;
		}
		return vector;
	}

	public void saveCache32(String content)
	{
		try
		{
			CacheFile file = new CacheFile( 32, false );
			file.write( content.getBytes() );
			file.close();
		}catch( Exception e )
		{
			LogUtil.logError( "error", LogUtil.getStackTrace( e ) );
		}
	}

	public boolean isPortrait()
	{
		return activity.getResources().getConfiguration().orientation == 1;
	}

	public void saveCache37(String content)
	{
		try
		{
			if( !DataUtils.isNullOrEmpty( content ) )
			{
				CacheFile file = new CacheFile( 37, true );
				file.write( content.getBytes() );
				file.close();
			}
		}catch( Exception e )
		{
			LogUtil.logError( "error", LogUtil.getStackTrace( e ) );
		}
	}

	public boolean isLandscape()
	{
		return activity.getResources().getConfiguration().orientation == 2;
	}

	public boolean isSpecialPage(int action)
	{
		boolean result;
		switch( action )
		{
			case 4084:
				result = true;
				break;
			default:
				result = false;
				break;
		}
		return result;
	}

	public void saveCache11(String content)
	{
		try
		{
			CacheFile file = new CacheFile( 11, true );
			file.write( content.getBytes() );
			file.close();
		}catch( Exception e )
		{
			LogUtil.logError( "error", LogUtil.getStackTrace( e ) );
		}
	}

	public void loadAnnouncement()
	{
		try
		{
			CacheFile filex = new CacheFile( 34, false );
			byte[] temp = filex.read();
			filex.close();
			if( temp != null && temp.length > 0 )
			{
				String str = new String( temp );
				if( !DataUtils.isNullOrEmpty( str ) )
				{
					LogUtil.logInfo( "getGongGao", str );
					String[] tem = str.split( "," );
					// The stored form is flag,text,yyyyMd. Month is zero-based and not padded: 5
					// March 2024 gives "202425". A different stored date turns the announcement on
					// again and resaves it. A short or unreadable record goes to the catch, which
					// rewrites the record.
					showGongGao = tem[0].equals( "1" );
					gongGaoInform = tem[1];
					if( showGongGao )
					{
						isShowGongGao = true;
					}else
					{
						Calendar c = Calendar.getInstance();
						if( !( "" + c.get( Calendar.YEAR ) + c.get( Calendar.MONTH ) + c.get( Calendar.DAY_OF_MONTH ) )
								.equals( tem[2] ) )
						{
							showGongGao = true;
							isShowGongGao = true;
							saveAnnouncement();
						}
					}
				}
			}
		}catch( Exception e )
		{
			saveAnnouncement();
		}
	}

	public boolean isListPage(int action)
	{
		boolean result;
		switch( action )
		{
			case 1001:
			case 1005:
			case 1008:
			case 1009:
			case 1027:
			case 1028:
			case 1029:
			case 1133:
			case 1134:
			case 1177:
			case 1179:
			case 1208:
			case 1505:
			case 1516:
				result = true;
				break;
			default:
				result = false;
				break;
		}
		return result;
	}

	public void saveAnnouncement()
	{
		CacheFile filex = null;
		try
		{
			filex = new CacheFile( 34, true );
		}catch( Exception ignored )
		{
		}
		try
		{
			Calendar c = Calendar.getInstance();
			int year = c.get( Calendar.YEAR );
			int month = c.get( Calendar.MONTH );
			int day = c.get( Calendar.DAY_OF_MONTH );
			// This date string must use the same concatenation as the check in loadAnnouncement,
			// or the two will never match.
			String str = ( showGongGao ? "1" : "0" ) + "," + gongGaoInform + "," + year + month + day;
			LogUtil.logInfo( "saveGongGao", str );
			filex.write( str.getBytes() );
			filex.close();
		}catch( Exception e )
		{
			LogUtil.logError( "error", LogUtil.getStackTrace( e ) );
		}
	}

	public boolean isTradePage(int action)
	{
		boolean result;
		switch( action )
		{
			case 1063:
			case 1064:
			case 1065:
			case 1066:
			case 1067:
			case 1071:
			case 2100:
			case 2105:
			case 2106:
			case 2107:
			case 2108:
			case 2109:
			case 2120:
			case 2121:
			case 2123:
			case 2124:
			case 2125:
			case 2126:
			case 2132:
			case 2137:
			case 2139:
			case 2141:
			case 2142:
			case 2146:
			case 2153:
			case 2154:
			case 2155:
			case 2515:
			case 2519:
			case 2520:
			case 2521:
			case 2522:
			case 2523:
			case 2524:
			case 2525:
			case 2526:
			case 2528:
			case 2529:
			case 2530:
			case 2533:
			case 2534:
			case 2535:
			case 2602:
			case 2603:
			case 2607:
			case 2612:
			case 2613:
			case 2614:
			case 2616:
			case 2617:
			case 2622:
			case 2623:
			case 2624:
			case 2625:
			case 2626:
			case 2654:
			case 2655:
			case 2656:
			case 2670:
			case 3001:
			case 3002:
			case 3004:
			case 3013:
			case 3502:
			case 3503:
			case 3504:
			case 3505:
			case 3507:
			case 3508:
			case 3509:
			case 3510:
			case 3511:
			case 3512:
			case 3516:
			case 3517:
			case 3518:
			case 3519:
			case 3520:
			case 3521:
			case 3522:
			case 3523:
			case 3524:
			case 4007:
			case 4008:
			case 4009:
			case 4010:
			case 4011:
			case 4012:
			case 4013:
			case 4014:
			case 4018:
			case 4028:
			case 4029:
			case 4030:
			case 4031:
			case 4032:
			case 4033:
			case 4034:
			case 4035:
			case 4036:
			case 4037:
			case 4038:
			case 4039:
			case 4040:
			case 4050:
			case 4051:
			case 4052:
			case 4053:
			case 4054:
			case 4055:
			case 4056:
			case 4057:
			case 4059:
			case 4061:
			case 4062:
			case 4063:
			case 4070:
			case 4071:
			case 4078:
			case 4079:
			case 4080:
			case 4081:
			case 4084:
			case 4085:
			case 4087:
			case 4088:
			case 4090:
			case 4092:
			case 4093:
			case 4094:
			case 4095:
			case 4096:
			case 4102:
			case 4106:
			case 4113:
			case 4117:
			case 4124:
			case 4125:
			case 4126:
			case 4127:
			case 4131:
			case 4132:
			case 4155:
			case 4156:
			case 4157:
			case 4158:
			case 4159:
			case 4162:
			case 4254:
			case 4255:
			case 4260:
			case 4262:
			case 4264:
			case 4267:
			case 4268:
			case 4269:
			case 4351:
			case 4352:
			case 4353:
			case 4358:
			case 4361:
			case 4362:
			case 4363:
			case 4375:
			case 4383:
			case 4384:
			case 4616:
			case 4617:
			case 4618:
			case 4619:
			case 4620:
			case 4621:
			case 4622:
			case 4623:
			case 4624:
			case 4625:
			case 4638:
			case 4654:
			case 4655:
			case 4656:
			case 4674:
			case 4677:
			case 4678:
			case 4679:
			case 4694:
			case 4695:
			case 4696:
			case 4697:
			case 4698:
			case 4699:
			case 4704:
			case 12335:
			case 12336:
			case 12365:
			case 12366:
			case 12384:
			case 13450:
			case 13451:
			case 13452:
			case 20013:
			case 20050:
			case 20051:
			case 20052:
			case 20053:
				result = true;
				break;
			default:
				result = false;
				break;
		}
		return result;
	}

	/**
	 * 保存功能提示状态，格式为 序号,标志|序号,标志
	 */
	public void saveFeatureTips()
	{
		CacheFile file = null;
		try
		{
			file = new CacheFile( 31, true );
		}catch( Exception ignored )
		{
		}
		try
		{
			String str = "";
			for( int i = 0; i < featureTips.length; i++ )
			{
				// Example: three tips true, false, true give "0,1|1,0|2,1". There is no trailing
				// separator.
				str = str + i + "," + ( featureTips[i] ? "1" : "0" ) + ( i < featureTips.length - 1 ? "|" : "" );
			}
			LogUtil.logInfo( "saveFeaturesTips", str );
			file.write( str.getBytes() );
			file.close();
		}catch( Exception e )
		{
			LogUtil.logError( "error", LogUtil.getStackTrace( e ) );
		}
	}

	public boolean containsCurrentStock()
	{
		return containsStock( new StockItem( FormBase.currentStockName, FormBase.currentStockCode ) );
	}

	public void initDefaultSelfStock()
	{
		loadSelfStocks();
		// Defaults from the INI "defaultselfstock" are used only when no saved self-stocks were
		// loaded. Rows with fewer than three columns are skipped.
		if( DataUtils.isEmpty( defaultSelfStock ) )
		{
			defaultSelfStock = new Vector();
			String value = getIniConfig().getValue( "defaultselfstock", 0 );
			if( !DataUtils.isNullOrEmpty( value ) )
			{
				String table = DataUtils.normalize( value ).replace( ",", "|" );
				String[][] rows = NetData.splitTable( table, NetData.countChar( table, 13 ) );
				for( int i = 0; i < rows.length; i++ )
				{
					if( rows[i] != null && rows[i].length >= 3 )
					{
						StockItem item = new StockItem( rows[i][0], rows[i][1], rows[i][2] );
						if( _config.left == 1600 || _config.left == 1602 )
						{
							item.linkTo( defaultSelfStock );
						}
						defaultSelfStock.add( item );
					}
				}
			}
		}
	}

	public String getModeFlag()
	{
		return secondMode ? "2" : "0";
	}

	public int getScaledSizeX()
	{
		return toPixels( sizeX );
	}

	public int getScaledSizeY()
	{
		return toPixels( sizeY );
	}

	public int getScaledSizeZ()
	{
		return toPixels( sizeZ );
	}

	public int getScreenMode()
	{
		return getInstance().screenMode;
	}
}
