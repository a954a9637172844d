/*
 * Chosen by ConfigManager.fetchConfigInfo; a missing or false flag yields INACTIVE.
 */
package tv.belsario.config.api;

/**
 * What the app's config says of the screen: ACTIVE when its data.isActive is true.
 */
public enum SDKMode {
    ACTIVE,
    INACTIVE
}
