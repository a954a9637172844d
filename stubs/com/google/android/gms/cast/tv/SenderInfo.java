// Plain stand-in for the Cast receiver framework (the TV's host), written for this project from its callers.
package com.google.android.gms.cast.tv;

public class SenderInfo {
    private final String senderId;
    private final String userAgent;
    private final CastLaunchRequest castLaunchRequest;

    public SenderInfo(String senderId, String userAgent, CastLaunchRequest castLaunchRequest) {
        this.senderId = senderId;
        this.userAgent = userAgent;
        this.castLaunchRequest = castLaunchRequest;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public CastLaunchRequest getCastLaunchRequest() {
        return castLaunchRequest;
    }
}
