package com.torvivio.android.simple.standin;

import com.torvivio.android.simple.webserver.TztNetWork.NetResponse;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in server for tests and the start; it is not the product's server. It answers a request by
 * its Action with fields computed from its data files (stubs/server/data/standin/) and keeps
 * orders, cancels, holdings, cash, fund shares and transfers in memory, so later queries show
 * them. Every reply echoes Action and carries ErrorNo and ErrorMessage; Token only comes back from
 * a trade login or with a request that carried a valid one; a Server address is never sent.
 * Prices are kept in cents and written as yuan text; grids are rows of '|'-ended cells joined by
 * \r\n, row 0 the header, with *Index fields naming the columns.
 */
public class StandInExchange {
	static final int SESSION_ERROR = -204007;
	static final String[] QUOTE_HEADER = {"名称", "最新", "涨跌", "涨幅", "总手", "最高", "最低", "昨收", "代码"};
	static final String[] HOLDER_HEADER = {"股东代码", "账号类别", "市场", "股东姓名", "默认"};
	static final String[] ORDER_HEADER = {"委托时间", "证券代码", "证券名称", "买卖", "委托价格", "委托数量", "成交数量",
			"合同号", "状态", "股东代码", "账号类别", "委托方式"};
	static final String[] DEAL_HEADER = {"成交时间", "证券代码", "证券名称", "买卖", "成交价格", "成交数量", "成交金额", "合同号"};
	static final String[] FUND_SHARE_HEADER = {"基金代码", "基金名称", "基金份额", "可用份额", "基金净值", "基金市值", "基金公司", "公司代码", "分红方式"};
	static final String[] FUND_HEADER = {"基金代码", "基金名称", "基金净值", "公司代码", "基金公司", "风险等级", "风险等级名称"};
	static final String[] RISK_NAMES = {"", "低风险", "中低风险", "中风险", "中高风险", "高风险"};
	static final String[] DIVIDEND_TYPES = {"红利再投资", "现金分红"};

	final Map stocks = new LinkedHashMap();
	final Map accounts = new LinkedHashMap();
	final Map funds = new LinkedHashMap();
	/** new shares open for subscription (code to NewShare) and three-board stocks (code to Stock), kept out of the quote lists */
	final Map newShares = new LinkedHashMap();
	final Map boardStocks = new LinkedHashMap();
	/** funds traded on the exchange (exfunds.txt): code to Stock, and code to its record (kind, A and B share), kept out of the quote lists */
	final Map exchangeFunds = new LinkedHashMap();
	final Map exchangeFundRecords = new LinkedHashMap();
	/** futures contracts (code to its futures.txt record), positions ("account|code|0 long or 1 short" to lots, average price) and orders */
	final Map futures = new LinkedHashMap();
	final Map futuresPositions = new LinkedHashMap();
	final List futuresOrders = new ArrayList();
	/** quote repo products (code to its repos.txt record) and the bought repos (account, code, amount, end date) */
	final Map repos = new LinkedHashMap();
	final List repoOrders = new ArrayList();
	/** credit (margin) accounts' debts in cents, by account (credit.txt) */
	final Map creditDebts = new HashMap();
	/** credit accounts' securities debts (融券负债) in shares, by "account|code" (creditstocks.txt) */
	final Map creditShares = new LinkedHashMap();
	/** shareholder votes (客户投票): "account|code|proposal" to the opinion voted (1 for, 2 against, 3 abstain) */
	final Map votes = new HashMap();
	/** the refinancing pool (转融券): refinance.txt records, one a code and term */
	final List refinancing = new ArrayList();
	/** lent shares (account, code, volume, term) */
	final List lendings = new ArrayList();
	/** three-board declarations standing on the market (sanbandecl.txt records); the stand-in's own seat */
	final List boardDeclarations = new ArrayList();
	/** the order types an order (110) may name in PriceType (pricetypes.txt records: code, market, name) */
	final List priceTypes = new ArrayList();
	static final String SEAT = "002001";
	final Map sessions = new HashMap();
	private int lastContact = 0;
	private int lastToken = 0;
	private int lastUniqueId = 0;
	/** open connections, kept by StandInServer, for the speed test (213) */
	volatile int connections = 0;

	static class Stock {
		String code, name;
		int type;
		long prevClose, open, high, low, price, volume, amount;
		final List ticks = new ArrayList();
	}

	static class Account {
		String id, password, name, branch, fundAccount, shHolder, szHolder, fundPassword;
		String bankCode, bankName, bankAccount, bankPassword, currency;
		long cash, frozenCash, bankBalance;
		String riskLevel = "", riskName = "", riskValid = "";
		/** fund code to dividend choice (an index into DIVIDEND_TYPES); company code to fund (TA) account */
		final Map fundDividends = new HashMap();
		final Map fundAccounts = new LinkedHashMap();
		/** further fund accounts: fund account to {bank code, bank name}, and to their cash (cents) */
		final Map extraBanks = new LinkedHashMap();
		final Map extraCash = new LinkedHashMap();
		/** fixed-investment plans: fund code to {plan number, amount (yuan text), debit day, mode, begin, end} */
		final Map plans = new LinkedHashMap();
		/** cash management registrations: product (fund) code to {service flag, trigger amount (yuan text)} */
		final Map cashPlans = new LinkedHashMap();
		/** booked cash service withdrawals: {serial number, product code, withdrawal date, amount (yuan text), date booked} */
		final List cashWithdrawals = new ArrayList();
		/** cash management contracts (现金理财, FundBusinessView 4103-4109): fund code to {contract id, state, amount kept (yuan text), end date, service flag} */
		final Map cashContracts = new LinkedHashMap();
		/** booked withdrawals to the bank: {date, currency, currency code, bank code, bank name, amount (yuan text), number} */
		final List bankWithdrawals = new ArrayList();
		/** today's fund orders (139/144 buy, 140 redeems): {time, contract number, fund code, fund name, business, amount or shares (yuan text)} */
		final List fundOrders = new ArrayList();
		final Map holdings = new LinkedHashMap();
		final List orders = new ArrayList();
		final List deals = new ArrayList();
		final Map fundShares = new LinkedHashMap();
		final List transfers = new ArrayList();
	}

	static class Holding {
		String code;
		long volume, frozen, cost;
	}

	static class Order {
		int contact;
		String time, code, holder, holderType;
		boolean buy;
		long price, volume, dealt;
		boolean cancelled;
		/** the order type's name (pricetypes.txt) */
		String type = "限价委托";
	}

	static class NewShare {
		String code, name;
		long price, unit, limit;
	}

	static class Fund {
		String code, name, companyCode, companyName, risk;
		long nav;
	}

	/** A row of stocks.txt or sanban.txt: code|name|type|prevClose|open|high|low|price|volume|amount. */
	private static Stock stockRow(String[] f) {
		Stock s = new Stock();
		s.code = f[0];
		s.name = f[1];
		s.type = Integer.parseInt(f[2]);
		s.prevClose = Long.parseLong(f[3]);
		s.open = Long.parseLong(f[4]);
		s.high = Long.parseLong(f[5]);
		s.low = Long.parseLong(f[6]);
		s.price = Long.parseLong(f[7]);
		s.volume = Long.parseLong(f[8]);
		s.amount = Long.parseLong(f[9]);
		return s;
	}

	public StandInExchange() throws IOException {
		for (Iterator it = read("stocks.txt").iterator(); it.hasNext();) {
			String[] f = (String[]) it.next();
			Stock s = stockRow(f);
			stocks.put(s.code, s);
		}
		for (Iterator it = read("ticks.txt").iterator(); it.hasNext();) {
			String[] f = (String[]) it.next();
			((Stock) stocks.get(f[0])).ticks.add(new long[] {Long.parseLong(f[1]), Long.parseLong(f[2]), Long.parseLong(f[3])});
		}
		for (Iterator it = read("newshares.txt").iterator(); it.hasNext();) {
			String[] f = (String[]) it.next();
			NewShare n = new NewShare();
			n.code = f[0];
			n.name = f[1];
			n.price = Long.parseLong(f[2]);
			n.unit = Long.parseLong(f[3]);
			n.limit = Long.parseLong(f[4]);
			newShares.put(n.code, n);
		}
		boardDeclarations.addAll(read("sanbandecl.txt"));
		priceTypes.addAll(read("pricetypes.txt"));
		for (Iterator it = read("repos.txt").iterator(); it.hasNext();) {
			String[] f = (String[]) it.next();
			repos.put(f[0], f);
		}
		for (Iterator it = read("futures.txt").iterator(); it.hasNext();) {
			String[] f = (String[]) it.next();
			futures.put(f[0], f);
		}
		for (Iterator it = read("sanban.txt").iterator(); it.hasNext();) {
			String[] f = (String[]) it.next();
			Stock s = stockRow(f);
			boardStocks.put(s.code, s);
		}
		for (Iterator it = read("exfunds.txt").iterator(); it.hasNext();) {
			String[] f = (String[]) it.next();
			exchangeFunds.put(f[0], stockRow(f));
			exchangeFundRecords.put(f[0], f);
		}
		for (Iterator it = read("accounts.txt").iterator(); it.hasNext();) {
			String[] f = (String[]) it.next();
			Account a = new Account();
			a.id = f[0];
			a.password = f[1];
			a.name = f[2];
			a.branch = f[3];
			a.fundAccount = f[4];
			a.cash = Long.parseLong(f[5]);
			a.shHolder = f[6];
			a.szHolder = f[7];
			a.fundPassword = f[8];
			accounts.put(a.id, a);
		}
		for (Iterator it = read("holdings.txt").iterator(); it.hasNext();) {
			String[] f = (String[]) it.next();
			Holding h = new Holding();
			h.code = f[1];
			h.volume = Long.parseLong(f[2]);
			h.cost = Long.parseLong(f[3]);
			((Account) accounts.get(f[0])).holdings.put(h.code, h);
		}
		for (Iterator it = read("funds.txt").iterator(); it.hasNext();) {
			String[] f = (String[]) it.next();
			Fund fund = new Fund();
			fund.code = f[0];
			fund.name = f[1];
			fund.nav = Long.parseLong(f[2]);
			fund.companyCode = f[3];
			fund.companyName = f[4];
			fund.risk = f[5];
			funds.put(fund.code, fund);
		}
		for (Iterator it = read("fundshares.txt").iterator(); it.hasNext();) {
			String[] f = (String[]) it.next();
			((Account) accounts.get(f[0])).fundShares.put(f[1], Long.valueOf(f[2]));
		}
		for (Iterator it = read("banks.txt").iterator(); it.hasNext();) {
			String[] f = (String[]) it.next();
			Account a = (Account) accounts.get(f[0]);
			a.bankCode = f[1];
			a.bankName = f[2];
			a.bankAccount = f[3];
			a.bankPassword = f[4];
			a.bankBalance = Long.parseLong(f[5]);
			a.currency = f[6];
		}
		for (Iterator it = read("fundaccounts.txt").iterator(); it.hasNext();) {
			String[] f = (String[]) it.next();
			Account a = (Account) accounts.get(f[0]);
			a.extraBanks.put(f[1], new String[] {f[2], f[3]});
			a.extraCash.put(f[1], Long.valueOf(f[4]));
		}
		for (Iterator it = read("credit.txt").iterator(); it.hasNext();) {
			String[] f = (String[]) it.next();
			creditDebts.put(f[0], Long.valueOf(f[1]));
		}
		refinancing.addAll(read("refinance.txt"));
		for (Iterator it = read("creditstocks.txt").iterator(); it.hasNext();) {
			String[] f = (String[]) it.next();
			creditShares.put(f[0] + "|" + f[1], Long.valueOf(f[2]));
		}
		for (Iterator it = read("risk.txt").iterator(); it.hasNext();) {
			String[] f = (String[]) it.next();
			Account a = (Account) accounts.get(f[0]);
			a.riskLevel = f[1];
			a.riskName = f[2];
			a.riskValid = f[3];
		}
	}

	/** The records of a data file: '|'-separated, '#' lines are comments. */
	static List read(String name) throws IOException {
		InputStream in = StandInExchange.class.getResourceAsStream("/standin/" + name);
		if (in == null)
			throw new IOException("missing data file standin/" + name);
		List records = new ArrayList();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		for (String line; (line = reader.readLine()) != null;) {
			if (line.trim().length() > 0 && !line.startsWith("#"))
				records.add(line.trim().split("\\|"));
		}
		reader.close();
		return records;
	}

	public synchronized Account getAccount(String id) {
		return (Account) accounts.get(id);
	}

	static final String HQ_MENU = "1|0|沪深A股|1516|||\r\n2|0|自选股|1009|||\r\n3|0|沪深股市|0|||\r\n"
			+ "301|3|涨幅排名|20191|0|0|\r\n302|3|跌幅排名|20191|0|1|\r\n303|3|成交量排名|20191|0|4|\r\n";

	public synchronized NetResponse answer(NetResponse request) {
		int action = request.getInt("Action");
		NetResponse reply = new NetResponse();
		reply.setInt("Action", action);
		reply.setInt("ErrorNo", 0);
		reply.setString("ErrorMessage", "");
		Account account = (Account) sessions.get(request.getString("Token", ""));
		if (account != null)
			reply.setString("Token", request.getString("Token"));
		switch (action) {
		case 44802:
			reply.setString("uniqueid", String.valueOf(100000 + ++lastUniqueId));
			break;
		case 10000:
		case 223:
		case 204:
			reply.setString("password", checkKey(request.getString("MobileCode", "")));
			break;
		case 41056:
		case 41059:
			stockList(reply);
			break;
		case 20401:
			indexBar(request, reply);
			break;
		case 20119:
			bigOrders(request, reply);
			break;
		case 20124:
			marketRisk(request, reply);
			break;
		case 20190:
			// the quote menu (HqMenuView2.readResponse): code|parent|title|action|infostring|sort| rows, as in
			// tzt_defaultHqMenu.ini. Top codes are the ones the menu pages pick (1 沪深A股 -> 1516, 2 -> 1009,
			// 3 = page 1191); a leaf's action is the list request page 1505 sends, its sort = column * 2 + direction
			reply.setString("Grid", HQ_MENU);
			break;
		case 60:
		case 89:
		case 20198:
		case 20191:
		case 20192:
		case 20193:
		case 20194:
		case 20195:
		case 20196:
		case 20197:
		case 20199:
			quoteList(action, request, reply);
			break;
		case 32:
			search(request, reply);
			break;
		case 43:
			detail(request, reply);
			break;
		case 44:
			ticks(request, reply);
			break;
		case 20109:
			trend(request, reply);
			break;
		case 20116:
		case 20117:
		case 20118:
			monitor(action, request, reply);
			break;
		case 64:
			kline(request, reply);
			break;
		case 201:
			reply.setString("accounttype", "ZJACCOUNT|资金账号|0|0|0|\r\nKHBH|客户号|0|0|0|\r\nRZRQZJACCOUNT|信用资金账号|0|0|0|\r\n");
			reply.setString("Grid", "0001|测试营业部|0001|0|0|\r\n");
			break;
		case 207:
			deviceAccounts(request, reply);
			break;
		case 200:
			reply.setString("Grid", "0001|测试证券|\r\n");
			break;
		case 208:
			addAccount(request, reply);
			break;
		case 100:
		case 101:
		case 104:
			login(request, reply);
			break;
		case 395:
			reply.setString("AnswerNo", "0");
			break;
		case 25026:
			// the servers a speed test times: this one, the only one there is
			reply.setString("Server", "127.0.0.1");
			break;
		case 80:
			infoColumn(infoKey(request.getString("HsString", "")), request, reply);
			break;
		case 81:
			infoColumn(request.getString("StockCode", ""), request, reply);
			break;
		case 82:
			// F10's 信息地雷 (InfoListView 1511, also 1528) names no column ("000"): the columns of its StockCode
			if ("0".equals(request.getString("Title", "").trim()))
				// an entry's text (the page reads Grid as the text, InfoListView.parseDetailResponse)
				infoText(infoKey(request.getString("HsString", "")), request, reply);
			else
				infoColumn("000".equals(infoKey(request.getString("HsString", ""))) ? request.getString("StockCode", "") : infoKey(request.getString("HsString", "")), request, reply);
			break;
		case 10124:
			software(request, reply);
			break;
		case 41035:
			expressMenus(request, reply);
			break;
		case 41033:
			subscribeExpress(request, reply);
			break;
		case 41040:
			uploadLog(request, reply);
			break;
		case 41049:
		case 48:
			recommend(action == 48 ? request.getString("StockCode", "") : request.getString("fdMobileCode", ""), reply);
			break;
		case 41104:
			orderMarks(account, request, reply);
			break;
		case 213:
			reply.setInt("MaxCount", 100);
			reply.setInt("Volume", connections);
			break;
		default:
			if (isTradeAction(action)) {
				if (account == null)
					error(reply, SESSION_ERROR, "登录已超时，请重新登录");
				else
					trade(action, account, request, reply);
			}
			break;
		}
		return reply;
	}

