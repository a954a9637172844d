/*
 * Is set on the player adapter through setAdStatusListener; onAdStart carries the ad's data as a
 * string.
 */
package tv.belsario.screen.api.adapter;

/**
 * Ad events a player adapter reports: a pod holds one or more ads, each with its quartiles.
 */
public interface IAdStatusListener {

    void onAdPodStart();

    void onAdStart(String adData);

    void onAdFirstQuartile();

    void onAdMidPoint();

    void onAdThirdQuartile();

    void onAdCompleted();

    void onAdPodEnd();
}
