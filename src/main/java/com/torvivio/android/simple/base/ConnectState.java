/*
 * Five constants naming connection states, TConnectNone through TConnectReconn.
 */
package com.torvivio.android.simple.base;

public enum ConnectState {  
    TConnectNone,
    TConnectOpen,
    TConnectFail,
    TConnectCancel,
    TConnectReconn,
}
