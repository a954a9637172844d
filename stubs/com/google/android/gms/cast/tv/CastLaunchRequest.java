// Plain stand-in for the Cast receiver framework (the TV's host), written for this project from its callers.
package com.google.android.gms.cast.tv;

import com.google.android.gms.cast.CredentialsData;

public class CastLaunchRequest {
    private final CredentialsData credentialsData;

    public CastLaunchRequest(CredentialsData credentialsData) {
        this.credentialsData = credentialsData;
    }

    /** Null when the sender launched without credentials. */
    public CredentialsData getCredentialsData() {
        return credentialsData;
    }
}
