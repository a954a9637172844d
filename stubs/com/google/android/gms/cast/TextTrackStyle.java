// Plain stand-in for the Cast receiver framework (the TV's host), written for this project from its callers.
package com.google.android.gms.cast;

/** The project only logs the style a sender asks for, so the stand-in carries no fields. */
public class TextTrackStyle {
}
