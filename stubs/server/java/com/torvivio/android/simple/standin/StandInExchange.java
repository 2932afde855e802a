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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
			"合同号", "状态", "股东代码", "账号类别"};
	static final String[] DEAL_HEADER = {"成交时间", "证券代码", "证券名称", "买卖", "成交价格", "成交数量", "成交金额", "合同号"};
	static final String[] FUND_SHARE_HEADER = {"基金代码", "基金名称", "基金份额", "可用份额", "基金净值", "基金市值", "基金公司", "公司代码"};
	static final String[] FUND_HEADER = {"基金代码", "基金名称", "基金净值", "公司代码", "基金公司", "风险等级"};

	final Map stocks = new LinkedHashMap();
	final Map accounts = new LinkedHashMap();
	final Map funds = new LinkedHashMap();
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
	}

	static class Fund {
		String code, name, companyCode, companyName, risk;
		long nav;
	}

	public StandInExchange() throws IOException {
		for (Iterator it = read("stocks.txt").iterator(); it.hasNext();) {
			String[] f = (String[]) it.next();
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
			stocks.put(s.code, s);
		}
		for (Iterator it = read("ticks.txt").iterator(); it.hasNext();) {
			String[] f = (String[]) it.next();
			((Stock) stocks.get(f[0])).ticks.add(new long[] {Long.parseLong(f[1]), Long.parseLong(f[2]), Long.parseLong(f[3])});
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
		case 20190:
			// the quote menu (HqMenuView2.readResponse): code|parent|title|action| rows, as in tzt_defaultHqMenu.ini
			reply.setString("Grid", "01|0|沪深A股|01|\r\n02|0|自选股|02|\r\n");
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
		case 64:
			kline(request, reply);
			break;
		case 201:
		case 207:
			reply.setString("accounttype", "ZJACCOUNT|资金账号|0|0|0|\r\nKHBH|客户号|0|0|0|\r\n");
			reply.setString("Grid", "0001|测试营业部|0001|0|0|\r\n");
			break;
		case 100:
		case 101:
		case 104:
			login(request, reply);
			break;
		case 395:
			reply.setString("AnswerNo", "0");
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
		case 110: case 113: case 114: case 116: case 117: case 120: case 126: case 128: case 132:
		case 137: case 139: case 140: case 144: case 145: case 150: case 151: case 152: case 154:
		case 176: case 194: case 425: case 427:
			return true;
		}
		return false;
	}

	private void trade(int action, Account account, NetResponse request, NetResponse reply) {
		switch (action) {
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
		case 120:
			cancel(account, request, reply);
			break;
		case 132:
		case 137:
			fundShares(account, reply);
			break;
		case 145:
		case 154:
			fundList(request, reply);
			break;
		case 139:
		case 144:
			fundBuy(account, request, reply);
			break;
		case 140:
			fundRedeem(account, request, reply);
			break;
		case 176:
		case 194:
			banks(account, reply);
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
			if (action == 89 && wanted.length() > 0 ? wanted.indexOf(s.code) >= 0 : !isIndex(s))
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

	static long sortKey(Stock s, int column) {
		switch (column) {
		case 1:
			return s.price;
		case 2:
			return s.price - s.prevClose;
		case 4:
			return s.volume;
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
		for (Iterator it = stocks.values().iterator(); it.hasNext();) {
			Stock s = (Stock) it.next();
			if (key.length() > 0 && (s.code.startsWith(key) || s.name.indexOf(key) >= 0))
				rows.add(new String[] {s.code, s.name, String.valueOf(s.type)});
		}
		grid(reply, new String[] {"代码", "名称", "类型"}, rows);
		reply.setInt("MaxCount", rows.size());
	}

	private Stock stock(NetResponse request, NetResponse reply) {
		Stock s = (Stock) stocks.get(request.getString("StockCode", "").trim());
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

	/** 20109: BinData "name|base64(31-byte header)", Grid base64 of 12-byte minutes (price-low, average-low, volume). */
	private void trend(NetResponse request, NetResponse reply) {
		Stock s = stock(request, reply);
		if (s == null)
			return;
		List minutes = minutes(s);
		int start = Math.max(request.getInt("StartPos", 0), 0);
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		le(head, s.prevClose, 4);
		le(head, s.open, 4);
		head.write(2);
		head.write(2);
		le(head, s.low, 4);
		le(head, s.volume, 8);
		le(head, s.high, 4);
		head.write(0);
		le(head, s.prevClose * 100, 4);
		ByteArrayOutputStream grid = new ByteArrayOutputStream();
		for (int i = start; i < minutes.size(); i++) {
			long[] row = (long[]) minutes.get(i);
			le(grid, row[1] - s.low, 4);
			le(grid, row[2] - s.low, 4);
			le(grid, row[3], 4);
		}
		reply.setInt("StartPos", start);
		reply.setInt("MaxCount", minutes.size());
		reply.setString("BeginDate", "0930|1130|1300|1500|");
		reply.setString("BinData", s.name + "|" + base64(head.toByteArray()));
		reply.setString("Grid", base64(grid.toByteArray()));
		reply.setInt("ErrorNo", Math.max(minutes.size() - start, 0));
	}

	/** 64: daily bars up to today, derived from the stock's own prices; 24-byte rows (date, open, high, low, close, volume). */
	private void kline(NetResponse request, NetResponse reply) {
		Stock s = stock(request, reply);
		if (s == null)
			return;
		int count = Math.min(Math.max(request.getInt("MaxCount", 60), 1), 120);
		ByteArrayOutputStream grid = new ByteArrayOutputStream();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -(count - 1));
		long close = s.prevClose - s.prevClose * (count % 7) / 100;
		String begin = null, end = null;
		long high = 0;
		for (int i = 0; i < count; i++) {
			boolean last = i == count - 1;
			long open = last ? s.open : close;
			long next = last ? s.price : i == count - 2 ? s.prevClose : close + close * ((i * 7 + s.code.hashCode()) % 5 - 2) / 100;
			long barHigh = last ? s.high : Math.max(open, next) + close / 100;
			long barLow = last ? s.low : Math.min(open, next) - close / 100;
			String date = new SimpleDateFormat("yyyyMMdd").format(day.getTime());
			le(grid, Long.parseLong(date), 4);
			le(grid, open, 4);
			le(grid, barHigh, 4);
			le(grid, barLow, 4);
			le(grid, next, 4);
			le(grid, last ? s.volume : s.volume / 2 + i * 100, 4);
			high = Math.max(high, barHigh);
			begin = begin == null ? date : begin;
			end = date;
			close = next;
			day.add(Calendar.DAY_OF_MONTH, 1);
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

	// ---- trade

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
		grid(reply, HOLDER_HEADER, holders(a, s));
		Holding h = (Holding) a.holdings.get(s.code);
		long available = buy ? (a.cash - a.frozenCash) / s.price / 100 * 100 : h == null ? 0 : h.volume - h.frozen;
		reply.setString("StockCode", s.code);
		reply.setString("StockName", s.name);
		reply.setString("Price", yuan(s.price));
		reply.setString("BankMoney", yuan(a.cash - a.frozenCash));
		reply.setString("BankVolume", String.valueOf(available));
		reply.setInt("AccountIndex", 0);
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
	}

	private long marketValue(Account a) {
		long value = 0;
		for (Iterator it = a.holdings.values().iterator(); it.hasNext();) {
			Holding h = (Holding) it.next();
			value += h.volume * ((Stock) stocks.get(h.code)).price;
		}
		return value;
	}

	private void holdings(Account a, NetResponse reply) {
		List rows = new ArrayList();
		for (Iterator it = a.holdings.values().iterator(); it.hasNext();) {
			Holding h = (Holding) it.next();
			Stock s = (Stock) stocks.get(h.code);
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
			Stock s = (Stock) stocks.get(o.code);
			rows.add(new String[] {o.time, o.code, s.name, o.buy ? "买入" : "卖出", yuan(o.price), String.valueOf(o.volume),
					String.valueOf(o.dealt), String.valueOf(o.contact), o.cancelled ? "已撤" : open ? "未成交" : "已成交", o.holder, o.holderType});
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

	private void cancel(Account a, NetResponse request, NetResponse reply) {
		String contact = request.getString("ContactID", "").trim();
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
			rows.add(new String[] {f.code, f.name, yuan(shares), yuan(shares), nav(f.nav), yuan(shares * f.nav / 10000),
					f.companyName, f.companyCode});
		}
		grid(reply, FUND_SHARE_HEADER, rows);
		reply.setInt("JJDMIndex", 0);
		reply.setInt("JJMCIndex", 1);
		reply.setInt("StockNumIndex", 2);
		reply.setInt("JJKYIndex", 3);
		reply.setInt("KYIndex", 3);
		reply.setInt("PriceIndex", 4);
		reply.setInt("FundCodeIndex", 0);
		reply.setInt("JJGSDMIndex", 7);
		reply.setInt("MaxCount", rows.size());
	}

	private void fundList(NetResponse request, NetResponse reply) {
		String code = request.getString("FUNDCODE", "").trim();
		List rows = new ArrayList();
		for (Iterator it = funds.values().iterator(); it.hasNext();) {
			Fund f = (Fund) it.next();
			if (code.length() == 0 || f.code.equals(code))
				rows.add(new String[] {f.code, f.name, nav(f.nav), f.companyCode, f.companyName, f.risk});
		}
		grid(reply, FUND_HEADER, rows);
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
		long amount = cents(request.getString("VOLUME", ""));
		if (amount <= 0 || amount > a.cash - a.frozenCash) {
			error(reply, -1, amount <= 0 ? "金额无效" : "可用资金不足");
			return;
		}
		a.cash -= amount;
		Long held = (Long) a.fundShares.get(f.code);
		a.fundShares.put(f.code, Long.valueOf((held == null ? 0 : held.longValue()) + amount * 10000 / f.nav));
		reply.setString("ErrorMessage", "委托成功，合同号：" + ++lastContact);
		reply.setString("ContactID", String.valueOf(lastContact));
	}

	/** 140: redeems shares (VOLUME) at the fund's net value. */
	private void fundRedeem(Account a, NetResponse request, NetResponse reply) {
		Fund f = fund(request, reply);
		if (f == null)
			return;
		long shares = cents(request.getString("VOLUME", ""));
		Long held = (Long) a.fundShares.get(f.code);
		if (shares <= 0 || held == null || shares > held.longValue()) {
			error(reply, -1, "可用份额不足");
			return;
		}
		a.fundShares.put(f.code, Long.valueOf(held.longValue() - shares));
		a.cash += shares * f.nav / 10000;
		reply.setString("ErrorMessage", "委托成功，合同号：" + ++lastContact);
		reply.setString("ContactID", String.valueOf(lastContact));
	}

	// ---- bank transfers

	private void banks(Account a, NetResponse reply) {
		List rows = new ArrayList();
		rows.add(new String[] {a.bankCode, a.bankName, a.currency, a.bankAccount});
		grid(reply, new String[] {"银行代码", "银行名称", "币种", "银行账号"}, rows);
		reply.setInt("BankCodeIndex", 0);
		reply.setInt("BankIndex", 0);
		reply.setInt("BankNameIndex", 1);
		reply.setInt("CurrencyIndex", 2);
		reply.setString("BankMoney", yuan(a.cash - a.frozenCash));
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

	// ---- encodings

	static void error(NetResponse reply, int errorNo, String message) {
		reply.setInt("ErrorNo", errorNo);
		reply.setString("ErrorMessage", message);
	}

	/** Grid: header and rows, each cell ended by '|', rows joined by \r\n; ErrorNo the rows with the header. */
	static void grid(NetResponse reply, String[] header, List rows) {
		StringBuilder text = new StringBuilder();
		append(text, header);
		for (Iterator it = rows.iterator(); it.hasNext();)
			append(text, (String[]) it.next());
		reply.setString("Grid", text.toString());
		reply.setInt("ErrorNo", rows.size() + 1);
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