	static boolean isTradeAction(int action) {
		switch (action) {
		case 115:
		case 112:
		case 122:
		case 564:
		case 565:
		case 441: case 432: case 173:
		case 110: case 113: case 114: case 116: case 117: case 120: case 126: case 128: case 132:
		case 137: case 139: case 140: case 144: case 145: case 150: case 151: case 152: case 154:
		case 176: case 194: case 425: case 427:
		case 178: case 5014: case 360: case 365: case 380: case 382: case 199: case 7005: case 7007:
		case 189: case 666: case 664: case 665: case 142: case 143: case 153:
		case 340: case 345: case 346: case 344: case 551: case 615:
		case 530: case 531: case 533: case 534: case 535: case 539:
		case 532: case 536: case 537:
		case 570: case 571: case 572: case 573: case 574: case 575: case 576: case 577: case 579: case 581:
		case 5210: case 5211: case 5212: case 5214: case 5216:
		case 632: case 633: case 641: case 642: case 553: case 367: case 369:
		case 552:
		case 134:
		case 406: case 421:
		case 422: case 460: case 461: case 440: case 7001: case 7003: case 7010: case 7011:
		case 428: case 429: case 400:
			return true;
		}
		return false;
	}

	private void trade(int action, Account account, NetResponse request, NetResponse reply) {
		NewShare newShare = (NewShare) newShares.get(request.getString("StockCode", "").trim());
		if (newShare != null && (action == 150 || action == 110)) {
			if (action == 150)
				newShareCheck(newShare, account, reply);
			else
				subscribe(newShare, account, request, reply);
			return;
		}
		// the credit new share subscription (NewShareOrderPanel 4091) checks its code with 428 and subscribes with 400
		if (newShare != null && (action == 428 || action == 400)) {
			if (action == 428)
				newShareCheck(newShare, account, reply);
			else
				subscribe(newShare, account, request, reply);
			return;
		}
		if (action == 110 && exchangeFunds.containsKey(request.getString("StockCode", "").trim())) {
			exchangeFundOrder(account, request, reply);
			return;
		}
		switch (action) {
		case 5014:
			newShareList(request, reply);
			break;
		case 178:
			declare(account, request, reply);
			break;
		case 360:
			futuresQuote(account, request, reply);
			break;
		case 380:
			repoList(account, reply);
			break;
		case 199:
			declarations(request, reply);
			break;
		case 7007:
			lendable(account, request, reply);
			break;
		case 7005:
			lend(account, request, reply);
			break;
		case 382:
			repoBuy(account, request, reply);
			break;
		case 365:
			futuresOrder(account, request, reply);
			break;
		case 150:
		case 151:
			codeCheck(action == 150, account, request, reply);
			break;
		case 116:
			cash(account, reply);
			break;
		case 117:
			holdings(account, reply);
			break;
		case 110:
			order(account, request, reply);
			break;
		case 152:
			orders(account, true, reply);
			break;
		case 113:
			orders(account, false, reply);
			break;
		case 114:
			deals(account, reply);
			break;
		case 115:
			historyDeals(account, request, reply);
			break;
		case 112:
		case 432:
		case 173:
			// 432: the credit account's password (PasswordModifyPage 4015, link 1), 173: the futures one (4705, link 2)
			changePassword(account, request, reply);
			break;
		case 122:
		case 441:
			holderRights(account, reply);
			break;
		case 564:
		case 565:
			signRights(action == 564, request, reply);
			break;
		case 120:
			cancel(account, request, reply);
			break;
		case 132:
		case 137:
			fundShares(account, reply);
			break;
		case 145:
			fundQuote(account, request, reply);
			break;
		case 666:
			fundHolding(account, request, reply);
			break;
		case 664:
		case 665:
			fundList(request, reply);
			break;
		case 189:
			riskAssessment(account, reply);
			break;
		case 142:
			fundDividend(account, request, reply);
			break;
		case 143:
			fundConvert(account, request, reply);
			break;
		case 153:
			fundOpenAccount(account, request, reply);
			break;
		case 154:
			fundCompanies(reply);
			break;
		case 139:
		case 144:
			fundBuy(account, request, reply);
			break;
		case 140:
			fundRedeem(account, request, reply);
			break;
		case 176:
			banks(account, reply);
			break;
		case 194:
		case 340:
			transferAccounts(account, reply);
			break;
		case 345:
			transfer(account, request, reply);
			break;
		case 346:
			bankBalance(account, request, reply);
			break;
		case 344:
			fundAllocate(account, request, reply);
			break;
		case 551:
		case 615:
			fixedInvestment(action == 551, account, request, reply);
			break;
		case 5216:
			otcProducts(reply);
			break;
		case 5214:
			fundShares(account, reply);
			break;
		case 5210:
		case 5211:
			fundBuy(account, request, reply);
			break;
		case 5212:
			fundRedeem(account, request, reply);
			break;
		case 632:
		case 633:
			lofSplit(action == 632, account, request, reply);
			break;
		case 553:
			investmentPlans(account, reply);
			break;
		case 552:
			cancelPlan(account, request, reply);
			break;
		case 134:
			fundOrders(account, reply);
			break;
		case 367:
			// the futures bank transfer (BankTransferPage 4701/4702): as 126, the futures account's cash
			transfer(account, request, reply);
			break;
		case 369:
			bankBalance(account, request, reply);
			break;
		case 641:
		case 642:
			moneyFund(action == 641, account, request, reply);
			break;
		case 539:
			fundList(request, reply);
			reply.setInt("JJDMIndex", 0);
			reply.setInt("JJMCIndex", 1);
			break;
		case 530:
			cashPlans(account, reply);
			break;
		case 531:
		case 533:
		case 534:
		case 535:
		case 532:
			cashPlan(action, account, request, reply);
			break;
		case 536:
			cashWithdrawals(account, request, reply);
			break;
		case 570:
		case 571:
			cashContracts(action == 570, account, reply);
			break;
		case 572:
		case 573:
		case 574:
		case 577:
			cashContract(action, account, request, reply);
			break;
		case 579:
			// the next day, for the withdrawals booked on 4107
			reply.setString("date", new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + 24L * 3600 * 1000)));
			break;
		case 581:
			bankWithdrawals(account, reply);
			break;
		case 575:
		case 576:
			bankWithdrawal(action == 575, account, request, reply);
			break;
		case 537:
			cancelCashWithdrawal(account, request, reply);
			break;
		case 406:
			creditAssets(account, reply);
			break;
		case 428:
		case 429:
			// the credit order pages' (EntrustPanel 4001-4006) code check: buy 428, sell 429
			codeCheck(action == 428, account, request, reply);
			break;
		case 422:
			shareRepay(account, request, reply);
			break;
		case 461:
		case 460:
			spareShares(action == 460, account, request, reply);
			break;
		case 440:
			vote(account, request, reply);
			break;
		case 7001:
			refinanceTerms(request, reply);
			break;
		case 7003:
		case 7010:
			// 7010: the special position declaration (专项头寸证券申报, TradeView 4086) reserves from the same pool
			reserve(account, request, reply);
			break;
		case 7011:
			refinanceLeft(request, reply);
			break;
		case 400:
			creditOrder(account, request, reply);
			break;
		case 421:
			cashRepay(account, request, reply);
			break;
		case 128:
		case 427:
			bankBalance(account, request, reply);
			break;
		case 126:
		case 425:
			transfer(account, request, reply);
			break;
		}
	}

	// ---- start-up and device login

	static String checkKey(String mobileCode) {
		return String.valueOf(100000 + Math.abs(mobileCode.hashCode() % 900000));
	}

	private void stockList(NetResponse reply) {
		List rows = new ArrayList();
		for (Iterator it = stocks.values().iterator(); it.hasNext();) {
			Stock s = (Stock) it.next();
			rows.add(new String[] {s.code, s.name, String.valueOf(s.type)});
		}
		grid(reply, new String[] {"代码", "名称", "类型"}, rows);
	}

	// ---- quotes

	private void quoteList(int action, NetResponse request, NetResponse reply) {
		List list = new ArrayList();
		String wanted = request.getString("Grid", "") + request.getString("StockCode", "");
		for (Iterator it = stocks.values().iterator(); it.hasNext();) {
			Stock s = (Stock) it.next();
			// 89 and 60 (the self-stock and recent lists, StockSortPage 1516/1009) name their stocks in Grid
			// 20198 is the market's index list (StockSortPage 1008 大盘指数)
			if ((action == 89 || action == 60) && wanted.length() > 0 ? wanted.indexOf(s.code) >= 0 : action == 20198 ? isIndex(s) : !isIndex(s))
				list.add(s);
		}
		final int column = request.getInt("AccountIndex", 0);
		final boolean ascending = request.getInt("Direction", 0) == 1;
		Collections.sort(list, new Comparator() {
			@Override
			public int compare(Object a, Object b) {
				int c = Long.compare(sortKey((Stock) a, column), sortKey((Stock) b, column));
				return ascending ? c : -c;
			}
		});
		int start = Math.max(request.getInt("StartPos", 1), 1);
		int count = Math.max(request.getInt("MaxCount", 20), 1);
		List rows = new ArrayList();
		StringBuilder types = new StringBuilder();
		for (int i = start - 1; i < list.size() && rows.size() < count; i++) {
			Stock s = (Stock) list.get(i);
			rows.add(new String[] {s.name, yuan(s.price), signed(s.price - s.prevClose), percent(s),
					String.valueOf(s.volume), yuan(s.high), yuan(s.low), yuan(s.prevClose), s.code});
			types.append(s.type).append('|');
		}
		grid(reply, QUOTE_HEADER, rows);
		reply.setInt("MaxCount", list.size());
		reply.setString("DeviceType", types.toString());
		reply.setString("NewMarketNo", types.toString());
		reply.setInt("StockCodeIndex", 8);
		reply.setInt("StockNameIndex", 0);
		if (action >= 20191 && action <= 20199)
			reply.setInt("Direction", 2);
		ByteArrayOutputStream colors = new ByteArrayOutputStream();
		colors.write(start / 100);
		colors.write(start % 100);
		for (int i = 0; i < (rows.size() + 1) * QUOTE_HEADER.length; i++)
			colors.write(0);
		reply.setString("BinData", base64(colors.toByteArray()));
	}

	/** AccountIndex: the column numbers of StockSortPage's sort table (its 1040 + n): 0 涨幅, 1 振幅, 2 总手, 4 总额, 8 最新 */
	/**
	 * 20401: the index bar (HeadPage at the start, IndexBarView, BroadcastView): the indices the request's Grid
	 * names ("1A0001,2A01"), else every index, as name|change%|price|change|amount|code| rows, the column
	 * *index fields naming them, NewMarketNo their market types.
	 */
	private void indexBar(NetResponse request, NetResponse reply) {
		String wanted = request.getString("Grid", "");
		List rows = new ArrayList();
		StringBuilder types = new StringBuilder();
		for (Iterator it = stocks.values().iterator(); it.hasNext();) {
			Stock s = (Stock) it.next();
			if (isIndex(s) && (wanted.length() == 0 || ("," + wanted + ",").indexOf("," + s.code + ",") >= 0)) {
				rows.add(new String[] {s.name, percent(s), yuan(s.price), signed(s.price - s.prevClose),
						BigDecimal.valueOf(s.amount / 1000000, 2).toPlainString() + "亿", s.code});
				types.append(s.type).append('|');
			}
		}
		grid(reply, new String[] {"名称", "涨幅", "最新", "涨跌", "成交额", "代码"}, rows);
		reply.setInt("MaxCount", rows.size());
		reply.setString("NewMarketNo", types.toString());
		reply.setInt("stocknameindex", 0);
		reply.setInt("updownpindex", 1);
		reply.setInt("newpriceindex", 2);
		reply.setInt("updownindex", 3);
		reply.setInt("totalmindex", 4);
		reply.setInt("stockcodeindex", 5);
	}

	static final String[] ORDER_SIZES = {"特大单", "大单", "中单", "小单"};

	/** The size class of a tick's volume (hands): 特大单 from 10000, 大单 from 5000, 中单 from 1000. */
	static int sizeClass(long hands) {
		return hands >= 10000 ? 0 : hands >= 5000 ? 1 : hands >= 1000 ? 2 : 3;
	}

	/**
	 * 20119 (big-order monitor, OrderQueuePage 1252): the day's ticks by size class, a tick at or above the
	 * price before it being a buy; Grid the buy half then the sell half, each a header ("", 总买/总卖, ""),
	 * 共 and one row a class: its amount (yuan, at the last price) and its share of the day's amount; ErrorNo its rows.
	 */
	private void bigOrders(NetResponse request, NetResponse reply) {
		Stock s = stock(request, reply);
		if (s == null)
			return;
		// column 0 the half's whole (共), then one a size class
		long[][] sums = new long[2][ORDER_SIZES.length + 1];
		long last = s.prevClose;
		for (Iterator it = s.ticks.iterator(); it.hasNext();) {
			long[] t = (long[]) it.next();
			int side = t[1] >= last ? 0 : 1;
			sums[side][0] += t[2];
			sums[side][1 + sizeClass(t[2])] += t[2];
			last = t[1];
		}
		long all = Math.max(sums[0][0] + sums[1][0], 1);
		StringBuilder text = new StringBuilder();
		for (int side = 0; side < 2; side++) {
			append(text, new String[] {"", side == 0 ? "总买" : "总卖", ""});
			for (int c = 0; c <= ORDER_SIZES.length; c++)
				append(text, new String[] {c == 0 ? "共" : ORDER_SIZES[c - 1], String.valueOf(sums[side][c] * s.price),
						BigDecimal.valueOf(sums[side][c] * 10000 / all, 2).toPlainString() + "%"});
		}
		reply.setString("Grid", text.toString());
		reply.setInt("ErrorNo", 2 * (ORDER_SIZES.length + 2));
	}

	static final String[] RISK_LEVELS = {"高风险", "次风险", "适中", "较安全", "很安全"};

	/**
	 * 20124 (market risk gauge, RiskPositionForm 1540): the index's place in the day's range gives a safety
	 * score 0 (at the high) to 100 (at the low), the level its fifth (0 高风险 .. 4 很安全); BinData base64 of
	 * [int32 price][int32 score], the advice in ErrorMessage.
	 */
	private void marketRisk(NetResponse request, NetResponse reply) {
		Stock s = stock(request, reply);
		if (s == null)
			return;
		long place = (s.price - s.low) * 100 / Math.max(s.high - s.low, 1);
		long score = 100 - place;
		int level = (int) Math.min(score / 20, 4);
		ByteArrayOutputStream block = new ByteArrayOutputStream();
		le(block, s.price, 4);
		le(block, score, 4);
		reply.setString("BinData", base64(block.toByteArray()));
		reply.setInt("MaxCount", 1);
		reply.setString("ErrorMessage", s.name + "收于" + yuan(s.price) + "点，处于当日区间的" + place + "%，" + RISK_LEVELS[level] + "。");
	}

	static long sortKey(Stock s, int column) {
		switch (column) {
		case 1:
			return (s.high - s.low) * 100000 / s.prevClose;
		case 2:
			return s.volume;
		case 4:
			return s.amount;
		case 8:
			return s.price;
		default:
			return (s.price - s.prevClose) * 100000 / s.prevClose;
		}
	}

	static boolean isIndex(Stock s) {
		return s.type == 4352 || s.type == 4608;
	}

	private void search(NetResponse request, NetResponse reply) {
		String key = request.getString("StockCode", "").trim();
		List rows = new ArrayList();
		// the search pages (StockSearchView, StockQueryList) read BinData "code|name|" records, one market type each in DeviceType
		StringBuilder records = new StringBuilder(), types = new StringBuilder();
		for (Iterator it = stocks.values().iterator(); it.hasNext();) {
			Stock s = (Stock) it.next();
			if (key.length() > 0 && (s.code.startsWith(key) || s.name.indexOf(key) >= 0)) {
				rows.add(new String[] {s.code, s.name, String.valueOf(s.type)});
				records.append(s.code).append('|').append(s.name).append('|');
				types.append(s.type).append('|');
			}
		}
		grid(reply, new String[] {"代码", "名称", "类型"}, rows);
		reply.setInt("MaxCount", rows.size());
		if (rows.size() > 0) {
			reply.setString("BinData", records.toString());
			reply.setString("DeviceType", types.toString());
		}
	}

	private Stock stock(NetResponse request, NetResponse reply) {
		Stock s = (Stock) stocks.get(request.getString("StockCode", "").trim());
		if (s == null)
			s = (Stock) boardStocks.get(request.getString("StockCode", "").trim());
		if (s == null)
			s = (Stock) exchangeFunds.get(request.getString("StockCode", "").trim());
		if (s == null)
			error(reply, -206010, "无此代码");
		return s;
	}

	/** 43: BinData "|subtitle|base64(block)|", the block: market id, 6-byte code, then 4-byte values. */
	private void detail(NetResponse request, NetResponse reply) {
		Stock s = stock(request, reply);
		if (s == null)
			return;
		ByteArrayOutputStream block = new ByteArrayOutputStream();
		block.write(s.type >> 8 == 0x12 ? 2 : 1);
		byte[] code = (s.code + "      ").substring(0, 6).getBytes();
		block.write(code, 0, 6);
		long[] values = new long[27];
		values[0] = s.prevClose;
		values[1] = s.open;
		values[2] = s.high;
		values[3] = s.low;
		values[4] = s.price;
		values[5] = s.volume;
		for (int i = 0; i < values.length; i++) {
			if (i == 6)
				le(block, Float.floatToIntBits(s.amount), 4);
			else
				le(block, values[i], 4);
		}
		le(block, 0, 4);
		le(block, s.volume, 4);
		block.write(2);
		le(block, 0, 2);
		for (int i = 0; i < 3; i++)
			le(block, 0, 4);
		reply.setString("BinData", "|" + s.name + "|" + base64(block.toByteArray()) + "|");
		reply.setInt("stocktype", s.type);
		reply.setString("StockCode", s.code);
		reply.setString("StockName", s.name);
	}

	/** 44: BinData "subtitle|base64(price digits, scale)|", Grid base64 of 11-byte deals (hh, mm, price, volume, side). */
	private void ticks(NetResponse request, NetResponse reply) {
		Stock s = stock(request, reply);
		if (s == null)
			return;
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		le(head, 2, 4);
		head.write(2);
		ByteArrayOutputStream rows = new ByteArrayOutputStream();
		long last = s.prevClose;
		for (Iterator it = s.ticks.iterator(); it.hasNext();) {
			long[] t = (long[]) it.next();
			rows.write((int) (t[0] / 100));
			rows.write((int) (t[0] % 100));
			le(rows, t[1], 4);
			le(rows, t[2] * 100, 4);
			rows.write(t[1] >= last ? 1 : 2);
			last = t[1];
		}
		reply.setString("BinData", s.name + "|" + base64(head.toByteArray()) + "|");
		reply.setString("Grid", base64(rows.toByteArray()));
		reply.setInt("MaxCount", s.ticks.size());
		reply.setInt("stocktype", s.type);
		reply.setInt("ErrorNo", s.ticks.size());
	}

	/** The day's minutes 09:30-11:30 and 13:00-15:00, each with the price of the last tick. */
	static List minutes(Stock s) {
		List rows = new ArrayList();
		long price = s.open, average = s.open, volumeSum = 0, amountSum = 0;
		int tick = 0;
		for (int m = 0; m < 242; m++) {
			int minute = m < 121 ? 9 * 60 + 30 + m : 13 * 60 + m - 121;
			long hhmm = minute / 60 * 100 + minute % 60;
			long volume = 0;
			while (tick < s.ticks.size() && ((long[]) s.ticks.get(tick))[0] <= hhmm) {
				long[] t = (long[]) s.ticks.get(tick++);
				price = t[1];
				volume += t[2];
			}
			volumeSum += volume;
			amountSum += volume * price;
			if (volumeSum > 0)
				average = amountSum / volumeSum;
			rows.add(new long[] {hhmm, price, average, volume});
		}
		return rows;
	}

	static final long BIG_TRADE = 10000;// hands: a trade the whole-market monitor lists

	/**
	 * StockMonitorForm: 20116 a stock's trades (个股监控, "title" its name), 20117 the big trades of the
	 * market (全盘监控, DeviceType their market types), 20118 a stock's money flow (资金流向: a trade at
	 * or above the one before it brings money in, one below takes it out). Rows newest first, with the
	 * cell colour block (two header bytes, then one byte a cell) the form reads.
	 */
	private void monitor(int action, NetResponse request, NetResponse reply) {
		List rows = new ArrayList();
		StringBuilder types = new StringBuilder();
		String[] header;
		if (action == 20117) {
			header = new String[] {"名称", "时间", "成交价", "成交量", "代码"};
			for (Iterator it = stocks.values().iterator(); it.hasNext();) {
				Stock s = (Stock) it.next();
				for (int i = 0; i < s.ticks.size(); i++) {
					long[] t = (long[]) s.ticks.get(i);
					if (t[2] >= BIG_TRADE) {
						rows.add(new String[] {s.name, clock(t[0]), yuan(t[1]), String.valueOf(t[2]), s.code});
						types.append(s.type).append('|');
					}
				}
			}
			reply.setString("DeviceType", types.toString());
		} else {
			Stock s = stock(request, reply);
			if (s == null)
				return;
			reply.setString("title", s.name);
			long previous = s.prevClose;
			long in = 0, out = 0;
			List flows = new ArrayList();
			for (int i = 0; i < s.ticks.size(); i++) {
				long[] t = (long[]) s.ticks.get(i);
				long amount = t[1] * t[2];// cents * hands = yuan
				if (t[1] >= previous)
					in += amount;
				else
					out += amount;
				previous = t[1];
				flows.add(action == 20116
						? new String[] {clock(t[0]), yuan(t[1]), String.valueOf(t[2])}
						: new String[] {clock(t[0]), yuan(t[1]), String.valueOf(in), String.valueOf(out), String.valueOf(in - out)});
			}
			header = action == 20116 ? new String[] {"时间", "成交价", "成交量"}
					: new String[] {"时间", "成交价", "流入", "流出", "净流入"};
			for (int i = flows.size() - 1; i >= 0; i--)
				rows.add(flows.get(i));
		}
		grid(reply, header, rows);
		reply.setInt("MaxCount", rows.size());
		// the form's refresh asks from StartPos 1 and puts its saved header row in front: rows only
		boolean refresh = request.getInt("StartPos", 0) > 0;
		if (refresh) {
			StringBuilder text = new StringBuilder();
			for (Iterator it = rows.iterator(); it.hasNext();)
				append(text, (String[]) it.next());
			reply.setString("Grid", text.toString());
			reply.setInt("ErrorNo", rows.size());
		}
		ByteArrayOutputStream colors = new ByteArrayOutputStream();
		colors.write(0);
		colors.write(1);
		for (int i = 0; i < (rows.size() + (refresh ? 0 : 1)) * header.length; i++)
			colors.write(0);
		reply.setString("BinData", base64(colors.toByteArray()));
	}

	static String clock(long hhmm) {
		return String.format("%02d:%02d", hhmm / 100, hhmm % 100);
	}

	/**
	 * 20109: BinData "name|base64(31-byte header)", Grid base64 of 12-byte minutes (price-low, average-low, volume).
	 * A BeginDate (yyyyMMdd, the history trend 1603) of one of the stock's earlier days (days(s, 120)) answers
	 * that day: the day's minutes moved to close at its close, after the close of the day before it.
	 */
	private void trend(NetResponse request, NetResponse reply) {
		Stock s = stock(request, reply);
		if (s == null)
			return;
		List minutes = minutes(s);
		int start = Math.max(request.getInt("StartPos", 0), 0);
		long shift = 0, prevClose = s.prevClose;
		List days = days(s, 120);
		for (int i = 1; i < days.size() - 1; i++) {
			long[] day = (long[]) days.get(i);
			if (String.valueOf(day[0]).equals(request.getString("BeginDate", "").trim())) {
				shift = day[4] - s.price;
				prevClose = ((long[]) days.get(i - 1))[4];
			}
		}
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		le(head, prevClose, 4);
		le(head, s.open + shift, 4);
		head.write(2);
		head.write(2);
		le(head, s.low + shift, 4);
		le(head, s.volume, 8);
		le(head, s.high + shift, 4);
		head.write(0);
		le(head, prevClose * 100, 4);
		ByteArrayOutputStream grid = new ByteArrayOutputStream();
		for (int i = start; i < minutes.size(); i++) {
			long[] row = (long[]) minutes.get(i);
			le(grid, row[1] - s.low, 4);
			le(grid, row[2] - s.low, 4);
			le(grid, row[3], 4);
		}
		reply.setInt("StartPos", start);
		reply.setInt("MaxCount", minutes.size());
		reply.setString("BeginDate", "09:30|11:30|13:00|15:00|");// the sessions as TrendView.parseTimeSlots reads them (HH:MM)
		reply.setString("BinData", s.name + "|" + base64(head.toByteArray()));
		reply.setString("Grid", base64(grid.toByteArray()));
		reply.setInt("ErrorNo", Math.max(minutes.size() - start, 0));
	}

	/**
	 * 64: bars of the cycle the chart asks for (StockIndex, the keys of the techcycle menu: 0 day,
	 * 5 week, 6 month, 1/2/3/4 5/15/30/60 minutes, 7 Volume minutes, 8 Volume days), up to today;
	 * 24-byte rows (date, open, high, low, close, volume). Days are derived from the stock's own
	 * prices; weeks, months and n days gather them; minute bars gather the day's minutes (ticks),
	 * dated MMddHHmm at the slot's end.
	 */
	private void kline(NetResponse request, NetResponse reply) {
		Stock s = stock(request, reply);
		if (s == null)
			return;
		int count = Math.min(Math.max(request.getInt("MaxCount", 60), 1), 120);
		int cycle = request.getInt("StockIndex", 0);
		int size = Math.max(request.getInt("Volume", 1), 1);
		int[] minutes = {0, 5, 15, 30, 60, 0, 0, size};
		List bars;
		if (cycle >= 1 && cycle <= 4 || cycle == 7) {
			bars = minuteBars(s, minutes[cycle], count);
		} else if (cycle == 5 || cycle == 6 || cycle == 8) {
			List days = days(s, count * (cycle == 5 ? 7 : cycle == 6 ? 31 : size));
			long[] keys = new long[days.size()];
			for (int i = 0; i < keys.length; i++) {
				long date = ((long[]) days.get(i))[0];
				keys[i] = cycle == 6 ? date / 100 : cycle == 8 ? (keys.length - 1 - i) / size
						: (java.time.LocalDate.parse(String.valueOf(date), java.time.format.DateTimeFormatter.BASIC_ISO_DATE).toEpochDay() + 3) / 7;
			}
			bars = gather(days, keys, count);
		} else {
			bars = days(s, count);
		}
		count = bars.size();
		ByteArrayOutputStream grid = new ByteArrayOutputStream();
		String begin = null, end = null;
		long high = 0;
		for (int i = 0; i < count; i++) {
			long[] bar = (long[]) bars.get(i);
			for (int k = 0; k < 6; k++)
				le(grid, bar[k], 4);
			high = Math.max(high, bar[2]);
			begin = begin == null ? String.valueOf(bar[0]) : begin;
			end = String.valueOf(bar[0]);
		}
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		head.write(2);
		head.write(2);
		le(head, high, 4);
		le(head, 0, 4);
		le(head, System.currentTimeMillis() / 1000, 8);
		for (int i = 0; i < 4; i++)
			le(head, 0, 4);
		reply.setString("BinData", s.name + "|" + base64(head.toByteArray()));
		reply.setString("Grid", base64(grid.toByteArray()));
		reply.setString("BeginDate", begin);
		reply.setString("EndDate", end);
		reply.setInt("MaxCount", count);
		reply.setInt("ErrorNo", count);
	}

	/** The stock's days up to today, {yyyyMMdd, open, high, low, close, volume}: the last is today's quote, the one before closes at prevClose. */
	static List days(Stock s, int count) {
		List rows = new ArrayList();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -(count - 1));
		long close = s.prevClose - s.prevClose * (count % 7) / 100;
		for (int i = 0; i < count; i++) {
			boolean last = i == count - 1;
			long open = last ? s.open : close;
			long next = last ? s.price : i == count - 2 ? s.prevClose : close + close * ((i * 7 + s.code.hashCode()) % 5 - 2) / 100;
			long barHigh = last ? s.high : Math.max(open, next) + close / 100;
			long barLow = last ? s.low : Math.min(open, next) - close / 100;
			long date = Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(day.getTime()));
			rows.add(new long[] {date, open, barHigh, barLow, next, last ? s.volume : s.volume / 2 + i * 100});
			close = next;
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return rows;
	}

	/** Today's bars of n minutes from the day's minutes: morning and afternoon sessions of 120 minutes each, a bar dated MMddHHmm at its slot's end. */
	static List minuteBars(Stock s, int n, int count) {
		List minutes = minutes(s);
		long today = Long.parseLong(new SimpleDateFormat("MMdd").format(new Date())) * 10000;
		List rows = new ArrayList();
		long[] keys = new long[minutes.size()];
		long previous = s.open;
		for (int m = 0; m < minutes.size(); m++) {
			long[] minute = (long[]) minutes.get(m);
			int session = m < 121 ? 0 : 1;
			int elapsed = session == 0 ? m : m - 121;// 09:30 / 13:00 is 0
			int slot = elapsed == 0 ? 0 : (elapsed - 1) / n;
			int endMinute = (session == 0 ? 9 * 60 + 30 : 13 * 60) + Math.min((slot + 1) * n, 120);
			keys[m] = session * 1000 + slot;
			long price = minute[1];
			rows.add(new long[] {today + endMinute / 60 * 100 + endMinute % 60, previous, Math.max(previous, price), Math.min(previous, price), price, minute[3]});
			previous = price;
		}
		return gather(rows, keys, count);
	}

	/** Consecutive rows with one key make a bar (open of the first, high, low, close and date of the last, volume summed): the last count bars. */
	static List gather(List rows, long[] keys, int count) {
		List bars = new ArrayList();
		long[] bar = null;
		for (int i = 0; i < rows.size(); i++) {
			long[] row = (long[]) rows.get(i);
			if (bar == null || keys[i] != keys[i - 1]) {
				bar = new long[] {row[0], row[1], row[2], row[3], row[4], 0};
				bars.add(bar);
			}
			bar[0] = row[0];
			bar[2] = Math.max(bar[2], row[2]);
			bar[3] = Math.min(bar[3], row[3]);
			bar[4] = row[4];
			bar[5] += row[5];
		}
		return bars.subList(Math.max(bars.size() - count, 0), bars.size());
	}

	// ---- trade

	/** The trade accounts a device (MobileCode) has added (208), rows account|type|branch|branch name|hidden|. */
	final Map addedAccounts = new HashMap();

	private List deviceAccountList(NetResponse request) {
		String device = request.getString("MobileCode", "");
		List rows = (List) addedAccounts.get(device);
		if (rows == null) {
			rows = new ArrayList();
			addedAccounts.put(device, rows);
		}
		return rows;
	}

	/** 207: the device's added accounts, as the login page lists them. */
	private void deviceAccounts(NetResponse request, NetResponse reply) {
		StringBuilder grid = new StringBuilder();
		for (Iterator it = deviceAccountList(request).iterator(); it.hasNext();) {
			String[] row = (String[]) it.next();
			for (int i = 0; i < row.length; i++)
				grid.append(row[i]).append('|');
			grid.append("\r\n");
		}
		reply.setString("Grid", grid.toString());
	}

	/** 208: adds an account to the device's list once its password checks out. */
	private void addAccount(NetResponse request, NetResponse reply) {
		String id = request.getString("account", "").trim();
		Account a = (Account) accounts.get(id);
		if (a == null || !a.password.equals(request.getString("password", ""))) {
			error(reply, -10, "账号或密码错误");
			return;
		}
		List rows = deviceAccountList(request);
		for (Iterator it = rows.iterator(); it.hasNext();) {
			if (((String[]) it.next())[0].equals(id))
				it.remove();
		}
		rows.add(new String[] {id, request.getString("accounttype", "ZJACCOUNT"), a.branch, "测试营业部", "0"});
		reply.setString("ErrorMessage", "添加账号成功");
	}

	private void login(NetResponse request, NetResponse reply) {
		Account a = (Account) accounts.get(request.getString("account", "").trim());
		if (a == null || !a.password.equals(request.getString("password", ""))) {
			error(reply, -10, "账号或密码错误");
			return;
		}
		String token = "TK" + a.id + "-" + ++lastToken;
		sessions.put(token, a);
		reply.setString("Token", token);
		reply.setString("fundaccount", a.fundAccount);
		reply.setString("usercode", a.id);
		reply.setString("username", a.name);
		reply.setString("khbranch", a.branch);
		reply.setString("BankMoney", "0|" + a.currency + "|0|" + a.currency + "|0|\u0003");
		grid(reply, HOLDER_HEADER, holders(a, null));
		reply.setString("ErrorMessage", "");
	}

	static List holders(Account a, Stock s) {
		List rows = new ArrayList();
		if (s == null || s.type >> 8 == 0x11)
			rows.add(new String[] {a.shHolder, "SHACCOUNT", "上海A股", a.name, "1"});
		if (s == null || s.type >> 8 == 0x12)
			rows.add(new String[] {a.szHolder, "SZACCOUNT", "深圳A股", a.name, "1"});
		return rows;
	}

	private void codeCheck(boolean buy, Account a, NetResponse request, NetResponse reply) {
		Stock s = stock(request, reply);
		if (s == null)
			return;
		Holding h = (Holding) a.holdings.get(s.code);
		long available = buy ? (a.cash - a.frozenCash) / s.price / 100 * 100 : h == null ? 0 : h.volume - h.frozen;
		// the order pages take every Grid line as an account: holder, holder type, available volume;
		// asked from row 0 (StartPos 0: TradeView, NewShareOrderPanel) the header row comes first
		StringBuilder accounts = new StringBuilder();
		if ("0".equals(request.getString("StartPos", request.getString("startpos", "")).trim()))
			append(accounts, new String[] {"股东代码", "账号类别", "可用数量"});
		for (Iterator it = holders(a, s).iterator(); it.hasNext();) {
			String[] holder = (String[]) it.next();
			append(accounts, new String[] {holder[0], holder[1], String.valueOf(available)});
		}
		reply.setString("Grid", accounts.toString());
		reply.setString("StockCode", s.code);
		reply.setString("StockName", s.name);
		reply.setString("Price", yuan(s.price));
		reply.setString("BankMoney", yuan(a.cash - a.frozenCash));
		reply.setString("BankVolume", String.valueOf(available));
		reply.setInt("AccountIndex", 0);
		reply.setInt("MaxCount", holders(a, s).size());
		reply.setString("Title", s.name);
		// (MaxCount counts the accounts; the header row, when asked for, is not one)
		reply.setString("buysell", book(s));
	}

	/**
	 * The order page's quote (RemarkCallback "buysell"): total volume, bid 1 price and volume,
	 * ask 1 price and volume, previous close, limit up and down, bids 2-5, asks 2-5, current
	 * volume, change; the book lies a cent apart around the last price.
	 */
	static String book(Stock s) {
		StringBuilder b = new StringBuilder();
		b.append(s.volume).append('|');
		b.append(yuan(s.price - 1)).append('|').append(s.volume / 1000).append('|');
		b.append(yuan(s.price + 1)).append('|').append(s.volume / 1000).append('|');
		b.append(yuan(s.prevClose)).append('|').append(yuan(s.prevClose * 11 / 10)).append('|').append(yuan(s.prevClose * 9 / 10)).append('|');
		for (int i = 2; i <= 5; i++)
			b.append(yuan(s.price - i)).append('|').append(s.volume / 1000 / i).append('|');
		for (int i = 2; i <= 5; i++)
			b.append(yuan(s.price + i)).append('|').append(s.volume / 1000 / i).append('|');
		b.append(s.ticks.isEmpty() ? 0 : ((long[]) s.ticks.get(s.ticks.size() - 1))[2]).append('|').append(percent(s)).append('|');
		return b.toString();
	}

	private void cash(Account a, NetResponse reply) {
		long value = a.cash + marketValue(a);
		List rows = new ArrayList();
		rows.add(new String[] {a.currency, yuan(a.cash), yuan(a.cash - a.frozenCash), yuan(a.frozenCash), yuan(value)});
		grid(reply, new String[] {"币种", "资金余额", "可用资金", "冻结资金", "总资产"}, rows);
		reply.setInt("CurrencyIndex", 0);
		reply.setInt("BalanceIndex", 1);
		reply.setInt("UsableIndex", 2);
		reply.setInt("AvailableIndex", 2);
		reply.setInt("KYIndex", 2);
		reply.setInt("ZJKYIndex", 2);
		reply.setInt("MaxCount", rows.size());
	}

	private long marketValue(Account a) {
		long value = 0;
		for (Iterator it = a.holdings.values().iterator(); it.hasNext();) {
			Holding h = (Holding) it.next();
			value += h.volume * listed(h.code).price;
		}
		return value;
	}

	/** a held code's Stock: a quoted stock or a fund traded on the exchange */
	private Stock listed(String code) {
		return (Stock) (stocks.containsKey(code) ? stocks.get(code) : exchangeFunds.get(code));
	}

	private void holdings(Account a, NetResponse reply) {
		List rows = new ArrayList();
		for (Iterator it = a.holdings.values().iterator(); it.hasNext();) {
			Holding h = (Holding) it.next();
			Stock s = listed(h.code);
			String[] holder = (String[]) holders(a, s).get(0);
			rows.add(new String[] {s.code, s.name, String.valueOf(h.volume), String.valueOf(h.volume - h.frozen),
					yuan(h.cost), yuan(s.price), yuan(h.volume * s.price), signed(h.volume * (s.price - h.cost)), holder[0], holder[1]});
		}
		grid(reply, new String[] {"证券代码", "证券名称", "股份余额", "可用股份", "成本价", "最新价", "市值", "浮动盈亏", "股东代码", "账号类别"}, rows);
		reply.setInt("StockCodeIndex", 0);
		reply.setInt("StockNameIndex", 1);
		reply.setInt("StockNumIndex", 2);
		reply.setInt("KYIndex", 3);
		reply.setInt("UsableIndex", 3);
		reply.setInt("PriceIndex", 5);
		reply.setInt("NewPriceIndex", 5);
		reply.setInt("YKIndex", 7);
		reply.setInt("AccountIndex", 8);
		reply.setInt("MarketIndex", 9);
		reply.setInt("MaxCount", rows.size());
	}

	/** 110: a limit order; it deals at once at the current price when it crosses it, else it waits. */
	private void order(Account a, NetResponse request, NetResponse reply) {
		Stock s = stock(request, reply);
		if (s == null)
			return;
		String direction = request.getString("Direction", "B").trim();
		boolean buy = direction.equalsIgnoreCase("B") || direction.equals("1") || direction.equals("0B");
		long price = cents(request.getString("Price", ""));
		long volume = request.getInt("Volume", 0);
		String[] type = priceType(s, request.getString("PriceType", "0").trim());
		if (type == null) {
			error(reply, -1, "委托方式无效");
			return;
		}
		if (!"0".equals(type[0]))
			price = s.price; // a market order: dealt at once at the current price
		if (price <= 0 || volume <= 0) {
			error(reply, -1, "委托价格或数量无效");
			return;
		}
		Holding h = (Holding) a.holdings.get(s.code);
		if (buy && (volume % 100 != 0)) {
			error(reply, -1, "买入数量必须为100股的整数倍");
			return;
		}
		if (buy && price * volume > a.cash - a.frozenCash) {
			error(reply, -1, "可用资金不足");
			return;
		}
		if (!buy && (h == null || volume > h.volume - h.frozen)) {
			error(reply, -1, "可用股份不足");
			return;
		}
		Order o = new Order();
		o.contact = ++lastContact;
		o.time = new SimpleDateFormat("HH:mm:ss").format(new Date());
		o.code = s.code;
		o.buy = buy;
		o.price = price;
		o.volume = volume;
		o.type = type[2];
		String[] holder = (String[]) holders(a, s).get(0);
		o.holder = request.getString("WTAccount", holder[0]);
		o.holderType = request.getString("WTAccountType", holder[1]);
		a.orders.add(o);
		if (buy ? price >= s.price : price <= s.price)
			deal(a, o, s.price);
		else if (buy)
			a.frozenCash += price * volume;
		else
			h.frozen += volume;
		reply.setString("ContactID", String.valueOf(o.contact));
		reply.setString("ErrorMessage", "委托成功，合同号：" + o.contact);
	}

	/**
	 * 41104: the orders of StockCode that the session's account placed today within begindate..enddate (yyyyMMdd, empty: any),
	 * as the K-line marks them (EntrustListPage 1965): yyyyMMddHHmm|1 buy, 2 sell, 3 cancelled|price|1 a real order|; none without a session.
	 */
	private void orderMarks(Account a, NetResponse request, NetResponse reply) {
		String code = request.getString("StockCode", "").trim();
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		String begin = request.getString("begindate", "").trim(), end = request.getString("enddate", "").trim();
		boolean inRange = (begin.length() != 8 || today.compareTo(begin) >= 0) && (end.length() != 8 || today.compareTo(end) <= 0);
		StringBuilder grid = new StringBuilder();
		int count = 0;
		for (Iterator it = a == null || !inRange ? Collections.EMPTY_LIST.iterator() : a.orders.iterator(); it.hasNext();) {
			Order o = (Order) it.next();
			if (!o.code.equals(code))
				continue;
			append(grid, new String[] {today + o.time.substring(0, 5).replace(":", ""), o.cancelled ? "3" : o.buy ? "1" : "2", yuan(o.price), "1"});
			count++;
		}
		reply.setString("Grid", grid.toString());
		reply.setInt("MaxCount", count);
	}

	/** The order type of this code that the stock's market takes (an empty code is a limit order), or null. */
	private String[] priceType(Stock s, String code) {
		String market = s.type >> 8 == 0x11 ? "SH" : "SZ";
		for (Iterator it = priceTypes.iterator(); it.hasNext();) {
			String[] type = (String[]) it.next();
			if (type[0].equals(code.length() == 0 ? "0" : code) && (type[1].equals("*") || type[1].equals(market)))
				return type;
		}
		return null;
	}

	private void deal(Account a, Order o, long price) {
		long volume = o.volume - o.dealt;
		Holding h = (Holding) a.holdings.get(o.code);
		if (o.buy) {
			a.cash -= price * volume;
			if (h == null) {
				h = new Holding();
				h.code = o.code;
				a.holdings.put(o.code, h);
			}
			h.cost = (h.cost * h.volume + price * volume) / (h.volume + volume);
			h.volume += volume;
		} else {
			a.cash += price * volume;
			h.volume -= volume;
			if (h.volume == 0)
				a.holdings.remove(o.code);
		}
		o.dealt += volume;
		a.deals.add(new Object[] {o, Long.valueOf(price), Long.valueOf(volume), new SimpleDateFormat("HH:mm:ss").format(new Date())});
	}

	private void orders(Account a, boolean openOnly, NetResponse reply) {
		List rows = new ArrayList();
		for (Iterator it = a.orders.iterator(); it.hasNext();) {
			Order o = (Order) it.next();
			boolean open = !o.cancelled && o.dealt < o.volume;
			if (openOnly && !open)
				continue;
			rows.add(new String[] {o.time, o.code, name(o.code), o.buy ? "买入" : "卖出", yuan(o.price), String.valueOf(o.volume),
					String.valueOf(o.dealt), String.valueOf(o.contact), o.cancelled ? "已撤" : open ? "未成交" : "已成交", o.holder, o.holderType, o.type});
		}
		grid(reply, ORDER_HEADER, rows);
		reply.setInt("DateIndex", 0);
		reply.setInt("StockCodeIndex", 1);
		reply.setInt("StockNameIndex", 2);
		reply.setInt("PriceIndex", 4);
		reply.setInt("ContactIndex", 7);
		reply.setInt("DrawIndex", 8);
		reply.setInt("AccountIndex", 9);
		reply.setInt("MarketIndex", 10);
		reply.setInt("MaxCount", rows.size());
	}

	private void deals(Account a, NetResponse reply) {
		List rows = new ArrayList();
		for (Iterator it = a.deals.iterator(); it.hasNext();) {
			Object[] d = (Object[]) it.next();
			Order o = (Order) d[0];
			long price = ((Long) d[1]).longValue(), volume = ((Long) d[2]).longValue();
			rows.add(new String[] {(String) d[3], o.code, ((Stock) stocks.get(o.code)).name, o.buy ? "买入" : "卖出",
					yuan(price), String.valueOf(volume), yuan(price * volume), String.valueOf(o.contact)});
		}
		grid(reply, DEAL_HEADER, rows);
		reply.setInt("DateIndex", 0);
		reply.setInt("StockCodeIndex", 1);
		reply.setInt("StockNameIndex", 2);
		reply.setInt("PriceIndex", 4);
		reply.setInt("ContactIndex", 7);
		reply.setInt("MaxCount", rows.size());
	}

	/** Signed board rights of the holder accounts: holder -> letters (w risk warning board, d delisting board). */
	final Map rights = new HashMap();

	/** 122: the holder accounts with their market and signed rights ("0" none); MaxCount counts the lines with the header. */
	private void holderRights(Account a, NetResponse reply) {
		List rows = new ArrayList();
		for (Iterator it = holders(a, null).iterator(); it.hasNext();) {
			String[] holder = (String[]) it.next();
			String signed = (String) rights.get(holder[0]);
			rows.add(new String[] {holder[2], holder[1], holder[0], signed == null || signed.length() == 0 ? "0" : signed});
		}
		grid(reply, new String[] {"市场名称", "市场", "股东代码", "权限"}, rows);
		reply.setInt("MarketNameIndex", 0);
		reply.setInt("MarketIndex", 1);
		reply.setInt("AccountIndex", 2);
		reply.setInt("RightsIndex", 3);
		reply.setInt("MaxCount", rows.size() + 1);
	}

	/** 564 signs, 565 cancels the board right STOCKKIND (SHR risk warning: w; SHD, SZD delisting: d) of WTACCOUNT. */
	private void signRights(boolean sign, NetResponse request, NetResponse reply) {
		String holder = request.getString("WTACCOUNT", "").trim();
		String letter = "SHR".equals(request.getString("STOCKKIND", "").trim()) ? "w" : "d";
		String signed = (String) rights.get(holder);
		signed = signed == null ? "" : signed.replace(letter, "");
		rights.put(holder, sign ? signed + letter : signed);
		reply.setString("ErrorMessage", sign ? "权限签署成功" : "权限解约成功");
	}

	/** 112: changes the trade (PASSWORDTYPE 1) or fund (2) password once the old one checks out. */
	private void changePassword(Account a, NetResponse request, NetResponse reply) {
		boolean fund = "2".equals(request.getString("PASSWORDTYPE", "1").trim());
		String old = request.getString("password", "");
		String next = request.getString("NewPassword", "");
		if (!old.equals(fund ? a.fundPassword : a.password)) {
			error(reply, -1, "原密码错误");
			return;
		}
		if (next.length() == 0) {
			error(reply, -1, "新密码不能为空");
			return;
		}
		if (fund)
			a.fundPassword = next;
		else
			a.password = next;
		reply.setString("ErrorMessage", "修改密码成功");
	}

	/** 115: the deals between BeginDate and EndDate (yyyyMMdd); the server keeps today's deals only. */
	private void historyDeals(Account a, NetResponse request, NetResponse reply) {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		String begin = request.getString("BeginDate", today).replace("-", "").trim();
		String end = request.getString("EndDate", today).replace("-", "").trim();
		if (begin.compareTo(today) <= 0 && end.compareTo(today) >= 0) {
			deals(a, reply);
			return;
		}
		grid(reply, DEAL_HEADER, new ArrayList());
		reply.setInt("MaxCount", 0);
	}

	private void cancel(Account a, NetResponse request, NetResponse reply) {
		String contact = request.getString("ContactID", "").trim();
		// the cancel list (TradeOrderPage 2105/2108) sends its row as ",holder,contact;" in
		// CommBatchEntrustInfo (Hsstring before the app is initialised)
		String batch = request.getString("CommBatchEntrustInfo", request.getString("Hsstring", "")).trim();
		if (contact.length() == 0 && batch.indexOf(';') > 0) {
			String[] entry = batch.substring(0, batch.indexOf(';')).split(",");
			contact = entry[entry.length - 1].trim();
		}
		for (Iterator it = a.orders.iterator(); it.hasNext();) {
			Order o = (Order) it.next();
			if (String.valueOf(o.contact).equals(contact) && !o.cancelled && o.dealt < o.volume) {
				o.cancelled = true;
				if (o.buy)
					a.frozenCash -= o.price * (o.volume - o.dealt);
				else
					((Holding) a.holdings.get(o.code)).frozen -= o.volume - o.dealt;
				reply.setString("ErrorMessage", "撤单成功，合同号：" + contact);
				return;
			}
		}
		error(reply, -1, "该委托不能撤单");
	}

	// ---- funds

	private void fundShares(Account a, NetResponse reply) {
		List rows = new ArrayList();
		for (Iterator it = a.fundShares.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			Fund f = (Fund) funds.get(e.getKey());
			long shares = ((Long) e.getValue()).longValue();
			Integer dividend = (Integer) a.fundDividends.get(f.code);
			rows.add(new String[] {f.code, f.name, yuan(shares), yuan(shares), nav(f.nav), yuan(shares * f.nav / 10000),
					f.companyName, f.companyCode, DIVIDEND_TYPES[dividend == null ? 0 : dividend.intValue()]});
		}
		// FundTradePage's pick lists (redeem, dividend, conversion) add every row: no header
		rowsGrid(reply, rows);
		reply.setInt("JJDMIndex", 0);
		reply.setInt("JJMCIndex", 1);
		reply.setInt("StockNumIndex", 2);
		reply.setInt("JJKYIndex", 3);
		reply.setInt("KYIndex", 3);
		reply.setInt("PriceIndex", 4);
		reply.setInt("FundCodeIndex", 0);
		reply.setInt("JJGSDMIndex", 7);
		reply.setInt("JJGSDM", 7);
		reply.setInt("CurrentSet", 8);
		reply.setInt("MaxCount", rows.size());
	}

	/** 154: the fund companies, one row each (the funds' companies), with their code and name. */
	private void fundCompanies(NetResponse reply) {
		Map companies = new LinkedHashMap();
		for (Iterator it = funds.values().iterator(); it.hasNext();) {
			Fund f = (Fund) it.next();
			companies.put(f.companyCode, new String[] {f.companyCode, f.companyName});
		}
		grid(reply, new String[] {"公司代码", "公司名称"}, new ArrayList(companies.values()));
		reply.setInt("JJGSDM", 0);
		reply.setInt("JJGSMC", 1);
		reply.setInt("MaxCount", companies.size());
	}

	private void fundList(NetResponse request, NetResponse reply) {
		String code = request.getString("FUNDCODE", "").trim();
		List rows = new ArrayList();
		for (Iterator it = funds.values().iterator(); it.hasNext();) {
			Fund f = (Fund) it.next();
			if (code.length() == 0 || f.code.equals(code))
				rows.add(new String[] {f.code, f.name, nav(f.nav), f.companyCode, f.companyName, f.risk, RISK_NAMES[Integer.parseInt(f.risk)]});
		}
		grid(reply, FUND_HEADER, rows);
		reply.setInt("JJGSDM", 3);
		reply.setInt("JJGSMC", 4);
		reply.setInt("RiskLevelNameIndex", 6);
		reply.setInt("JJDMIndex", 0);
		reply.setInt("JJMCIndex", 1);
		reply.setInt("PriceIndex", 2);
		reply.setInt("JJGSDMIndex", 3);
		reply.setInt("RiskLevelIndex", 5);
		reply.setInt("MaxCount", rows.size());
	}

	private Fund fund(NetResponse request, NetResponse reply) {
		Fund f = (Fund) funds.get(request.getString("FUNDCODE", "").trim());
		if (f == null)
			error(reply, -1, "无此基金");
		return f;
	}

	/** 139/144: buys fund shares for an amount in yuan (VOLUME) at the fund's net value. */
	private void fundBuy(Account a, NetResponse request, NetResponse reply) {
		Fund f = fund(request, reply);
		if (f == null)
			return;
		long amount = cents(request.getString("VOLUME", request.getString("MONEY", "")));
		if (amount <= 0 || amount > a.cash - a.frozenCash) {
			error(reply, -1, amount <= 0 ? "金额无效" : "可用资金不足");
			return;
		}
		a.cash -= amount;
		Long held = (Long) a.fundShares.get(f.code);
		a.fundShares.put(f.code, Long.valueOf((held == null ? 0 : held.longValue()) + amount * 10000 / f.nav));
		reply.setString("ErrorMessage", "委托成功，合同号：" + ++lastContact);
		reply.setString("ContactID", String.valueOf(lastContact));
		a.fundOrders.add(new String[] {new SimpleDateFormat("HH:mm:ss").format(new Date()), String.valueOf(lastContact), f.code, f.name, "买入", yuan(amount)});
	}

	/** 140: redeems shares (VOLUME) at the fund's net value. */
	private void fundRedeem(Account a, NetResponse request, NetResponse reply) {
		Fund f = fund(request, reply);
		if (f == null)
			return;
		long shares = cents(request.getString("VOLUME", request.getString("Price", "")));
		Long held = (Long) a.fundShares.get(f.code);
		if (shares <= 0 || held == null || shares > held.longValue()) {
			error(reply, -1, "可用份额不足");
			return;
		}
		a.fundShares.put(f.code, Long.valueOf(held.longValue() - shares));
		a.cash += shares * f.nav / 10000;
		reply.setString("ErrorMessage", "委托成功，合同号：" + ++lastContact);
		reply.setString("ContactID", String.valueOf(lastContact));
		a.fundOrders.add(new String[] {new SimpleDateFormat("HH:mm:ss").format(new Date()), String.valueOf(lastContact), f.code, f.name, "赎回", yuan(shares)});
	}

	/** 134: today's fund orders (当日委托; TradeOrderPage 2522, 4106 of the 现金宝 menu). */
	private void fundOrders(Account a, NetResponse reply) {
		grid(reply, new String[] {"委托时间", "合同号", "基金代码", "基金名称", "业务名称", "委托数量"}, a.fundOrders);
		reply.setInt("MaxCount", a.fundOrders.size());
	}

	/** 145: the fund's row (as 154) with the company columns and the cash usable for buying it. */
	private void fundQuote(Account a, NetResponse request, NetResponse reply) {
		fundList(request, reply);
		reply.setString("Usable", yuan(a.cash - a.frozenCash));
	}

	/** 666: the fund's row with the shares the account holds of it (StockNum). */
	private void fundHolding(Account a, NetResponse request, NetResponse reply) {
		fundQuote(a, request, reply);
		Long held = (Long) a.fundShares.get(request.getString("FUNDCODE", "").trim());
		reply.setString("StockNum", yuan(held == null ? 0 : held.longValue()));
	}

	/** 189: the account's risk assessment: level, level name and the date it is valid until. */
	private void riskAssessment(Account a, NetResponse reply) {
		List rows = new ArrayList();
		rows.add(new String[] {a.riskLevel, a.riskName, a.riskValid});
		grid(reply, new String[] {"风险等级", "风险等级名称", "有效日期"}, rows);
		reply.setInt("KHFXJBIndex", 0);
		reply.setInt("KHFXJBNameIndex", 1);
		reply.setString("valid_date", a.riskValid);
	}

	/** 142: the dividend choice (FHTYPE, an index into DIVIDEND_TYPES) for a fund the account holds. */
	private void fundDividend(Account a, NetResponse request, NetResponse reply) {
		Fund f = fund(request, reply);
		if (f == null)
			return;
		int type = request.getInt("FHTYPE", -1);
		if (!a.fundShares.containsKey(f.code) || type < 0 || type >= DIVIDEND_TYPES.length) {
			error(reply, -1, !a.fundShares.containsKey(f.code) ? "未持有该基金" : "分红方式无效");
			return;
		}
		a.fundDividends.put(f.code, Integer.valueOf(type));
		reply.setString("ErrorMessage", "分红方式已设为" + DIVIDEND_TYPES[type]);
	}

	/** 143: converts Volume shares of OFUNDCODE into IFUNDCODE at both funds' net values. */
	private void fundConvert(Account a, NetResponse request, NetResponse reply) {
		Fund out = (Fund) funds.get(request.getString("OFUNDCODE", "").trim());
		Fund in = (Fund) funds.get(request.getString("IFUNDCODE", "").trim());
		if (out == null || in == null || out == in) {
			error(reply, -1, "转换基金代码无效");
			return;
		}
		long shares = cents(request.getString("Volume", ""));
		Long held = (Long) a.fundShares.get(out.code);
		if (shares <= 0 || held == null || shares > held.longValue()) {
			error(reply, -1, "可转换份额不足");
			return;
		}
		a.fundShares.put(out.code, Long.valueOf(held.longValue() - shares));
		Long inHeld = (Long) a.fundShares.get(in.code);
		a.fundShares.put(in.code, Long.valueOf((inHeld == null ? 0 : inHeld.longValue()) + shares * out.nav / in.nav));
		reply.setString("ErrorMessage", "委托成功，合同号：" + ++lastContact);
		reply.setString("ContactID", String.valueOf(lastContact));
	}

	/** 153: opens a fund (TA) account at the company JJDJGSDM; JJTADM registers an existing one. */
	private void fundOpenAccount(Account a, NetResponse request, NetResponse reply) {
		String company = request.getString("JJDJGSDM", "").trim();
		String name = null;
		for (Iterator it = funds.values().iterator(); it.hasNext();) {
			Fund f = (Fund) it.next();
			if (f.companyCode.equals(company))
				name = f.companyName;
		}
		if (name == null) {
			error(reply, -1, "无此基金公司");
			return;
		}
		if (a.fundAccounts.containsKey(company)) {
			error(reply, -1, "已在" + name + "开户，基金账号：" + a.fundAccounts.get(company));
			return;
		}
		String ta = request.getString("JJTADM", "").trim();
		if (ta.length() == 0)
			ta = company + a.id;
		a.fundAccounts.put(company, ta);
		reply.setString("ErrorMessage", name + "开户成功，基金账号：" + ta);
	}

	/** 551 opens a fixed-investment plan (VOLUME yuan of FUNDCODE on day SENDDAY); 615 changes the plan SENDSN. */
	private void fixedInvestment(boolean open, Account a, NetResponse request, NetResponse reply) {
		Fund f = fund(request, reply);
		if (f == null)
			return;
		String[] plan = (String[]) a.plans.get(f.code);
		if (open ? plan != null : plan == null || !plan[0].equals(request.getString("SENDSN", "").trim())) {
			error(reply, -1, open ? "该基金已有定投计划，协议号：" + plan[0] : "无此定投计划");
			return;
		}
		long amount = cents(request.getString("VOLUME", ""));
		if (amount <= 0) {
			error(reply, -1, "投资金额无效");
			return;
		}
		String number = open ? String.valueOf(++lastContact) : plan[0];
		a.plans.put(f.code, new String[] {number, yuan(amount), request.getString("SENDDAY", ""), request.getString("ACTIONMODE", ""),
				request.getString("BEGINDATE", ""), request.getString("ENDDATE", "")});
		reply.setString("ErrorMessage", (open ? "定投开户成功" : "定投修改成功") + "，协议号：" + number + "，每期" + yuan(amount) + "元");
	}

	/**
	 * 553: the account's fixed-investment plans, one a row with the column indexes the plan list
	 * (TradeOrderPage 2607) reads and hands to the change page (FundDingTou 2605).
	 */
	private void investmentPlans(Account a, NetResponse reply) {
		List rows = new ArrayList();
		for (Iterator it = a.plans.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			Fund f = (Fund) funds.get(e.getKey());
			String[] plan = (String[]) e.getValue();
			rows.add(new String[] {f.companyCode, f.code, f.name, plan[3], plan[2], plan[4], plan[5], "", plan[1], plan[0], plan[0],
					today(), "0", f.companyName, "正常"});
		}
		grid(reply, new String[] {"公司代码", "基金代码", "基金名称", "扣款方式", "扣款日", "开始日期", "结束日期", "投资用途", "每期金额",
				"协议号", "序号", "申请日期", "产品类型", "基金公司", "状态"}, rows);
		String[] names = {"jjgsdm", "FundCodeIndex", "JJMCIndex", "kgzqindex", "kgrqindex", "begindateindex", "enddateindex", "tzytindex",
				"tzjeindex", "SendSnIndex", "SnoIndex", "OrderDateIndex", "producttypeindex"};
		for (int i = 0; i < names.length; i++)
			reply.setInt(names[i], i);
		reply.setInt("MaxCount", rows.size());
	}

	/** 552: cancels the fixed-investment plan SENDSN of FUNDCODE (TradeOrderPage 2607's 销户); the plan list no longer shows it. */
	private void cancelPlan(Account a, NetResponse request, NetResponse reply) {
		Fund f = fund(request, reply);
		if (f == null)
			return;
		String[] plan = (String[]) a.plans.get(f.code);
		if (plan == null || !plan[0].equals(request.getString("SENDSN", "").trim())) {
			error(reply, -1, "无此定投计划");
			return;
		}
		a.plans.remove(f.code);
		reply.setString("ErrorMessage", f.name + "定投已销户，协议号：" + plan[0]);
	}

	/** 5216: the OTC products on offer (the funds), with their net value, end date and yield. */
	private void otcProducts(NetResponse reply) {
		List rows = new ArrayList();
		for (Iterator it = funds.values().iterator(); it.hasNext();) {
			Fund f = (Fund) it.next();
			rows.add(new String[] {f.code, f.name, nav(f.nav), "20991231", BigDecimal.valueOf(f.nav - 10000, 2).toPlainString() + "%"});
		}
		// OtcFundView's product pick list adds every row: no header
		rowsGrid(reply, rows);
		reply.setInt("JJDMIndex", 0);
		reply.setInt("JJMCIndex", 1);
		reply.setInt("PriceIndex", 2);
		reply.setInt("EndDateIndex", 3);
		reply.setInt("YieldIndex", 4);
		reply.setInt("MaxCount", rows.size());
	}

	/** 530: the account's cash management registrations. */
	private void cashPlans(Account a, NetResponse reply) {
		List rows = new ArrayList();
		for (Iterator it = a.cashPlans.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			Fund f = (Fund) funds.get(e.getKey());
			String[] plan = (String[]) e.getValue();
			rows.add(new String[] {f.code, f.name, f.companyCode, f.companyName, plan[0] + ("1".equals(plan[0]) ? "-享受" : "-不享受"), plan[1]});
		}
		grid(reply, new String[] {"产品代码", "产品名称", "公司代码", "公司名称", "触发状态", "触发金额"}, rows);
		reply.setInt("JJDMIndex", 0);
		reply.setInt("JJMCIndex", 1);
		reply.setInt("JJGSDM", 2);
		reply.setInt("JJGSMC", 3);
		reply.setInt("ServerFlagIndex", 4);
		reply.setInt("StockNumIndex", 5);
		// (FundBusinessView 4111-4115 read the same columns as ServiceFlagIndex and BalanceIndex)
		reply.setInt("ServiceFlagIndex", 4);
		reply.setInt("BalanceIndex", 5);
		reply.setInt("MaxCount", rows.size());
	}

	/** 533 registers FUNDCODE for cash management above BALANCE yuan, 531 changes it, 534 cancels it, 535 books a withdrawal. */
	private void cashPlan(int action, Account a, NetResponse request, NetResponse reply) {
		Fund f = fund(request, reply);
		if (f == null)
			return;
		boolean registered = a.cashPlans.containsKey(f.code);
		if (action == 533 ? registered : !registered) {
			error(reply, -1, action == 533 ? "该产品已登记" : "该产品未登记");
			return;
		}
		long balance = cents(request.getString("BALANCE", ""));
		if (action != 534 && balance <= 0) {
			error(reply, -1, "金额无效");
			return;
		}
		if (action == 534) {
			a.cashPlans.remove(f.code);
			reply.setString("ErrorMessage", f.name + "已取消登记");
		} else if (action == 535) {
			String serial = String.valueOf(++lastContact);
			a.cashWithdrawals.add(new String[] {serial, f.code, request.getString("DEALDATE", ""), yuan(balance), today()});
			reply.setString("ErrorMessage", "预约取款成功：" + request.getString("DEALDATE", "") + "取" + yuan(balance) + "元");
			reply.setString("ANSWERNO", serial);
		} else if (action == 532) {
			// 532 (FundBusinessView 4112 保留金额) changes the amount kept, the service flag stays
			a.cashPlans.put(f.code, new String[] {((String[]) a.cashPlans.get(f.code))[0], yuan(balance)});
			reply.setString("ErrorMessage", f.name + "保留金额已设为" + yuan(balance) + "元");
		} else {
			a.cashPlans.put(f.code, new String[] {request.getString("SERVICEFLAG", ""), yuan(balance)});
			reply.setString("ErrorMessage", f.name + (action == 533 ? "登记成功" : "修改成功") + "，触发金额" + yuan(balance) + "元");
		}
	}

	/** 536: the cash service withdrawals booked between BEGINDATE and ENDDATE (the day booked, yyyyMMdd). */
	private void cashWithdrawals(Account a, NetResponse request, NetResponse reply) {
		String begin = request.getString("BEGINDATE", "").trim(), end = request.getString("ENDDATE", "").trim();
		List rows = new ArrayList();
		for (Iterator it = a.cashWithdrawals.iterator(); it.hasNext();) {
			String[] w = (String[]) it.next();
			Fund f = (Fund) funds.get(w[1]);
			if ((begin.length() == 0 || w[4].compareTo(begin) >= 0) && (end.length() == 0 || w[4].compareTo(end) <= 0))
				rows.add(new String[] {w[0], f.companyName, f.companyCode, f.code, f.name, w[4], w[2], w[3]});
		}
		// FundBusinessView takes the header off only when rows follow it: none without rows
		if (!rows.isEmpty())
			grid(reply, new String[] {"流水号", "基金公司", "公司代码", "基金代码", "基金名称", "发生日期", "取款日期", "取款金额"}, rows);
		reply.setInt("SerialNoIndex", 0);
		reply.setInt("JJGSMC", 1);
		reply.setInt("JJGSDM", 2);
		reply.setInt("JJDMIndex", 3);
		reply.setInt("JJMCIndex", 4);
		reply.setInt("InitDateIndex", 5);
		reply.setInt("BalanceIndex", 7);
		reply.setInt("MaxCount", rows.size());
	}

	/**
	 * 570: the funds a cash management contract can be opened for (none open yet); 571: the open
	 * contracts. Columns named by the lower-case index fields FundBusinessView reads.
	 */
	private void cashContracts(boolean offered, Account a, NetResponse reply) {
		List rows = new ArrayList();
		for (Iterator it = funds.values().iterator(); it.hasNext();) {
			Fund f = (Fund) it.next();
			String[] c = (String[]) a.cashContracts.get(f.code);
			if (offered && c == null)
				rows.add(new String[] {f.companyCode, f.companyName, f.code, f.name, f.risk, "0"});
			else if (!offered && c != null)
				rows.add(new String[] {c[0], f.companyCode, f.companyName, f.code, f.name, c[2], c[3], "1".equals(c[1]) ? "暂停" : "正常"});
		}
		if (rows.isEmpty()) {
			// FundBusinessView takes the header off only when rows follow it: none without rows
		} else if (offered) {
			grid(reply, new String[] {"公司代码", "公司名称", "基金代码", "基金名称", "风险等级", "收费方式"}, rows);
			reply.setInt("jjfxdjindex", 4);
			reply.setInt("jjsffsindex", 5);
			reply.setInt("khqr", 1);
		} else {
			grid(reply, new String[] {"协议编号", "公司代码", "公司名称", "基金代码", "基金名称", "保留金额", "截止日期", "状态"}, rows);
			reply.setInt("xybhindex", 0);
			reply.setInt("balanceindex", 5);
			reply.setInt("dateindex", 6);
			reply.setInt("jjstateindex", 7);
		}
		int first = offered ? 0 : 1;
		reply.setInt("jjgsdm", first);
		reply.setInt("jjgsmcindex", first + 1);
		reply.setInt("jjdmindex", first + 2);
		reply.setInt("jjmcindex", first + 3);
		reply.setInt("MaxCount", rows.size());
	}

	/**
	 * 572 opens a contract for FUNDCODE (a year long, nothing kept yet, the SERVICEFLAG chosen); the
	 * others act on the contract ContactID: 574 keeps Balance yuan, 577 sets STATE (0 正常, 1 暂停),
	 * 573 ends it. 572's and 577's answers carry ErrorNo 1 with their message (the page shows a positive one).
	 */
	private void cashContract(int action, Account a, NetResponse request, NetResponse reply) {
		if (action == 572) {
			Fund f = fund(request, reply);
			if (f == null)
				return;
			if (a.cashContracts.containsKey(f.code)) {
				error(reply, -1, f.name + "已开通合约");
				return;
			}
			String id = String.valueOf(++lastContact);
			Calendar end = Calendar.getInstance();
			end.add(Calendar.YEAR, 1);
			a.cashContracts.put(f.code, new String[] {id, "0", "0.00", new SimpleDateFormat("yyyyMMdd").format(end.getTime()),
					request.getString("SERVICEFLAG", "")});
			reply.setInt("ErrorNo", 1);
			reply.setString("ErrorMessage", f.name + "合约开通成功，协议编号：" + id);
			return;
		}
		String id = request.getString("ContactID", "").trim();
		for (Iterator it = a.cashContracts.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			String[] c = (String[]) e.getValue();
			if (!c[0].equals(id))
				continue;
			String name = ((Fund) funds.get(e.getKey())).name;
			if (action == 573) {
				it.remove();
				reply.setString("ErrorMessage", name + "合约已注销，协议编号：" + id);
			} else if (action == 574) {
				long balance = cents(request.getString("Balance", ""));
				if (balance < 0) {
					error(reply, -1, "保留金额无效");
					return;
				}
				c[2] = yuan(balance);
				reply.setString("ErrorMessage", name + "保留金额已设为" + c[2] + "元");
			} else {
				c[1] = request.getString("STATE", "").trim();
				reply.setInt("ErrorNo", 1);
				reply.setString("ErrorMessage", name + "合约状态已设为" + ("1".equals(c[1]) ? "暂停" : "正常"));
			}
			return;
		}
		error(reply, -1, "无此合约");
	}

	/** 581: the withdrawals booked to the bank, with the lower-case index fields FundBusinessView 4108 reads. */
	private void bankWithdrawals(Account a, NetResponse reply) {
		// FundBusinessView takes the header off only when rows follow it: none without rows
		if (!a.bankWithdrawals.isEmpty())
			grid(reply, new String[] {"预约日期", "币种", "币种代码", "银行代码", "银行名称", "取款金额", "预约编号"}, a.bankWithdrawals);
		reply.setInt("dateindex", 0);
		reply.setInt("currencyindex", 1);
		reply.setInt("currencycodeindex", 2);
		reply.setInt("bankindex", 3);
		reply.setInt("balanceindex", 5);
		reply.setInt("xybhindex", 6);
		reply.setInt("MaxCount", a.bankWithdrawals.size());
	}

	/**
	 * 575 books a withdrawal of Balance yuan (at most the usable cash) to the bank BankIndent on
	 * DealDate; 576 cancels the booking with that bank, currency, amount and date. Answered with
	 * ErrorNo 1 and the message (FundBusinessView shows a positive ErrorNo's message).
	 */
	private void bankWithdrawal(boolean book, Account a, NetResponse request, NetResponse reply) {
		String bank = request.getString("BankIndent", "").trim(), currency = request.getString("MONEYTYPE", "").trim();
		String date = request.getString("DealDate", "").trim();
		long balance = cents(request.getString("Balance", ""));
		if (book) {
			if (!bank.equals(a.bankCode) || balance <= 0 || balance > a.cash - a.frozenCash) {
				error(reply, -1, !bank.equals(a.bankCode) ? "无此银行" : balance <= 0 ? "取款金额无效" : "可取金额不足");
				return;
			}
			String number = String.valueOf(++lastContact);
			a.bankWithdrawals.add(new String[] {date, a.currency, currency, bank, a.bankName, yuan(balance), number});
			reply.setInt("ErrorNo", 1);
			reply.setString("ErrorMessage", "预约取款成功：" + date + "取" + yuan(balance) + "元，预约编号：" + number);
			return;
		}
		for (Iterator it = a.bankWithdrawals.iterator(); it.hasNext();) {
			String[] w = (String[]) it.next();
			if (w[0].equals(date) && w[3].equals(bank) && w[2].equals(currency) && cents(w[5]) == balance) {
				it.remove();
				reply.setInt("ErrorNo", 1);
				reply.setString("ErrorMessage", "预约取款已撤销，预约编号：" + w[6]);
				return;
			}
		}
		error(reply, -1, "无此预约");
	}

	/** 537: cancels the booked withdrawal SERIALNO booked on INITDATE. */
	private void cancelCashWithdrawal(Account a, NetResponse request, NetResponse reply) {
		for (Iterator it = a.cashWithdrawals.iterator(); it.hasNext();) {
			String[] w = (String[]) it.next();
			if (w[0].equals(request.getString("SERIALNO", "").trim()) && w[4].equals(request.getString("INITDATE", "").trim())) {
				it.remove();
				reply.setString("ErrorMessage", "预约取款已取消，流水号：" + w[0]);
				return;
			}
		}
		error(reply, -1, "无此预约");
	}

	// ---- funds traded on the exchange (exfunds.txt)

	private long held(Account a, String code) {
		Holding h = (Holding) a.holdings.get(code);
		return h == null ? 0 : h.volume - h.frozen;
	}

	/** adds volume (negative: takes it) to the holding of code, bought at price when it grows */
	private void hold(Account a, String code, long volume, long price) {
		Holding h = (Holding) a.holdings.get(code);
		if (h == null) {
			h = new Holding();
			h.code = code;
			h.cost = price;
			a.holdings.put(code, h);
		}
		if (volume > 0)
			h.cost = (h.cost * h.volume + price * volume) / (h.volume + volume);
		h.volume += volume;
		if (h.volume == 0)
			a.holdings.remove(code);
	}

	/**
	 * 632 split / 633 merge of a graded LOF (StockCode the LOF, Volume its shares): a split turns
	 * Volume LOF shares into Volume/2 A and Volume/2 B shares, a merge the reverse.
	 */
	private void lofSplit(boolean split, Account a, NetResponse request, NetResponse reply) {
		String[] f = (String[]) exchangeFundRecords.get(request.getString("StockCode", "").trim());
		long volume = request.getInt("Volume", 0);
		if (f == null || !"lof".equals(f[10])) {
			error(reply, -1, "非分级LOF基金代码");
			return;
		}
		if (volume <= 0 || volume % 2 != 0) {
			error(reply, -1, (split ? "拆分" : "合并") + "份额须为2的整数倍");
			return;
		}
		if (split ? held(a, f[0]) < volume : held(a, f[11]) < volume / 2 || held(a, f[12]) < volume / 2) {
			error(reply, -1, "可用份额不足");
			return;
		}
		Stock lof = (Stock) exchangeFunds.get(f[0]), partA = (Stock) exchangeFunds.get(f[11]), partB = (Stock) exchangeFunds.get(f[12]);
		hold(a, lof.code, split ? -volume : volume, lof.price);
		hold(a, partA.code, split ? volume / 2 : -volume / 2, partA.price);
		hold(a, partB.code, split ? volume / 2 : -volume / 2, partB.price);
		String parts = partA.name + volume / 2 + "份、" + partB.name + volume / 2 + "份";
		reply.setString("ErrorMessage", split ? "拆分成功：" + lof.name + volume + "份拆为" + parts : "合并成功：" + parts + "合为" + lof.name + volume + "份");
	}

	/**
	 * 110 on a fund traded on the exchange (TradePanel 2119, FundTradeView 2651): Direction B
	 * subscribes Volume yuan at the fund's price, S redeems Volume shares into the usable cash.
	 */
	private void exchangeFundOrder(Account a, NetResponse request, NetResponse reply) {
		Stock s = (Stock) exchangeFunds.get(request.getString("StockCode", "").trim());
		boolean buy = !"S".equals(request.getString("Direction", "B").trim());
		long amount = cents(request.getString("Volume", ""));
		long volume = buy ? amount / s.price : request.getInt("Volume", 0);
		if (volume <= 0 || (buy ? amount > a.cash - a.frozenCash : volume > held(a, s.code))) {
			error(reply, -1, volume <= 0 ? "委托数量无效" : buy ? "可用资金不足" : "可赎回份额不足");
			return;
		}
		hold(a, s.code, buy ? volume : -volume, s.price);
		a.cash += buy ? -volume * s.price : volume * s.price;
		reply.setString("ErrorMessage", "委托成功，合同号：" + ++lastContact + "，" + s.name + (buy ? "申购" : "赎回") + volume + "份");
		reply.setString("ContactID", String.valueOf(lastContact));
	}

	/** 641 purchase / 642 redemption of a money fund by shares (Volume) at its price, paid from / into the usable cash. */
	private void moneyFund(boolean buy, Account a, NetResponse request, NetResponse reply) {
		String[] f = (String[]) exchangeFundRecords.get(request.getString("StockCode", "").trim());
		long volume = request.getInt("Volume", 0);
		if (f == null || !"money".equals(f[10])) {
			error(reply, -1, "非货币基金代码");
			return;
		}
		Stock s = (Stock) exchangeFunds.get(f[0]);
		if (volume <= 0 || (buy ? volume * s.price > a.cash - a.frozenCash : volume > held(a, s.code))) {
			error(reply, -1, buy ? "可用资金不足" : "可赎回份额不足");
			return;
		}
		hold(a, s.code, buy ? volume : -volume, s.price);
		a.cash += buy ? -volume * s.price : volume * s.price;
		reply.setString("ErrorMessage", s.name + (buy ? "申购" : "赎回") + volume + "份成功，金额" + yuan(volume * s.price) + "元");
	}

	// ---- bank transfers

	/**
	 * 176: the banks money moves with, in the columns the bank transfer page (BankTransferPage,
	 * futures 4701-4703) reads at fixed places (0 bank code, 1 bank, 2 currency code, 3 currency)
	 * and by index (fund account, usable, password flags); fault: it answered bank code, bank,
	 * currency, bank account without the indexes the page needs, so its lists stayed empty.
	 */
	private void banks(Account a, NetResponse reply) {
		List rows = new ArrayList();
		rows.add(new String[] {a.bankCode, a.bankName, "0", a.currency, a.fundAccount, yuan(a.cash - a.frozenCash), "235", a.bankAccount});
		grid(reply, new String[] {"银行代码", "银行名称", "币种代码", "币种", "资金账号", "可取金额", "密码标识", "银行账号"}, rows);
		reply.setInt("BankCodeIndex", 0);
		reply.setInt("BankIndex", 0);
		reply.setInt("BankNameIndex", 1);
		reply.setInt("CurrencyCodeIndex", 2);
		reply.setInt("CurrencyIndex", 3);
		reply.setInt("FundAccountIndex", 4);
		reply.setInt("AvailableIndex", 5);
		reply.setInt("PasswordIdentifyIndex", 6);
		reply.setString("BankMoney", yuan(a.cash - a.frozenCash));
	}

	/**
	 * 194/340: the accounts money can move between: currency, bank, fund account, the cash that can
	 * be taken out and which passwords each direction asks for (digits as the transfer pages read
	 * them: 1/2 out to the bank, 3/4 in from the bank, 5/6 balance; odd = bank, even = fund password).
	 */
	private void transferAccounts(Account a, NetResponse reply) {
		List rows = new ArrayList();
		rows.add(new String[] {a.currency, "0", a.bankCode, a.bankName, a.fundAccount, yuan(a.cash - a.frozenCash), "235", a.bankAccount});
		for (Iterator it = a.extraBanks.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			String[] bank = (String[]) e.getValue();
			rows.add(new String[] {a.currency, "0", bank[0], bank[1], (String) e.getKey(), yuan(((Long) a.extraCash.get(e.getKey())).longValue()), "235", ""});
		}
		grid(reply, new String[] {"币种", "币种代码", "银行代码", "银行名称", "资金账号", "可取金额", "密码标识", "银行账号"}, rows);
		reply.setInt("CurrencyIndex", 0);
		reply.setInt("CurrencyCodeIndex", 1);
		reply.setInt("BankIndex", 2);
		reply.setInt("BankCodeIndex", 2);
		reply.setInt("BankNameIndex", 3);
		reply.setInt("FundAccountIndex", 4);
		reply.setInt("UsableIndex", 5);
		reply.setInt("AvailableIndex", 5);
		reply.setInt("KYIndex", 5);
		reply.setInt("PasswordIdentifyIndex", 6);
		reply.setInt("MaxCount", rows.size());
		reply.setString("BankMoney", yuan(a.cash - a.frozenCash));
	}

	/** 344: moves BankVolume yuan from the fund account OUTFUNDACCOUNT to INFUNDACCOUNT of the same client. */
	private void fundAllocate(Account a, NetResponse request, NetResponse reply) {
		String out = request.getString("OUTFUNDACCOUNT", "").trim();
		String in = request.getString("INFUNDACCOUNT", "").trim();
		long amount = cents(request.getString("BankVolume", ""));
		boolean outMain = out.equals(a.fundAccount), inMain = in.equals(a.fundAccount);
		if ((!outMain && !a.extraCash.containsKey(out)) || (!inMain && !a.extraCash.containsKey(in)) || out.equals(in)) {
			error(reply, -1, "转出或转入资金账号无效");
			return;
		}
		long available = outMain ? a.cash - a.frozenCash : ((Long) a.extraCash.get(out)).longValue();
		if (amount <= 0 || amount > available) {
			error(reply, -1, amount <= 0 ? "调拨金额无效" : "可用资金不足");
			return;
		}
		if (outMain)
			a.cash -= amount;
		else
			a.extraCash.put(out, Long.valueOf(available - amount));
		if (inMain)
			a.cash += amount;
		else
			a.extraCash.put(in, Long.valueOf(((Long) a.extraCash.get(in)).longValue() + amount));
		a.transfers.add(new String[] {today(), "资金调拨 " + out + "→" + in, yuan(amount)});
		reply.setString("ErrorMessage", "资金调拨成功");
	}

	private void bankBalance(Account a, NetResponse request, NetResponse reply) {
		if (!a.bankPassword.equals(request.getString("BankPassword", ""))) {
			error(reply, -1, "银行密码错误");
			return;
		}
		List rows = new ArrayList();
		rows.add(new String[] {a.bankName, a.currency, yuan(a.bankBalance)});
		grid(reply, new String[] {"银行名称", "币种", "银行余额"}, rows);
		reply.setInt("BankNameIndex", 0);
		reply.setInt("CurrencyIndex", 1);
		reply.setInt("BalanceIndex", 2);
		reply.setString("ErrorMessage", "银行余额：" + yuan(a.bankBalance) + "元");
	}

	/** 126/425: BankDirection 0 moves BankVolume yuan from the bank in, 1 moves it out to the bank. */
	private void transfer(Account a, NetResponse request, NetResponse reply) {
		boolean toBank = "1".equals(request.getString("BankDirection", "0").trim());
		long amount = cents(request.getString("BankVolume", ""));
		String password = toBank ? request.getString("FetchPassword", "") : request.getString("BankPassword", "");
		if (!(toBank ? a.fundPassword : a.bankPassword).equals(password)) {
			error(reply, -1, toBank ? "资金密码错误" : "银行密码错误");
			return;
		}
		if (amount <= 0 || amount > (toBank ? a.cash - a.frozenCash : a.bankBalance)) {
			error(reply, -1, amount <= 0 ? "转账金额无效" : "余额不足");
			return;
		}
		a.cash += toBank ? -amount : amount;
		a.bankBalance += toBank ? amount : -amount;
		a.transfers.add(new String[] {today(), toBank ? "证券转银行" : "银行转证券", yuan(amount)});
		reply.setString("ErrorMessage", "转账成功");
	}

	// ---- new share subscription and three-board declarations

	/** the name of a quoted stock, a three-board stock or a new share */
	String name(String code) {
		Stock s = (Stock) (stocks.containsKey(code) ? stocks.get(code) : boardStocks.get(code));
		return s != null ? s.name : ((NewShare) newShares.get(code)).name;
	}

	/** 150 for a subscription code: its name and issue price, and per holder account the shares it may subscribe. */
	private void newShareCheck(NewShare n, Account a, NetResponse reply) {
		boolean sh = n.code.startsWith("7");
		long usable = Math.min(n.limit, (a.cash - a.frozenCash) / n.price / n.unit * n.unit);
		List rows = new ArrayList();
		rows.add(new String[] {sh ? a.shHolder : a.szHolder, sh ? "SHACCOUNT" : "SZACCOUNT", String.valueOf(usable)});
		grid(reply, new String[] {"股东代码", "账号类别", "可申购数量"}, rows);
		reply.setInt("MaxCount", rows.size());
		reply.setString("NewShares", "1");
		reply.setString("StockCode", n.code);
		reply.setString("Title", n.name);
		reply.setString("Price", yuan(n.price));
		reply.setString("AvailableAmt", String.valueOf(n.limit));
		reply.setString("LowAmountIndex", String.valueOf(n.unit));
		reply.setString("BankMoney", yuan(a.cash - a.frozenCash));
	}

	/** 5014: the new shares open today (or the one asked for): name, code, price, unit, limit. */
	private void newShareList(NetResponse request, NetResponse reply) {
		String code = request.getString("StockCode", "").trim();
		List rows = new ArrayList();
		for (Iterator it = newShares.values().iterator(); it.hasNext();) {
			NewShare n = (NewShare) it.next();
			if (code.length() == 0 || n.code.equals(code))
				rows.add(new String[] {n.name, n.code, yuan(n.price), String.valueOf(n.unit), String.valueOf(n.limit)});
		}
		grid(reply, new String[] {"证券名称", "申购代码", "发行价格", "申购单位", "申购上限"}, rows);
		reply.setInt("StockNameIndex", 0);
		reply.setInt("StockCodeIndex", 1);
		reply.setInt("MaxCount", rows.size());
	}

	/** 110 for a subscription code: a whole number of units up to the limit, paid at the issue price; it waits for the draw. */
	private void subscribe(NewShare n, Account a, NetResponse request, NetResponse reply) {
		long volume = request.getInt("Volume", 0);
		if (volume <= 0 || volume % n.unit != 0 || volume > n.limit) {
			error(reply, -1, "申购数量必须为" + n.unit + "的整数倍，且不超过" + n.limit);
			return;
		}
		if (n.price * volume > a.cash - a.frozenCash) {
			error(reply, -1, "可用资金不足");
			return;
		}
		Order o = new Order();
		o.contact = ++lastContact;
		o.time = new SimpleDateFormat("HH:mm:ss").format(new Date());
		o.code = n.code;
		o.buy = true;
		o.price = n.price;
		o.volume = volume;
		o.holder = request.getString("WTAccount", n.code.startsWith("7") ? a.shHolder : a.szHolder);
		o.holderType = request.getString("WTAccountType", n.code.startsWith("7") ? "SHACCOUNT" : "SZACCOUNT");
		a.orders.add(o);
		a.frozenCash += n.price * volume;
		reply.setString("ContactID", String.valueOf(o.contact));
		reply.setString("ErrorMessage", "申购成功，合同号：" + o.contact);
	}

	/**
	 * 178: a three-board declaration (PRICETYPE a intention, b fixed price, c confirmation with
	 * CONFERNO and OPPOSEATNO); it waits for its counterparty, the cash or shares frozen meanwhile.
	 */
	private void declare(Account a, NetResponse request, NetResponse reply) {
		Stock s = stock(request, reply);
		if (s == null)
			return;
		String type = request.getString("PRICETYPE", "").trim();
		boolean buy = request.getString("Direction", "B").trim().equalsIgnoreCase("B");
		long price = cents(request.getString("Price", ""));
		long volume = request.getInt("Volume", 0);
		Holding h = (Holding) a.holdings.get(s.code);
		if (price <= 0 || volume <= 0 || type.length() == 0) {
			error(reply, -1, "申报价格、数量或类型无效");
			return;
		}
		if (type.equals("c") && (request.getString("CONFERNO", "").trim().length() == 0 || request.getString("OPPOSEATNO", "").trim().length() == 0)) {
			error(reply, -1, "确认申报须填约定序号和对手席位");
			return;
		}
		if (buy ? price * volume > a.cash - a.frozenCash : h == null || volume > h.volume - h.frozen) {
			error(reply, -1, buy ? "可用资金不足" : "可用股份不足");
			return;
		}
		Order o = new Order();
		o.contact = ++lastContact;
		o.time = new SimpleDateFormat("HH:mm:ss").format(new Date());
		o.code = s.code;
		o.buy = buy;
		o.price = price;
		o.volume = volume;
		o.holder = request.getString("WTAccount", a.szHolder);
		o.holderType = request.getString("WTAccountType", "SZACCOUNT");
		a.orders.add(o);
		if (buy)
			a.frozenCash += price * volume;
		else
			h.frozen += volume;
		reply.setString("ContactID", String.valueOf(o.contact));
		reply.setString("ErrorMessage", "申报成功，合同号：" + o.contact);
	}

	// ---- info centre, green software, log upload, recommend to a friend

	/** uploaded logs (41040), newest last: "date|Version|text" */
	private final List uploadedLogs = new ArrayList();
	/** friends' numbers recommended to (41049, 48) */
	private final List recommended = new ArrayList();

	public synchronized List getUploadedLogs() {
		return new ArrayList(uploadedLogs);
	}

	static String cell(String[] f, int i) {
		return i < f.length ? f[i] : "";
	}

	/**
	 * An info request's HsString: "...menu_id=n..." = menu n; else its first line is the id (lines after it
	 * carry extras such as iphonekey=); empty = the info centre's columns (0).
	 */
	static String infoKey(String hs) {
		String[] lines = hs.split("\r\n");
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].startsWith("menu_id="))
				return lines[i].substring("menu_id=".length()).trim();
		}
		return lines.length == 0 || lines[0].trim().length() == 0 ? "0" : lines[0].trim();
	}

	/**
	 * An info item (a news.txt row with text): Grid its text, title, date, AccountList its source, MaxCount 1.
	 * A column: its rows from StartPos (1-based), Volume of them (else MaxCount, else all), as
	 * id|title|0|date|source| lines; MaxCount all its rows, Direction 1 (a list). An unknown id is refused.
	 */
	private void infoColumn(String id, NetResponse request, NetResponse reply) {
		List rows = new ArrayList();
		String[] item = null;
		try {
			for (Iterator it = read("news.txt").iterator(); it.hasNext();) {
				String[] f = (String[]) it.next();
				if (f[0].equals(id))
					item = f;
				else if (cell(f, 1).equals(id))
					rows.add(f);
			}
		} catch (IOException e) {
		}
		if (item != null && cell(item, 5).length() > 0) {
			reply.setString("Grid", cell(item, 5));
			reply.setString("title", cell(item, 2));
			reply.setString("date", cell(item, 3));
			reply.setString("AccountList", cell(item, 4));
			reply.setInt("MaxCount", 1);
			reply.setInt("Direction", 2);
			return;
		}
		if (item == null && rows.isEmpty()) {
			error(reply, -1, "该资讯栏目下没有资讯信息!");
			return;
		}
		int start = Math.max(1, request.getInt("StartPos", 1));
		int count = request.getInt("Volume", 0) > 0 ? request.getInt("Volume", 0) : request.getInt("MaxCount", 0);
		if (count <= 0)
			count = rows.size();
		StringBuilder text = new StringBuilder();
		for (int i = start - 1; i < rows.size() && i < start - 1 + count; i++) {
			String[] f = (String[]) rows.get(i);
			append(text, new String[] {f[0], cell(f, 2), "0", cell(f, 3), cell(f, 4)});
		}
		reply.setString("Grid", text.toString());
		reply.setInt("MaxCount", rows.size());
		reply.setInt("Direction", 1);
	}

	/**
	 * 82 with Title 0 (an entry of F10's 信息地雷 opened, InfoListView 1513): its text. A column answers the
	 * title line and text of each of its items; an item answers as infoColumn does.
	 */
	private void infoText(String id, NetResponse request, NetResponse reply) {
		StringBuilder text = new StringBuilder();
		try {
			for (Iterator it = read("news.txt").iterator(); it.hasNext();) {
				String[] f = (String[]) it.next();
				if (cell(f, 1).equals(id) && cell(f, 5).length() > 0)
					text.append(cell(f, 2)).append("\r\n").append(cell(f, 5)).append("\r\n");
			}
		} catch (IOException e) {
		}
		if (text.length() == 0) {
			infoColumn(id, request, reply);
			return;
		}
		reply.setString("Grid", text.toString());
		reply.setInt("MaxCount", 1);
		reply.setInt("Direction", 2);
	}

	/** 10124: the green software list of Direction (0 or 1) from StartPos, MaxCount rows, as software.txt rows. */
	private void software(NetResponse request, NetResponse reply) {
		List rows = new ArrayList();
		try {
			for (Iterator it = read("software.txt").iterator(); it.hasNext();) {
				String[] f = (String[]) it.next();
				if (f[0].equals(String.valueOf(request.getInt("Direction", 0))))
					rows.add(f);
			}
		} catch (IOException e) {
		}
		int start = Math.max(1, request.getInt("StartPos", 1));
		int count = request.getInt("MaxCount", 10);
		StringBuilder text = new StringBuilder();
		for (int i = start - 1; i < rows.size() && i < start - 1 + count; i++) {
			String[] f = (String[]) rows.get(i);
			String[] cells = new String[8];
			for (int c = 0; c < cells.length; c++)
				cells[c] = cell(f, c);
			append(text, cells);
		}
		reply.setString("Grid", text.toString());
		reply.setInt("MaxCount", rows.size());
	}

	/**
	 * 41035: the investment express menus (InfoListView 1150) from StartPos (1-based), maxcount of them, as
	 * express.txt rows name|menu_id|intro|type|custom_id|subscribed|lock; bmenu 1 (a menu list), MaxCount all
	 * the menus, ErrorNo the rows sent (the page's row count).
	 */
	private void expressMenus(NetResponse request, NetResponse reply) {
		if (request.getString("menu_id", "").trim().length() > 0) {
			expressItems(request.getString("menu_id", "").trim(), request, reply);
			return;
		}
		List rows = new ArrayList();
		try {
			rows = read("express.txt");
		} catch (IOException e) {
		}
		initExpress(rows);
		int start = Math.max(1, request.getInt("StartPos", 1));
		int count = request.getInt("maxcount", 0) > 0 ? request.getInt("maxcount", 0) : rows.size();
		StringBuilder text = new StringBuilder();
		int sent = 0;
		for (int i = start - 1; i < rows.size() && i < start - 1 + count; i++, sent++) {
			String[] f = (String[]) rows.get(i);
			append(text, new String[] {cell(f, 1), f[0], cell(f, 2), cell(f, 3), cell(f, 4),
					subscribedExpress.contains(f[0]) ? "1" : "0", cell(f, 6)});
		}
		if (sent == 0) {
			error(reply, -1, "没有投资快递栏目");
			return;
		}
		reply.setInt("bmenu", 1);
		reply.setString("Grid", text.toString());
		reply.setInt("MaxCount", rows.size());
		reply.setInt("ErrorNo", sent);
	}

	/**
	 * 41035 naming a menu_id: an express item (a news.txt row with text) gives its text as an info item
	 * does (Grid, title, date, AccountList); an express menu (news.txt rows whose parent it is) its items from
	 * StartPos, maxcount of them, as title|type|id|format|id|date||| lines (type 2: a text, format 0: no
	 * attachment); bmenu 0 (an item list), MaxCount all its items, ErrorNo the rows sent (0 with a message
	 * when none: the page's parse shows it, a negative ErrorNo would have it draw a menu row it has not).
	 */
	private void expressItems(String id, NetResponse request, NetResponse reply) {
		List rows = new ArrayList();
		try {
			for (Iterator it = read("news.txt").iterator(); it.hasNext();) {
				String[] f = (String[]) it.next();
				if (f[0].equals(id) && cell(f, 5).length() > 0) {
					reply.setString("Grid", cell(f, 5));
					reply.setString("title", cell(f, 2));
					reply.setString("date", cell(f, 3));
					reply.setString("AccountList", cell(f, 4));
					reply.setInt("MaxCount", 1);
					return;
				}
				if (cell(f, 1).equals(id))
					rows.add(f);
			}
		} catch (IOException e) {
		}
		int start = Math.max(1, request.getInt("StartPos", 1));
		int count = request.getInt("maxcount", 0) > 0 ? request.getInt("maxcount", 0) : rows.size();
		StringBuilder text = new StringBuilder();
		int sent = 0;
		for (int i = start - 1; i < rows.size() && i < start - 1 + count; i++, sent++) {
			String[] f = (String[]) rows.get(i);
			append(text, new String[] {cell(f, 2), "2", f[0], "0", f[0], cell(f, 3), "", ""});
		}
		if (sent == 0)
			reply.setString("ErrorMessage", "该栏目下没有资讯信息!");
		reply.setInt("bmenu", 0);
		reply.setString("Grid", text.toString());
		reply.setInt("MaxCount", rows.size());
		reply.setInt("ErrorNo", sent);
	}

	/** The investment express menus subscribed to (menu ids): express.txt's at first, then as 41033 changes them. */
	private Set subscribedExpress;

	private void initExpress(List rows) {
		if (subscribedExpress != null)
			return;
		subscribedExpress = new HashSet();
		for (Iterator it = rows.iterator(); it.hasNext();) {
			String[] f = (String[]) it.next();
			if ("1".equals(cell(f, 5)))
				subscribedExpress.add(f[0]);
		}
	}

	/** 41033: subscribes to the express menu menu_id, or cancels it when subscribed; a locked menu is refused. */
	private void subscribeExpress(NetResponse request, NetResponse reply) {
		String id = request.getString("menu_id", "");
		String[] menu = null;
		List rows = new ArrayList();
		try {
			rows = read("express.txt");
		} catch (IOException e) {
		}
		initExpress(rows);
		for (Iterator it = rows.iterator(); it.hasNext();) {
			String[] f = (String[]) it.next();
			if (f[0].equals(id))
				menu = f;
		}
		if (menu == null || !"0".equals(cell(menu, 6))) {
			error(reply, -1, "该栏目不能订阅或退订");
			return;
		}
		if (subscribedExpress.remove(id)) {
			reply.setString("ErrorMessage", "已退订“" + cell(menu, 1) + "”");
		} else {
			subscribedExpress.add(id);
			reply.setString("ErrorMessage", "已订阅“" + cell(menu, 1) + "”");
		}
	}

	/** 41040: keeps the uploaded log (Grid) with its Version and date. */
	private void uploadLog(NetResponse request, NetResponse reply) {
		String log = request.getString("Grid", "");
		if (log.length() == 0) {
			error(reply, -1, "日志为空");
			return;
		}
		uploadedLogs.add(request.getString("date", "") + "|" + request.getString("Version", "") + "|" + log);
		reply.setString("ErrorMessage", "日志上传成功");
	}

	/** 41049 (fdMobileCode) and 48 (StockCode): records the friend's number; an 11-digit mobile number only. */
	private void recommend(String phone, NetResponse reply) {
		if (!phone.matches("1\\d{10}")) {
			error(reply, -1, "好友手机号码不正确。");
			return;
		}
		recommended.add(phone);
		reply.setString("ErrorMessage", "已向好友" + phone + "发送推荐短信。");
	}

	// ---- futures

	/**
	 * 360: the contract's last price, the lots the usable cash opens (kyacount) and the account's
	 * positions in it (Grid: header, then contract, direction, lots, average price).
	 */
	private void futuresQuote(Account a, NetResponse request, NetResponse reply) {
		String[] c = (String[]) futures.get(request.getString("StockCode", "").trim());
		if (c == null) {
			error(reply, -206010, "无此合约");
			return;
		}
		long price = Long.parseLong(c[3]);
		reply.setString("StockCode", c[0]);
		reply.setString("StockName", c[1]);
		reply.setString("Price", yuan(price));
		reply.setInt("kyacount", (int) ((a.cash - a.frozenCash) / futuresMargin(c, price, 1)));
		List rows = new ArrayList();
		for (Iterator it = futuresPositions.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			String[] key = ((String) e.getKey()).split("\\|");
			long[] position = (long[]) e.getValue();
			if (key[0].equals(a.id) && key[1].equals(c[0]) && position[0] > 0)
				rows.add(new String[] {c[0], c[1], key[2].equals("0") ? "买入" : "卖出", String.valueOf(position[0]), yuan(position[1])});
		}
		grid(reply, new String[] {"合约代码", "合约名称", "买卖", "持仓", "开仓均价"}, rows);
		reply.setInt("MaxCount", rows.size());
	}

	static long futuresMargin(String[] c, long price, long lots) {
		return price * Long.parseLong(c[4]) * lots * Long.parseLong(c[5]) / 100;
	}

	/**
	 * 365: a limit order: Direction 0 buy / 1 sell, futures_direction 0 opens, 1 and 2 close the
	 * opposite side's lots. It deals at once at the last price when it crosses it; an opening
	 * holds its margin, a closing frees it.
	 */
	private void futuresOrder(Account a, NetResponse request, NetResponse reply) {
		String[] c = (String[]) futures.get(request.getString("StockCode", "").trim());
		if (c == null) {
			error(reply, -206010, "无此合约");
			return;
		}
		boolean buy = "0".equals(request.getString("Direction", "0").trim());
		boolean open = "0".equals(request.getString("futures_direction", "0").trim());
		long price = cents(request.getString("Price", ""));
		long lots = request.getInt("Volume", 0);
		long last = Long.parseLong(c[3]);
		if (price <= 0 || lots <= 0) {
			error(reply, -1, "委托价格或数量无效");
			return;
		}
		if (price > last * 11 / 10 || price < last * 9 / 10) {
			error(reply, -1, "委托价格超出涨跌停范围");
			return;
		}
		String key = a.id + "|" + c[0] + "|" + (buy == open ? "0" : "1");
		long[] position = (long[]) futuresPositions.get(key);
		if (open && futuresMargin(c, price, lots) > a.cash - a.frozenCash) {
			error(reply, -1, "可用资金不足");
			return;
		}
		if (!open && (position == null || position[0] < lots)) {
			error(reply, -1, "可平仓数量不足");
			return;
		}
		Order o = new Order();
		o.contact = ++lastContact;
		o.time = new SimpleDateFormat("HH:mm:ss").format(new Date());
		o.code = c[0];
		o.buy = buy;
		o.price = price;
		o.volume = lots;
		futuresOrders.add(new Object[] {a, o});
		if (buy ? price >= last : price <= last) {
			o.dealt = lots;
			if (open) {
				if (position == null)
					futuresPositions.put(key, position = new long[2]);
				position[1] = (position[1] * position[0] + last * lots) / (position[0] + lots);
				position[0] += lots;
				a.frozenCash += futuresMargin(c, last, lots);
			} else {
				position[0] -= lots;
				a.frozenCash -= Math.min(a.frozenCash, futuresMargin(c, position[1], lots));
				a.cash += (buy ? position[1] - last : last - position[1]) * Long.parseLong(c[4]) * lots;
			}
		}
		reply.setString("ContactID", String.valueOf(o.contact));
		reply.setString("ErrorMessage", "委托成功，合同号：" + o.contact);
	}

	/**
	 * 199: the three-board declarations on the market (the standing ones and the accounts' own open
	 * 178 declarations), of one type (YXMMLB: OB, OS, HB, HS; empty for all) and one code when asked.
	 */
	private void declarations(NetResponse request, NetResponse reply) {
		String type = request.getString("YXMMLB", "").trim();
		String code = request.getString("StockCode", "").trim();
		List all = new ArrayList(boardDeclarations);
		for (Iterator it = accounts.values().iterator(); it.hasNext();) {
			Account a = (Account) it.next();
			for (Iterator o = a.orders.iterator(); o.hasNext();) {
				Order order = (Order) o.next();
				if (boardStocks.containsKey(order.code) && !order.cancelled && order.dealt < order.volume)
					all.add(new String[] {order.code, order.buy ? "HB" : "HS", String.valueOf(order.price),
							String.valueOf(order.volume - order.dealt), String.valueOf(order.contact), SEAT});
			}
		}
		List rows = new ArrayList();
		for (Iterator it = all.iterator(); it.hasNext();) {
			String[] d = (String[]) it.next();
			if ((type.length() == 0 || type.equals(d[1])) && (code.length() == 0 || code.equals(d[0])))
				rows.add(new String[] {d[0], name(d[0]), d[1], yuan(Long.parseLong(d[2])), d[3], d[4], d[5]});
		}
		grid(reply, new String[] {"证券代码", "证券名称", "申报类别", "申报价格", "申报数量", "约定序号", "席位号"}, rows);
		reply.setInt("StockCodeIndex", 0);
		reply.setInt("StockNameIndex", 1);
		reply.setInt("PriceIndex", 3);
		reply.setInt("amountindex", 4);
		reply.setInt("contractnoindex", 5);
		reply.setInt("seatnoindex", 6);
		reply.setInt("MaxCount", rows.size());
	}

	// ---- securities lending (证券出借)

	/** 7007: the shares of the code the account may lend (Answerno): its usable holding. */
	private void lendable(Account a, NetResponse request, NetResponse reply) {
		Stock s = stock(request, reply);
		if (s == null)
			return;
		Holding h = (Holding) a.holdings.get(s.code);
		long usable = h == null ? 0 : h.volume - h.frozen;
		List rows = new ArrayList();
		rows.add(new String[] {s.code, s.name, String.valueOf(usable)});
		grid(reply, new String[] {"证券代码", "证券名称", "可出借数量"}, rows);
		reply.setInt("MaxCount", rows.size());
		reply.setString("Answerno", String.valueOf(usable));
	}

	/** 7005: lends Volume shares of the code out of the usable holding; they stay frozen while lent. */
	private void lend(Account a, NetResponse request, NetResponse reply) {
		Stock s = stock(request, reply);
		if (s == null)
			return;
		Holding h = (Holding) a.holdings.get(s.code);
		long volume = request.getInt("Volume", 0);
		if (volume <= 0 || h == null || volume > h.volume - h.frozen) {
			error(reply, -1, volume <= 0 ? "出借数量无效" : "可出借数量不足");
			return;
		}
		h.frozen += volume;
		lendings.add(new Object[] {a, s.code, Long.valueOf(volume), request.getString("TermCode", "")});
		reply.setString("ContactID", String.valueOf(++lastContact));
		reply.setString("ErrorMessage", "出借成功，合同号：" + lastContact);
	}

	// ---- credit (margin) account

	/** 406: the credit account's assets: usable cash (what a cash repay can pay), the financing debt, the collateral ratio. */
	private void creditAssets(Account a, NetResponse reply) {
		long debt = creditDebts.containsKey(a.id) ? ((Long) creditDebts.get(a.id)).longValue() : 0;
		long assets = a.cash;
		for (Iterator it = a.holdings.values().iterator(); it.hasNext();) {
			Holding h = (Holding) it.next();
			assets += h.volume * ((Stock) stocks.get(h.code)).price;
		}
		List rows = new ArrayList();
		rows.add(new String[] {"0", "人民币", yuan(a.cash - a.frozenCash), yuan(debt), "0.00", yuan(debt),
				debt == 0 ? "-" : BigDecimal.valueOf(assets * 10000 / debt, 2).toPlainString() + "%"});
		grid(reply, new String[] {"币种代码", "币种", "可用资金", "融资负债", "融资利息", "负债总额", "维持担保比例"}, rows);
		reply.setInt("MaxCount", rows.size());
		String[] names = {"moneytypeindex", "moneynameindex", "zjhkindex", "fzjeindex", "fzlxindex", "fzzjeindex", "dbblindex"};
		for (int i = 0; i < names.length; i++)
			reply.setInt(names[i], i);
		// the usable cash, which a refinancing reservation's fee is paid from (TradeView 4082/4086)
		reply.setInt("CreditBalanceIndex", 2);
	}

	/**
	 * 400: a credit order (EntrustPanel 4001-4006): a financed buy (CREDITTYPE 3, 融资买入) borrows
	 * its amount, the debt growing by it; the other types trade the credit account's own cash and
	 * shares as a stock order does.
	 */
	private void creditOrder(Account a, NetResponse request, NetResponse reply) {
		String type = request.getString("CREDITTYPE", "");
		String hs = request.getString("HsString", "");
		if (type.length() == 0 && hs.indexOf("CREDITTYPE=") >= 0)
			type = hs.substring(hs.indexOf("CREDITTYPE=") + 11).split("\r\n")[0];
		long lent = "3".equals(type.trim()) ? cents(request.getString("Price", "")) * request.getInt("Volume", 0) : 0;
		long debt = creditDebts.containsKey(a.id) ? ((Long) creditDebts.get(a.id)).longValue() : 0;
		a.cash += Math.max(0, lent);
		order(a, request, reply);
		if (reply.getInt("ErrorNo") < 0)
			a.cash -= Math.max(0, lent);
		else
			creditDebts.put(a.id, Long.valueOf(debt + Math.max(0, lent)));
	}

	/** 421: a cash repay (Volume in yuan) pays the financing debt from the usable cash, at most the debt. */
	private void cashRepay(Account a, NetResponse request, NetResponse reply) {
		long debt = creditDebts.containsKey(a.id) ? ((Long) creditDebts.get(a.id)).longValue() : 0;
		long amount = cents(request.getString("Volume", ""));
		if (amount <= 0 || amount > a.cash - a.frozenCash) {
			error(reply, -1, amount <= 0 ? "还款金额无效" : "可用资金不足");
			return;
		}
		long paid = Math.min(amount, debt);
		a.cash -= paid;
		creditDebts.put(a.id, Long.valueOf(debt - paid));
		reply.setString("ContactID", String.valueOf(++lastContact));
		reply.setString("ErrorMessage", "还款成功，实还金额：" + yuan(paid));
	}

	/** 422: 现券还券, Volume held shares of the code pay the shares owed, at most the debt. */
	private void shareRepay(Account a, NetResponse request, NetResponse reply) {
		Stock s = stock(request, reply);
		if (s == null)
			return;
		String key = a.id + "|" + s.code;
		long owed = creditShares.containsKey(key) ? ((Long) creditShares.get(key)).longValue() : 0;
		Holding h = (Holding) a.holdings.get(s.code);
		long volume = request.getInt("Volume", 0);
		if (volume <= 0 || owed == 0 || h == null || volume > h.volume - h.frozen) {
			error(reply, -1, volume <= 0 ? "还券数量无效" : owed == 0 ? "该证券无融券负债" : "可用股份不足");
			return;
		}
		long paid = Math.min(volume, owed);
		h.volume -= paid;
		if (h.volume == 0)
			a.holdings.remove(s.code);
		creditShares.put(key, Long.valueOf(owed - paid));
		reply.setString("ContactID", String.valueOf(++lastContact));
		reply.setString("ErrorMessage", "还券成功，实还数量：" + paid);
	}

	/**
	 * 7001: the refinancing pool's terms for the code (TradeView 4082/4086) or the rate query's
	 * code and term, when named (TradeOrderPage 4090), one row a term: its rates and the shares
	 * left, with the holder account type.
	 */
	private void refinanceTerms(NetResponse request, NetResponse reply) {
		Stock s = stock(request, reply);
		if (s == null)
			return;
		String term = request.getString("TermCode", "").trim();
		List rows = new ArrayList();
		for (Iterator it = refinancing.iterator(); it.hasNext();) {
			String[] r = (String[]) it.next();
			if (r[0].equals(s.code) && (term.length() == 0 || r[1].equals(term)))
				rows.add(new String[] {s.code, s.name, r[1], r[2], r[3], r[4], s.type >> 8 == 0x11 ? "SHACCOUNT" : "SZACCOUNT"});
		}
		grid(reply, new String[] {"证券代码", "证券名称", "期限", "占用费率", "使用费率", "可借数量", "账号类别"}, rows);
		reply.setInt("MaxCount", rows.size());
		reply.setInt("StockCodeIndex", 0);
		reply.setInt("StockNameIndex", 1);
		reply.setInt("StdRateIndex", 3);
		reply.setInt("RateIndex", 4);
		reply.setInt("MarketIndex", 6);
	}

	/** 7011: the shares left in the pool for the code and TermCode (Answerno), as a one-row grid. */
	private void refinanceLeft(NetResponse request, NetResponse reply) {
		Stock s = stock(request, reply);
		if (s == null)
			return;
		String term = request.getString("TermCode", "").trim();
		List rows = new ArrayList();
		for (Iterator it = refinancing.iterator(); it.hasNext();) {
			String[] r = (String[]) it.next();
			if (r[0].equals(s.code) && r[1].equals(term))
				rows.add(new String[] {s.code, s.name, r[1], r[4]});
		}
		grid(reply, new String[] {"证券代码", "证券名称", "期限", "可借数量"}, rows);
		reply.setInt("MaxCount", rows.size());
		reply.setString("Answerno", rows.isEmpty() ? "0" : ((String[]) rows.get(0))[3]);
	}

	/**
	 * 7003: a refinancing reservation (转融券预约申请) of Volume shares for TermCode days: the pool
	 * lends them for the term, the occupation fee (price x shares x rate x days / 360) is paid
	 * from the usable cash.
	 */
	private void reserve(Account a, NetResponse request, NetResponse reply) {
		Stock s = stock(request, reply);
		if (s == null)
			return;
		String term = request.getString("TermCode", "").trim();
		long volume = request.getInt("Volume", 0);
		String[] found = null;
		for (Iterator it = refinancing.iterator(); it.hasNext();) {
			String[] r = (String[]) it.next();
			if (r[0].equals(s.code) && r[1].equals(term))
				found = r;
		}
		if (found == null || volume <= 0 || volume % 100 != 0) {
			error(reply, -1, found == null ? "该证券无此期限的转融券" : "预约数量必须为100股的整数倍");
			return;
		}
		if (volume > Long.parseLong(found[4])) {
			error(reply, -1, "可借数量不足");
			return;
		}
		long fee = s.price * volume * cents(found[2]) / 10000 * Long.parseLong(term) / 360;
		if (fee > a.cash - a.frozenCash) {
			error(reply, -1, "可用资金不足");
			return;
		}
		a.cash -= fee;
		found[4] = String.valueOf(Long.parseLong(found[4]) - volume);
		reply.setString("ContactID", String.valueOf(++lastContact));
		reply.setString("ErrorMessage", "预约成功，合同号：" + lastContact + "，占用费：" + yuan(fee));
	}

	/** 440: a shareholder's vote (EntrustView 4060): Price names the proposal, Volume the opinion (1 for, 2 against, 3 abstain); one vote a proposal. */
	private void vote(Account a, NetResponse request, NetResponse reply) {
		Stock s = stock(request, reply);
		if (s == null)
			return;
		String proposal = request.getString("Price", "").trim();
		String opinion = request.getString("Volume", "").trim();
		String key = a.id + "|" + s.code + "|" + proposal;
		if (!a.holdings.containsKey(s.code)) {
			error(reply, -1, "非本公司股东，不能投票");
		} else if (cents(proposal) <= 0 || !(opinion.equals("1") || opinion.equals("2") || opinion.equals("3"))) {
			error(reply, -1, "议案编号或表决意见无效");
		} else if (votes.containsKey(key)) {
			error(reply, -1, "议案" + proposal + "已投票");
		} else {
			votes.put(key, opinion);
			reply.setString("ContactID", String.valueOf(++lastContact));
			reply.setString("ErrorMessage", "投票成功，合同号：" + lastContact);
		}
	}

	/**
	 * 461: the spare shares (余券) of the code the credit account may transfer out: its usable
	 * holding beyond the shares it owes, in BankLsh, with its holder accounts; 460 transfers Volume
	 * of them out of the credit account.
	 */
	private void spareShares(boolean transfer, Account a, NetResponse request, NetResponse reply) {
		Stock s = stock(request, reply);
		if (s == null)
			return;
		String key = a.id + "|" + s.code;
		long owed = creditShares.containsKey(key) ? ((Long) creditShares.get(key)).longValue() : 0;
		Holding h = (Holding) a.holdings.get(s.code);
		long spare = Math.max(0, h == null ? 0 : h.volume - h.frozen - owed);
		if (transfer) {
			long volume = request.getInt("Volume", 0);
			if (volume <= 0 || volume > spare) {
				error(reply, -1, volume <= 0 ? "划转数量无效" : "可划转数量不足");
				return;
			}
			h.volume -= volume;
			if (h.volume == 0)
				a.holdings.remove(s.code);
			reply.setString("ContactID", String.valueOf(++lastContact));
			reply.setString("ErrorMessage", "划转成功，合同号：" + lastContact);
			return;
		}
		StringBuilder accounts = new StringBuilder();
		append(accounts, new String[] {"股东代码", "账号类别", "可划数量"});
		for (Iterator it = holders(a, s).iterator(); it.hasNext();) {
			String[] holder = (String[]) it.next();
			append(accounts, new String[] {holder[0], holder[1], String.valueOf(spare)});
		}
		reply.setString("Grid", accounts.toString());
		reply.setInt("MaxCount", holders(a, s).size());
		reply.setString("StockCode", s.code);
		reply.setString("Title", s.name);
		reply.setString("BankLsh", String.valueOf(spare));
	}

	// ---- quote repo (报价回购)

	/** 380: the repo products (Grid with named column indexes), each with the cash usable to buy it. */
	private void repoList(Account a, NetResponse reply) {
		List rows = new ArrayList();
		for (Iterator it = repos.values().iterator(); it.hasNext();) {
			String[] r = (String[]) it.next();
			rows.add(new String[] {r[0], r[1], r[2], r[3], r[4], r[5], r[6], yuan(a.cash - a.frozenCash), "正常", r[7], "1", "SHACCOUNT"});
		}
		grid(reply, new String[] {"产品代码", "产品名称", "回购期限", "到期年收益率", "提前购回年收益率", "最低买入金额", "交易单位",
				"可用额度", "状态", "最高买入金额", "不提前终止", "账号类别"}, rows);
		reply.setInt("MaxCount", rows.size());
		String[] names = {"stockcodeindex", "stocknameindex", "hgqxindex", "dqnsylindex", "proghnsylindex", "zxmrjeindex", "jydwindex",
				"kyedindex", "statusindex", "jyzgjeindex", "nodrawfirstcolindex", "accounttypeindex"};
		for (int i = 0; i < names.length; i++)
			reply.setInt(names[i], i);
	}

	/** 382: buys the repo product for Volume yuan (from its least, in units, up to its most); the cash is lent until EndDate. */
	private void repoBuy(Account a, NetResponse request, NetResponse reply) {
		String[] r = (String[]) repos.get(request.getString("StockCode", "").trim());
		if (r == null) {
			error(reply, -206010, "无此产品");
			return;
		}
		long amount = cents(request.getString("Volume", ""));
		long least = Long.parseLong(r[5]) * 100, unit = Long.parseLong(r[6]) * 100, most = Long.parseLong(r[7]) * 100;
		if (amount < least || amount % unit != 0 || amount > most) {
			error(reply, -1, "委托金额须不少于" + r[5] + "元且为" + r[6] + "元的整数倍");
			return;
		}
		if (amount > a.cash - a.frozenCash) {
			error(reply, -1, "可用资金不足");
			return;
		}
		a.cash -= amount;
		repoOrders.add(new Object[] {a, r[0], Long.valueOf(amount), request.getString("EndDate", "")});
		reply.setString("ContactID", String.valueOf(++lastContact));
		reply.setString("ErrorMessage", "委托成功，合同号：" + lastContact);
	}

	// ---- encodings

	static void error(NetResponse reply, int errorNo, String message) {
		reply.setInt("ErrorNo", errorNo);
		reply.setString("ErrorMessage", message);
	}

	/** Grid: header and rows, each cell ended by '|', rows joined by \r\n; ErrorNo the rows with the header. */
	static void grid(NetResponse reply, String[] header, List rows) {
		List all = new ArrayList(rows);
		all.add(0, header);
		rowsGrid(reply, all);
	}

	/** Grid of the rows alone, for the pick lists that add every row they get (no header: the page takes none off); ErrorNo the rows. */
	static void rowsGrid(NetResponse reply, List rows) {
		StringBuilder text = new StringBuilder();
		for (Iterator it = rows.iterator(); it.hasNext();)
			append(text, (String[]) it.next());
		reply.setString("Grid", text.toString());
		reply.setInt("ErrorNo", rows.size());
	}

	static void append(StringBuilder text, String[] cells) {
		for (int i = 0; i < cells.length; i++)
			text.append(cells[i]).append('|');
		text.append("\r\n");
	}

	/** little-endian, length bytes */
	static void le(ByteArrayOutputStream out, long value, int length) {
		for (int i = 0; i < length; i++)
			out.write((int) (value >> i * 8) & 0xFF);
	}

	static String base64(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	static String yuan(long cents) {
		return BigDecimal.valueOf(cents, 2).toPlainString();
	}

	static String nav(long value) {
		return BigDecimal.valueOf(value, 4).toPlainString();
	}

	static String signed(long cents) {
		return (cents > 0 ? "+" : "") + yuan(cents);
	}

	static String percent(Stock s) {
		return BigDecimal.valueOf((s.price - s.prevClose) * 10000 / s.prevClose, 2).toPlainString() + "%";
	}

	/** yuan text to cents; 0 when it is not a number */
	static long cents(String text) {
		try {
			return new BigDecimal(text.trim()).movePointRight(2).longValue();
		} catch (Exception e) {
			return 0;
		}
	}

	static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}
}
