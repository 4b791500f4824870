// Stand-in for the NAVER GFP SDK's AdContextInfo: the context that an ad was served in, as named values (e.g. the
// creative id under "crid"). An ad holds one; the project's code finds it in the ad by its type.
package com.naver.gfpsdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AdContextInfo {
    private final Map<String, String> values;

    public AdContextInfo(Map<String, String> values) {
        this.values = Collections.unmodifiableMap(new HashMap<>(values));
    }
}
