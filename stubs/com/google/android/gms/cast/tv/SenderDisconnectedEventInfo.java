// Plain stand-in for the Cast receiver framework (the TV's host), written for this project from its callers.
package com.google.android.gms.cast.tv;

public class SenderDisconnectedEventInfo {
    private final SenderInfo senderInfo;
    private final int disconnectReason;

    public SenderDisconnectedEventInfo(SenderInfo senderInfo, int disconnectReason) {
        this.senderInfo = senderInfo;
        this.disconnectReason = disconnectReason;
    }

    public SenderInfo getSenderInfo() {
        return senderInfo;
    }

    public int getDisconnectReason() {
        return disconnectReason;
    }
}
