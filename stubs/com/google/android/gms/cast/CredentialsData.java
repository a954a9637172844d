// Plain stand-in for the Cast receiver framework (the TV's host), written for this project from its callers.
package com.google.android.gms.cast;

public class CredentialsData {
    private final String credentials;
    private final String credentialsType;

    public CredentialsData(String credentials, String credentialsType) {
        this.credentials = credentials;
        this.credentialsType = credentialsType;
    }

    public String getCredentials() {
        return credentials;
    }

    public String getCredentialsType() {
        return credentialsType;
    }
}
