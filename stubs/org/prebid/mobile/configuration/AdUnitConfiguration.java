// Stand-in for the Prebid Mobile SDK's AdUnitConfiguration: the configuration id and the sizes of the ad unit that a
// bid was made for.
package org.prebid.mobile.configuration;

import org.prebid.mobile.AdSize;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class AdUnitConfiguration {
    private final String configId;
    private final Set<AdSize> sizes;

    /** The sizes keep the order they are given in. */
    public AdUnitConfiguration(String configId, Set<AdSize> sizes) {
        this.configId = configId;
        this.sizes = Collections.unmodifiableSet(new LinkedHashSet<>(sizes));
    }

    public String getConfigId() {
        return configId;
    }

    public Set<AdSize> getSizes() {
        return sizes;
    }
}
