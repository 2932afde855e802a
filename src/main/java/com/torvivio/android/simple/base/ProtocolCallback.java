/*
 * Declares callbacks for state, flags, new messages, busy status and ticks, plus building and
 * sending a packet for a NetLinkSession.
 */
package com.torvivio.android.simple.base;

import com.torvivio.android.simple.app.NetLinkSession;

public interface ProtocolCallback {
	void onStateChanged(int state, boolean active);
	void onPacketSent(String host, int port, NetLinkSession session);
	void onFlagsUpdated(boolean loginState, boolean loginDone, int mode);
	void sendPacket(NetLinkSession session);
	byte[] buildPacket(NetLinkSession session);
	void onNewMessage(String message);
	void setBusy(boolean busy);
	void onTick();
}
