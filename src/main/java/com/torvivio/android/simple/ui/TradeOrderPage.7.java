package com.torvivio.android.simple.ui;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.PadViewGroup;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.base.QuoteGridView;

public class TradeOrderPage extends QuoteGridView {
	public int contactIndex = -1;

	@Override
	public void onStringReady(String value) {
		// A new code always restarts at the first page and forward paging, so a stale page number
		// or direction from the previous code is never reused.
		formInfo.code = DataUtils.parseIntSafe(value);
		formInfo.pageNumber = 0;
		pagingBackward = false;
		
        // A restricted code opens page 2116 instead of loading this form, and the reload flags
        // below stay untouched, so the grid keeps its previous contents.
        if (AppController.isRestrictedCode(formInfo.code)) { //权限控制
        	ActivityUtil.openPage(2116, null, null, ActivityUtil.toActivity(parentView));
        } else {
        	// needsReload and isFlinging are set before setBusy(false), so whatever setBusy
        	// triggers already sees a pending reload.
        	needsReload = true;
			isFlinging = true;
			setBusy(false);
        }
	}
	
	public void saveStockCode(MarkerLabel marker) {
		// Nothing is stored and no state change fires unless the table exists and its first row
		// has at least two cells; a marker passed in here must be non-null because its colorValue
		// is read.
		if (formInfo.table != null && formInfo.table.length > 0 && formInfo.table[0] != null 
				&& formInfo.table[0].length >= 2 && formInfo.rowIndex >= 0 && formInfo.rowIndex < formInfo.table[0].length 
				&& columnIndex >= 0 && columnIndex < formInfo.table[0].length) {
			// The guard checks rowIndex and columnIndex against table[0].length, the header row's
			// width, not against table.length; row rowIndex + 1 is read because row 0 holds the
			// headers, so rowIndex counts data rows from zero.
			DataUtils.putConfigValue("PARAM_ZRT_STOCKCODESETTING", formInfo.table[formInfo.rowIndex + 1][columnIndex]);
			onStateChanged(marker.colorValue, true);
		}
	}
	
	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		// onBeforeLoad runs on every visibility change, both showing and hiding, before the
		// per-code reset.
		onBeforeLoad();
		switch (formInfo.code) {
		// These codes are forced to reload each time visibility changes; setBusy gets the
		// visibility flag, so busy is set only while the page is shown.
		case 1071:
		case 2107:
		case 2515:
		case 2607:
		case 4160:
			isLoading = false;
			needsReload = true;
			setBusy(visible);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void updateTitle() {
		// Titles are resolved only when trading is enabled or the hosting activity reports it is
		// showing; that activity must be a PadViewGroup, otherwise the cast throws
		// ClassCastException.
		if (AppController.config.tradeEnabled || ((PadViewGroup) ActivityUtil.toActivity(parentView)).isShowing()) {
			// A title that is already set, or one supplied through PARAM_TITLE, always wins over
			// the built-in table below; both null and the empty string count as unset.
			if (formInfo.title == null || formInfo.title.equals("")) {
				// The second argument to takeConfigValue differs between here (true) and the 2613
				// lookup (false).
				formInfo.title = DataUtils.takeConfigValue("PARAM_TITLE", true);
				if (formInfo.title == null || formInfo.title.equals("")) {
					int c = formInfo.code;
					switch (c) {
					case 1071:
						formInfo.title = "持仓消息"; 
						break;
					case 2105:
						formInfo.title = "查撤委托";
						break;
					case 2106:
						formInfo.title = "查询资金"; 
						break;
					case 2107:
						// Code 2107 reads "我的持仓" only for account type 1602; every other type gets
						// "查询股票".
						if (AppController.config.accountType == 1602) {
							formInfo.title = "我的持仓";
						} else {
							formInfo.title = "查询股票";
						}
						break;
					case 2108:
						formInfo.title = "当日委托";
						break;
					case 2109:
						formInfo.title = "当日成交";
						break;
					case 2120:
						formInfo.title = "资产总值";
						break;
					case 2121:
						formInfo.title = "历史成交";
						break;
					case 2123:
						formInfo.title = "资金流水";
						// Code 2123 defaults to "资金流水" and is renamed for account types 2100 and
						// 2101.
						if (AppController.config.accountType == 2100 || AppController.config.accountType == 2101) {
							formInfo.title = "资金明细";
						}
						break;
					case 2124:
						formInfo.title = "交割单查询";
						break;
					case 2125:
						formInfo.title = "查询配号";
						break;
					case 2126:
						formInfo.title = "股东资料";
						break;
					case 2132:
						formInfo.title = "转账流水";
						break;
					case 2137:
						formInfo.title = "转账流水";
						break;
					case 2139:
						formInfo.title = "资金归集";
						break;
					case 2141:
						formInfo.title = "调拨流水";
						break;
					case 2146:
						formInfo.title = "持仓产品";
						break;
					case 2153:
						formInfo.title = "对账单查询";
						break;
					case 2154:
						formInfo.title = "计划转账查询";
						break;
					case 2155:
						formInfo.title = "历史内转查询";
						break;
					case 2515:
					case 4160:
						formInfo.title = "分红设置";						
						break;
					case 2519:
						formInfo.title = "撤销委托";
						break;
					case 2520:
					case 2655:
					case 4158:
					case 4620:
						formInfo.title = "历史委托"; 
						break;
					case 2521:
					case 4157:
					case 4621:
					case 4699:
						formInfo.title = "历史成交";
						break;
					case 2522:
						formInfo.title = "当日委托";
						break;
					case 2524:
						formInfo.title = "基金转换";
						break;
					case 2525:
						formInfo.title = "基金净值";
						break;
					case 2526:
					case 4161:
						formInfo.title = "基金开户";
						break;
					case 2528:
						formInfo.title = "基金账户";
						break;
					case 2530:
						formInfo.title = "基金公司";
						break;
					case 2533:
					case 4125:
					case 4361:
					case 4617:
						formInfo.title = "持仓基金";
						break;
					case 2534:
						formInfo.title = "可认购基金";
						break;
					case 2535:
						formInfo.title = "可申购基金";
						break;
					case 2603:
						formInfo.title = "可定投基金";
						break;
					case 2607:
						formInfo.title = "已定投基金";
						break;
					case 2612:
						formInfo.title = "一键式开户";
						break;
					case 2613:
						// The config value is compared with equals on the returned object, so a
						// null from takeConfigValue would throw NullPointerException here; only
						// the value "1120" selects "组合基金".
						if (DataUtils.takeConfigValue("PARAM_YIJIAN_XIANSHI", false).equals("1120")) {
							formInfo.title = "组合基金";
						} else {
							formInfo.title = "组合申购";
						}
						break;
					case 2614:
						formInfo.title = "组合赎回";
						break;
					case 2623:
						formInfo.title = "LOF历史委托";
						break;
					case 2626:
						formInfo.title = "LOF历史成交";
						break;
					case 2656:
						formInfo.title = "查撤委托";
						break;
					case 3001:
						formInfo.title = "委托查询";
						break;
					case 3002:
						formInfo.title = "三板撤单";
						break;
					case 3004:
						formInfo.title = "三板行情";
						break;
					case 3502:
						formInfo.title = "提前购回";
						break;
					case 3503:
						formInfo.title = "委托查询"; 
						break;
					case 3505:
						formInfo.title = "历史委托查询";
						break;
					case 3507:
						formInfo.title = "未到期查询";
						break;
					case 3509:
						formInfo.title = "续作终止";
						break;
					case 3510:
						formInfo.title = "续作终止";
						break;
					case 3512:
						formInfo.title = "预约提前购回";
						break;
					case 3516:
						formInfo.title = "质押明细查询";
						break;
					case 4007:
						formInfo.title = "委托撤单";							
						break;
					case 4008:
						formInfo.title = "资金查询";
						break;
					case 4009:
						formInfo.title = "股票查询";
						break;
					case 4010:
						formInfo.title = "查询委托";
						break;
					case 4011:
						formInfo.title = "当日成交";
						break;
					case 4012:
						formInfo.title = "查询资产";
						break;
					case 4013:
						formInfo.title = "融资合约";						
						break;
					case 4014:
						formInfo.title = "融券合约";						
						break;
					case 4018:
						formInfo.title = "转账流水";
						break;		
					case 4028:
						formInfo.title = "划转撤单"; 
						break;	
					case 4029:
						// For the credit-account codes 4029 to 4040, account types 1600 and 1602
						// get the short title and every other type gets the title with the
						// margin-trading prefix.
						if (AppController.config.accountType == 1600 || AppController.config.accountType == 1602) {
							formInfo.title = "历史成交";
						} else {
							formInfo.title = "融资融券历史成交查询";
						}						
						break;
					case 4030:
						if (AppController.config.accountType == 1600 || AppController.config.accountType == 1602) {
							formInfo.title = "历史委托";
						} else {
							formInfo.title = "融资融券历史委托查询";
						}						
						break;
					case 4031:
						if (AppController.config.accountType == 1600 || AppController.config.accountType == 1602) {
							formInfo.title = "资金流水";
						} else {
							formInfo.title = "融资融券资金流水";
						}						
						break;
					case 4033:
						if (AppController.config.accountType == 1600 || AppController.config.accountType == 1602) {
							formInfo.title = "信用合约未平仓查询";
						} else {
							formInfo.title = "融资融券信用合约未平仓查询";
						}						
						break;
					case 4034:
						if (AppController.config.accountType == 1600 || AppController.config.accountType == 1602) {
							formInfo.title = "信用合约已平仓查询";
						} else {
							formInfo.title = "融资融券信用合约已平仓查询";
						}						
						break;
					case 4038: 
						formInfo.title = "查询担保品";
						break;	
					case 4039:
						if (AppController.config.accountType == 1600 || AppController.config.accountType == 1602) {
							formInfo.title = "交割单查询";
						} else {
							formInfo.title = "融资融券交割单查询";
						}						
						break;
					case 4040:
						if (AppController.config.accountType == 1600 || AppController.config.accountType == 1602) {
							formInfo.title = "对账单查询";
						} else {
							formInfo.title = "融资融券对账单查询";
						}						
						break;
					case 4050:
						formInfo.title = "划转流水"; 
						break;	
					case 4051:
						formInfo.title = "标的券查询";
						break;
					case 4052:
						formInfo.title = "可融证券";
						break;
					case 4053:
						formInfo.title = "融资债细";
						break;
					case 4054:
						formInfo.title = "融券债细";
						break;
					case 4055:
						formInfo.title = "负债变动流水";
						break;						
					case 4056:
						formInfo.title = "非交易委托过户";
						break;
					case 4057:
						formInfo.title = "资金历史";
						break;
					case 4070:
						formInfo.title = "专项股票头寸";
						break;	
					case 4071:
						formInfo.title = "专项资金头寸";
						break;
					case 4079:
						formInfo.title = "已偿还融资负债";
						break;
					case 4080:
						formInfo.title = "已偿还融券负债";
						break;	
					case 4081:
						formInfo.title = "历史非交易划转查询";
						break;	
					case 4084:
						formInfo.title = "转融通预约标的信息查询";
						break;
					case 4085:
						formInfo.title = "预约合约查询";
						break;
					case 4087:
						formInfo.title = "查询专项头寸标的券";
						break;
					case 4088:
						formInfo.title = "查询专项证券申报委托";
						break;
					case 4090:
						formInfo.title = "转融券预约期限费率查询";
						break;
					case 4092:
					case 12366:
						formInfo.title = "新股申购额度查询";
						break;
					case 4093:
						formInfo.title = "新股配号查询";
						break;
					case 4094:
					case 12384:
						formInfo.title = "新股中签查询";
						break;
					case 4096:
					case 12335:
						formInfo.title = "委托查询"; 
						break;
					case 4111:
						formInfo.title = "服务策略";
						break;
					case 4117:
						formInfo.title = "预约取款";
						break;
					case 4131:
						formInfo.title = "可认购产品";
						break;
					case 4132:
						formInfo.title = "可申购产品";
						break;
					case 4155:
						formInfo.title = "当日委托";
						break;
					case 4156:
						formInfo.title = "撤销委托";
						break;
					case 4159:
						formInfo.title = "持仓产品";
						break;
					case 4162:
						formInfo.title = "紫金账户查询";
						break;	
					case 4254:
						formInfo.title = "ETF委托撤单";
						break;
					case 4255:
						formInfo.title = "现金认购查询";
						break;
					case 4260:
					case 4264:
						formInfo.title = "股票认购查询";
						break;
					case 4262:
						formInfo.title = "深市认购查询";
						break;
					case 4616:
						formInfo.title = "委托撤单";							
						break;
					case 4622:
						formInfo.title = "本期多空比";
						break;
					case 4623:
						formInfo.title = "本期委托查询";
						break;
					case 4624:
						formInfo.title = "下期委托查询";
						break;
					case 4625:
						formInfo.title = "本期委托盈亏预估";
						break;
					case 4638:
						formInfo.title = "行情查询";
						break;
					case 4654:
						formInfo.title = "基金撤单";
						break;
					case 4655:
						formInfo.title = "查询委托";
						break;
					case 4656:
						formInfo.title = "查询成交";
						break;
					case 4674:
						formInfo.title = "质押明细查询";
						break;
					case 4677:
						formInfo.title = "未到期回购查询";
						break;
					case 4678:
						formInfo.title = "标准券明细查询";
						break;
					case 12336:
						formInfo.title = "查询可申购新股";
						break;
					case 12365:
						formInfo.title = "证券出借合约查询";
						break;
					case 13450:
						formInfo.title = "日版综合查询";
						break;
					case 13451:
						formInfo.title = "周版综合查询";
						break;
					case 13452:
						formInfo.title = "周版撤单查询";
						break;
					case 20013:
						formInfo.title = "OTC电子合同查询";
						// The second assignment replaces the first, so code 20013 always shows
						// "转融券预约期限费率查询", the same title as 4090.
						formInfo.title = "转融券预约期限费率查询";
						break;
					case 20050:
						formInfo.title = "OTC产品查询";
						break;
					case 20051:
						formInfo.title = "OTC当日委托";
						break;
					case 20052:
						formInfo.title = "OTC委托撤单";
						break;
					case 20053:
						formInfo.title = "OTC份额查询";
						break;
					// An unknown code falls back to PARAM_TITLE again, so the title may stay null
					// or empty.
					default:
						formInfo.title = DataUtils.takeConfigValue("PARAM_TITLE", true);
						break;
					}
				}
			}
			// The web page opens whether or not a title was found, provided no header row is
			// present.
			if (!hasHeaderRow) {
				openWebPage();				
			}
		}
	}

	/**
	 * The confirmation dialog is shown only when a row is selected (contactIndex is not negative)
	 * and the table has a header row plus at least one data row; the final argument 0 is passed to
	 * showConfirm unchanged.
	 */
	public void confirmExtension(MarkerLabel marker) { //申请展期
		if (contactIndex >= 0 && formInfo.table != null && formInfo.table.length >= 2) {
			showConfirm(formInfo.code, "申请展期确认信息", "您确定对所选定项进行申请展期？", 0);
		}
	}

	
}
