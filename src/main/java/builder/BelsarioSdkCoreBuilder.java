/*
 * Creates a new, unconfigured BelsarioSdkCore on every call.
 */
package builder;

import androidx.annotation.NonNull;

import core.BelsarioSdkCore;

public class BelsarioSdkCoreBuilder {

    @NonNull
    public BelsarioSdkCore build() {
        return new BelsarioSdkCore();
    }
}
