package com.torvivio.android.simple.ui;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.base.QuoteGridView;

/**
 * Trade/query page whose setBusy override gates on login state and then dispatches one network
 * request chosen by formInfo.functionId.
 */
public class TradeOrderPage extends QuoteGridView {

	boolean autoSubmitEnabled;

	public String businessType = "";

	/**
	 * Checks the required logins, then builds and sends the request that
	 * belongs to the current function id.
	 */
	@Override
	public void setBusy(boolean busy) {
		NetLinkSession session = null;
		// The active row is reset on every call, including calls that end early at a login gate.
		AppController.activeRow = -1;
		// When config.skipLoginCheck is set, all three login gates and interceptNavigation are
		// bypassed and the request is built directly.
		if (!AppController.config.skipLoginCheck) {
			// interceptNavigation gets the first say; if it returns true the page neither
			// redirects to a login screen nor sends a request.
			if (ActivityUtil.interceptNavigation(formInfo.functionId, busy, ActivityUtil.getActivity(parentView)))
				return;
			// The three login gates are checked in a fixed order: account, then am, then quote.
			// Only the first unmet one redirects, so a function needing several logins gets them
			// one at a time across repeated calls.
			if (!AppController.accountLoggedIn
					&& AppController.requiresAccountLogin(formInfo.functionId,
							0)) {
				// The function id is stored as pending before navigating, so it can be resumed
				// once the login screen completes; the early return means no request and isLoading
				// is left untouched.
				AppController.setPendingFunction(formInfo.functionId);
				ActivityUtil.navigateTo(2050, null, null,
						ActivityUtil.getActivity(parentView));
				return;
			} else if (!AppController.amLoggedIn
					&& AppController.requiresAmLogin(formInfo.functionId)) {
				AppController.setPendingFunction(formInfo.functionId);
				ActivityUtil.navigateTo(4020, null, null,
						ActivityUtil.getActivity(parentView));
				return;
			} else if (!AppController.quoteLoaded
					&& AppController.requiresQuoteLogin(formInfo.functionId)) {
				AppController.setPendingFunction(formInfo.functionId);
				ActivityUtil.navigateTo(4691, null, null,
						ActivityUtil.getActivity(parentView));
				return;
			}
		}
		// The isLoading guard makes a second call a no-op while a request is in flight; id 2100
		// never sends anything from here, even after the login checks pass.
		if (isLoading || (formInfo.functionId == 2100))
			return;
		// Set before the switch so that every path past this point, including ids that build no
		// session, marks the page as loading.
		isLoading = true;
		// A requestState of 1 is reset to 0 before a new request is built; other values are kept
		// as they are.
		if (formInfo.requestState == 1)
			formInfo.requestState = 0;
		// Each function id maps to a request id; several ids share one request (for example 1071,
		// 2107 and 2146 all send 117). Where pendingRefresh is checked, it picks between two
		// request ids for the same function.
		switch (formInfo.functionId) {
		case 541:
			session = new NetLinkSession(541, 1, this);
			break;
		case 1071:
		case 2107:
			session = new NetLinkSession(117, 1, this);
			break;
		case 2105:
			if (!pendingRefresh)
				session = new NetLinkSession(152, 1, this);
			else
				session = new NetLinkSession(120, 1, this);
			break;
		case 2106:
			session = new NetLinkSession(116, 1, this);
			break;
		case 2108:
			if (!pendingRefresh)
				session = new NetLinkSession(113, 1, this);
			else
				session = new NetLinkSession(120, 1, this);
			break;
		case 2109:
			session = new NetLinkSession(114, 1, this);
			break;
		case 2120:
			session = new NetLinkSession(631, 1, this);
			break;
		case 2121:
			// prepareRequest runs before the session is constructed, so whatever it prepares is in
			// place when the request is built; ids without this call send without it.
			prepareRequest();
			session = new NetLinkSession(115, 1, this);
			break;
		case 2123:
			prepareRequest();
			session = new NetLinkSession(125, 1, this);
			break;
		case 2124:
			prepareRequest();
			session = new NetLinkSession(121, 1, this);
			break;
		case 2125:
			prepareRequest();
			session = new NetLinkSession(123, 1, this);
			break;
		case 2126:
			session = new NetLinkSession(122, 1, this);
			break;
		case 2132:
			session = new NetLinkSession(127, 1, this);
			break;
		case 2137:
			session = new NetLinkSession(341, 1, this);
			break;
		case 2139:
			if (pendingRefresh)
				session = new NetLinkSession(343, 1, this);
			else
				session = new NetLinkSession(194, 1, this);
			break;
		case 2141:
			session = new NetLinkSession(197, 1, this);
			break;
		case 2142:
			if (pendingRefresh)
				session = new NetLinkSession(195, 1, this);
			else
				session = new NetLinkSession(194, 1, this);
			break;
		case 2146:
			session = new NetLinkSession(117, 1, this);
			break;
		case 2153:
			prepareRequest();
			session = new NetLinkSession(630, 1, this);
			break;
		case 2154:
			prepareRequest();
			session = new NetLinkSession(511, 1, this);
			break;
		case 2155:
			prepareRequest();
			session = new NetLinkSession(651, 1, this);
			break;
		case 2515:
		case 2524:
		case 4160:
			session = new NetLinkSession(137, 1, this);
			break;
		case 2519:
		case 4156:
		case 4358:
		case 4616:
			if (!pendingRefresh)
				session = new NetLinkSession(157, 1, this);
			else
				session = new NetLinkSession(141, 1, this);
			break;
		case 2520:
		case 4158:
		case 4620:
			prepareRequest();
			session = new NetLinkSession(135, 1, this);
			break;
		case 2521:
		case 4157:
		case 4621:
			prepareRequest();
			session = new NetLinkSession(136, 1, this);
			break;
		case 2522:
		case 4155:
		case 4362:
		case 4619:
			if (!pendingRefresh)
				session = new NetLinkSession(134, 1, this);
			else
				session = new NetLinkSession(141, 1, this);
			break;
		case 2523:
			session = new NetLinkSession(639, 1, this);
			break;
		case 2525:
			// Before these requests are built, businessType is reloaded from the
			// PARAM_JIJIN_CHAXUNDAIMA config entry, so the value seen by the request reflects the
			// config at send time.
			businessType = DataUtils.takeConfigValue(
					"PARAM_JIJIN_CHAXUNDAIMA", false);
			session = new NetLinkSession(145, 1, this);
			break;
		case 2526:
		case 2530:
		case 4161:
			businessType = DataUtils.takeConfigValue(
					"PARAM_JIJIN_CHAXUNDAIMA", false);
			session = new NetLinkSession(154, 1, this);
			break;
		case 2528:
			session = new NetLinkSession(149, 1, this);
			break;
		case 2529:
			session = new NetLinkSession(189, 1, this);
			break;
		case 2533:
		case 4159:
		case 4361:
		case 4617:
			if (!pendingRefresh)
				session = new NetLinkSession(137, 1, this);
			else
				session = new NetLinkSession(141, 1, this);
			break;
		case 2534:
			session = new NetLinkSession(664, 1, this);
			break;
		case 2535:
			session = new NetLinkSession(665, 1, this);
			break;
		case 2602:
			session = new NetLinkSession(145, 1, this);
			break;
		case 2603:
			// autoSubmitEnabled is only ever set true here and is never cleared in this method, so
			// once 2603 has run the flag stays on for later calls.
			autoSubmitEnabled = true;
			session = new NetLinkSession(616, 1, this);
			break;
		case 2607:
			if (pendingRefresh)
				session = new NetLinkSession(552, 1, this);
			else
				session = new NetLinkSession(553, 1, this);
			break;
		case 2612:
			session = new NetLinkSession(620, 1, this);
			break;
		case 2613:
			session = new NetLinkSession(624, 1, this);
			break;
		case 2614:
			session = new NetLinkSession(625, 1, this);
			break;
		case 2622:
		case 4656:
			session = new NetLinkSession(635, 1, this);
			break;
		case 2623:
			prepareRequest();
			session = new NetLinkSession(636, 1, this);
			break;
		case 2624:
		case 2625:
		case 4654:
		case 4655:
			if (!pendingRefresh)
				session = new NetLinkSession(637, 1, this);
			else
				session = new NetLinkSession(638, 1, this);
			break;
		case 2626:
			session = new NetLinkSession(634, 1, this);
			break;
		case 2654:
		case 2656:
			// Channels 1600 and 1602 use a different request pair (593/592) than all other
			// channels (643/640); 3503, 3509 and 3512 branch on the same two channels.
			if (AppController.config.channelId != 1600
					&& AppController.config.channelId != 1602) {
				if (!pendingRefresh)
					session = new NetLinkSession(643, 1, this);
				else
					session = new NetLinkSession(640, 1, this);
			} else {
				if (!pendingRefresh)
					session = new NetLinkSession(593, 1, this);
				else
					session = new NetLinkSession(592, 1, this);
			}
			break;
		case 2655:
			prepareRequest();
			session = new NetLinkSession(652, 1, this);
			break;
		case 2670:
			session = new NetLinkSession(191, 1, this);
			break;
		case 3001:
		case 3002:
			if (!pendingRefresh)
				session = new NetLinkSession(179, 1, this);
			else
				session = new NetLinkSession(198, 1, this);
			break;
		case 3004:
			session = new NetLinkSession(199, 1, this);
			break;
		case 3013:
			session = new NetLinkSession(347, 1, this);
			break;
		case 3502:
		case 3507:
			// 3502 and 3507 share a case, but only 3502 with pendingRefresh sends 384; 3507 always
			// sends 388.
			if (formInfo.functionId == 3502 && pendingRefresh)
				session = new NetLinkSession(384, 1, this);
			else
				session = new NetLinkSession(388, 1, this);
			break;
		case 3503:
			if (!pendingRefresh) {
				session = new NetLinkSession(387, 1, this);
			} else {
				if (AppController.config.channelId != 1600
						&& AppController.config.channelId != 1602) {
					session = new NetLinkSession(383, 1, this);
				} else {
					session = new NetLinkSession(385, 1, this);
				}
			}
			break;
		case 3504:
			session = new NetLinkSession(650, 1, this);
			break;
		case 3505:
			prepareRequest();
			session = new NetLinkSession(389, 1, this);
			break;
		case 3508:
			session = new NetLinkSession(380, 1, this);
			break;
		case 3509:
			if (!pendingRefresh) {
				if (AppController.config.channelId != 1600
						&& AppController.config.channelId != 1602) {
					session = new NetLinkSession(393, 1, this);
				} else {
					session = new NetLinkSession(387, 1, this);
				}
			} else {
				session = new NetLinkSession(383, 1, this);
			}
			break;
		case 3510:
			if (pendingRefresh) {
				// This branch tests channels 2200/2201, not 1600/1602; 4383 uses the same pair.
				if (AppController.config.channelId != 2200
						&& AppController.config.channelId != 2201) {
					session = new NetLinkSession(383, 1, this);
				} else {
					session = new NetLinkSession(386, 1, this);
				}
			} else {
				session = new NetLinkSession(390, 1, this);
			}
			break;
		case 3511:
			if (pendingRefresh)
				session = new NetLinkSession(385, 1, this);
			else
				session = new NetLinkSession(391, 1, this);
			break;
		case 3512:
			if (pendingRefresh) {
				session = new NetLinkSession(385, 1, this);
			} else {
				if (AppController.config.channelId != 1600 && AppController.config.channelId != 1602) {
					session = new NetLinkSession(392, 1, this);
				} else {
					session = new NetLinkSession(388, 1, this);
				}
			}
			break;
		case 3516:
			session = new NetLinkSession(394, 1, this);
			break;
		case 3517:
			session = new NetLinkSession(372, 1, this);
			break;
		case 3518:
			session = new NetLinkSession(373, 1, this);
			break;
		case 3519:
			session = new NetLinkSession(374, 1, this);
			break;
		case 3521:
			if (!pendingRefresh)
				session = new NetLinkSession(390, 1, this);
			else
				session = new NetLinkSession(375, 1, this);
			break;
		case 3522:
			if (!pendingRefresh)
				session = new NetLinkSession(370, 1, this);
			else
				session = new NetLinkSession(384, 1, this);
			break;
		case 3523:
			if (!pendingRefresh)
				session = new NetLinkSession(371, 1, this);
			else
				session = new NetLinkSession(385, 1, this);
			break;
		case 4007:
		case 4010:
			if (!pendingRefresh)
				session = new NetLinkSession(404, 1, this, 1);
			else
				session = new NetLinkSession(401, 1, this, 1);
			break;
		case 4008:
			session = new NetLinkSession(402, 1, this, 1);
			break;
		case 4009:
			session = new NetLinkSession(403, 1, this, 1);
			break;
		case 4011:
			session = new NetLinkSession(405, 1, this, 1);
			break;
		case 4012:
		case 4059:
			session = new NetLinkSession(406, 1, this, 1);
			break;
		case 4013:
			session = new NetLinkSession(407, 1, this, 1);
			break;
		case 4014:
			session = new NetLinkSession(408, 1, this, 1);
			break;
		case 4018:
			session = new NetLinkSession(426, 1, this, 1);
			break;
		case 4028:
			// For 4028, pendingRefresh takes priority over the channel test. Only channels other
			// than 2100/2101 run prepareRequest before sending 420.
			if (pendingRefresh) {
				session = new NetLinkSession(431, 1, this, 1);
			} else if (AppController.config.channelId != 2100
					&& AppController.config.channelId != 2101) {
				prepareRequest();
				session = new NetLinkSession(420, 1, this, 1);
			} else {
				session = new NetLinkSession(413, 1, this, 1);
			}
			break;
		case 4029:
			prepareRequest();
			session = new NetLinkSession(433, 1, this, 1);
			break;
		case 4030:
			prepareRequest();
			session = new NetLinkSession(446, 1, this, 1);
			break;
		case 4031:
			prepareRequest();
			session = new NetLinkSession(411, 1, this, 1);
			break;
		case 4032:
			session = new NetLinkSession(437, 1, this, 1);
			break;
		case 4033:
			session = new NetLinkSession(407, 1, this, 1);
			break;
		case 4034:
			prepareRequest();
			session = new NetLinkSession(445, 1, this, 1);
			break;
		case 4035:
			session = new NetLinkSession(442, 1, this, 1);
			break;
		case 4036:
			session = new NetLinkSession(462, 1, this, 1);
			break;
		case 4037:
			session = new NetLinkSession(448, 1, this, 1);
			break;
		case 4038:
			session = new NetLinkSession(414, 1, this, 1);
			break;
		case 4039:
			prepareRequest();
			session = new NetLinkSession(412, 1, this, 1);
			break;
		case 4040:
			prepareRequest();
			session = new NetLinkSession(463, 1, this, 1);
			break;
		case 4050:
			if (pendingRefresh)
				session = new NetLinkSession(431, 1, this, 1);
			else
				session = new NetLinkSession(413, 1, this, 1);
			break;
		case 4051:
			session = new NetLinkSession(415, 1, this, 1);
			break;
		case 4052:
			session = new NetLinkSession(416, 1, this, 1);
			break;
		case 4053:
			session = new NetLinkSession(417, 1, this, 1);
			break;
		case 4054:
			session = new NetLinkSession(418, 1, this, 1);
			break;
		case 4055:
			prepareRequest();
			session = new NetLinkSession(419, 1, this, 1);
			break;
		case 4056:
			if (pendingRefresh) {
				session = new NetLinkSession(431, 1, this, 1);
			} else {
				prepareRequest();
				session = new NetLinkSession(420, 1, this, 1);
			}
			break;
		case 4057:
			prepareRequest();
			session = new NetLinkSession(434, 1, this, 1);
			break;
		case 4061:
			session = new NetLinkSession(454, 1, this, 1);
			break;
		case 4062:
			session = new NetLinkSession(455, 1, this, 1);
			break;
		case 4063:
			session = new NetLinkSession(456, 1, this, 1);
			break;
		case 4070:
			session = new NetLinkSession(469, 1, this);
			break;
		case 4071:
			session = new NetLinkSession(470, 1, this);
			break;
		case 4078:
			session = new NetLinkSession(441, 1, this, 1);
			break;
		case 4079:
			prepareRequest();
			session = new NetLinkSession(474, 1, this, 1);
			break;
		case 4080:
			prepareRequest();
			session = new NetLinkSession(475, 1, this, 1);
			break;
		case 4081:
			prepareRequest();
			session = new NetLinkSession(465, 1, this, 1);
			break;
		case 4084:
			session = new NetLinkSession(7000, 1, this, 1);
			break;
		case 4085:
			if (!pendingRefresh)
				session = new NetLinkSession(7004, 1, this, 1);
			else
				session = new NetLinkSession(7017, 1, this, 1);
			break;
		case 4087:
			session = new NetLinkSession(7008, 1, this, 1);
			break;
		case 4088:
			session = new NetLinkSession(7009, 1, this, 1);
			break;
		case 4090:
			session = new NetLinkSession(7001, 1, this, 1);
			break;
		case 4092:
			session = new NetLinkSession(7101, 1, this, 1);
			break;
		case 4093:
			prepareRequest();
			session = new NetLinkSession(7102, 1, this, 1);
			break;
		case 4094:
			prepareRequest();
			session = new NetLinkSession(7103, 1, this, 1);
			break;
		case 4095:
			if (!pendingRefresh)
				session = new NetLinkSession(7105, 1, this, 1);
			else
				session = new NetLinkSession(7106, 1, this, 1);
			break;
		case 4096:
			session = new NetLinkSession(7107, 1, this, 1);
			break;
		case 4102:
			session = new NetLinkSession(571, 1, this);
			break;
		case 4106:
			session = new NetLinkSession(134, 1, this);
			break;
		case 4113:
			session = new NetLinkSession(530, 1, this);
			break;
		case 4117:
			prepareRequest();
			session = new NetLinkSession(536, 1, this);
			break;
		case 4124:
		case 4126:
			if (!pendingRefresh)
				session = new NetLinkSession(356, 1, this);
			else
				session = new NetLinkSession(141, 1, this);
			break;
		case 4125:
			if (!pendingRefresh)
				session = new NetLinkSession(355, 1, this);
			else
				session = new NetLinkSession(141, 1, this);
			break;
		case 4127:
			session = new NetLinkSession(352, 1, this);
			break;
		case 4131:
			session = new NetLinkSession(353, 1, this);
			break;
		case 4132:
			session = new NetLinkSession(354, 1, this);
			break;
		case 4162:
			session = new NetLinkSession(10, 1, this);
			break;
		case 4254:
			if (!pendingRefresh)
				session = new NetLinkSession(522, 1, this);
			else
				session = new NetLinkSession(521, 1, this);
			break;
		case 4255:
			session = new NetLinkSession(668, 1, this);
			break;
		case 4260:
		case 4264:
			session = new NetLinkSession(670, 1, this);
			break;
		case 4262:
			session = new NetLinkSession(661, 1, this);
			break;
		case 20013:
			// For 20013 an extra session with request 5218 is created but not kept or finished
			// here. The case then falls through, so 20013 ends up sending request 671 exactly as
			// 4267 does.
			new NetLinkSession(5218, 1, this);
			// falls through to 4267
		case 4267:
			session = new NetLinkSession(671, 1, this);
			break;
		case 4268:
			session = new NetLinkSession(672, 1, this);
			break;
		case 4269:
			session = new NetLinkSession(673, 1, this);
			break;
		case 4352:
			session = new NetLinkSession(647, 1, this);
			break;
		case 4353:
			session = new NetLinkSession(648, 1, this);
			break;
		case 4363:
			session = new NetLinkSession(357, 1, this);
			break;
		case 4375:
			if (pendingRefresh)
				session = new NetLinkSession(537, 1, this);
			else
				session = new NetLinkSession(536, 1, this);
			break;
		case 4383:
			if (AppController.config.channelId != 2200
					&& AppController.config.channelId != 2201)
				session = new NetLinkSession(539, 1, this);
			else
				session = new NetLinkSession(530, 1, this);
			break;
		case 4384:
			session = new NetLinkSession(530, 1, this);
			break;
		case 4618:
			session = new NetLinkSession(674, 1, this);
			break;
		case 4622:
			session = new NetLinkSession(6016, 1, this);
			break;
		case 4623:
		case 4624:
			session = new NetLinkSession(6015, 1, this);
			break;
		case 4625:
			session = new NetLinkSession(6017, 1, this);
			break;
		case 4638:
			session = new NetLinkSession(5001, 1, this);
			break;
		case 4674:
			session = new NetLinkSession(604, 1, this);
			break;
		case 4677:
			session = new NetLinkSession(605, 1, this);
			break;
		case 4678:
			session = new NetLinkSession(606, 1, this);
			break;
		case 4679:
			session = new NetLinkSession(608, 1, this);
			break;
		case 4694:
			if (!pendingRefresh)
				session = new NetLinkSession(166, 1, this, 2);
			else
				session = new NetLinkSession(366, 1, this, 2);
			break;
		case 4695:
			session = new NetLinkSession(165, 1, this, 2);
			break;
		case 4696:
			session = new NetLinkSession(166, 1, this, 2);
			break;
		case 4697:
			session = new NetLinkSession(164, 1, this, 2);
			break;
		case 4698:
			session = new NetLinkSession(170, 1, this, 2);
			break;
		case 4699:
			prepareRequest();
			session = new NetLinkSession(368, 1, this, 2);
			break;
		case 4704:
			session = new NetLinkSession(163, 1, this, 2);
			break;
		case 10422:
			// This is the only request built with 0 instead of 1 as its second argument.
			session = new NetLinkSession(20271, 0, this);
			break;
		case 12335:
			session = new NetLinkSession(5016, 1, this);
			break;
		case 12336:
			session = new NetLinkSession(5014, 1, this, 0);
			break;
		case 12365:
			session = new NetLinkSession(7006, 1, this);
			break;
		case 12366:
			session = new NetLinkSession(5013, 1, this, 0);
			break;
		case 12384:
			prepareRequest();
			session = new NetLinkSession(349, 1, this);
			break;
		case 13450:
		case 13451:
			session = new NetLinkSession(677, 1, this);
			break;
		case 13452:
			if (!pendingRefresh)
				session = new NetLinkSession(678, 1, this);
			else
				session = new NetLinkSession(141, 1, this);
			break;
		case 20050:
			session = new NetLinkSession(5216, 1, this);
			break;
		case 20051:
		case 20052:
			if (!pendingRefresh)
				session = new NetLinkSession(5215, 1, this);
			else
				session = new NetLinkSession(5213, 1, this);
			break;
		case 20053:
			session = new NetLinkSession(5214, 1, this);
			break;
		default:
			break;
		}
		// Function ids with no case (the default branch) leave session null, so nothing is sent;
		// isLoading is still left true in that case because it was set before the switch.
		if (session != null) {
			// The busy flag passed to setBusy is stored on the session as its cancelled flag
			// before onFinish runs, so the caller's flag reaches the request unchanged.
			session.cancelled = busy;
			session.onFinish();
		}
	}
}
