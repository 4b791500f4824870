/*
 * Value pairing a policy name with its raw config map; equals, hashCode and toString are all based
 * on both fields.
 */
package unnamed;

import java.util.Arrays;
import java.util.Map;

public final class PolicySelection {
    public final String policyName;
    public final Map rawConfigValue;

    /**
     * Both arguments are checked non-null before they are assigned, so equals and hashCode can
     * dereference the fields without null checks.
     */
    public PolicySelection(String policyName, Map rawConfigValue) {
        Preconditions.checkNotNull(policyName, "policyName");
        this.policyName = policyName;
        Preconditions.checkNotNull(rawConfigValue, "rawConfigValue");
        this.rawConfigValue = (Map)rawConfigValue;
    }

    @Override  // java.lang.Object
    public final boolean equals(Object obj) {
        if(!(obj instanceof PolicySelection)) {
            return false;
        }
        PolicySelection internalPolicySelection = (PolicySelection)obj;
        return this.policyName.equals(internalPolicySelection.policyName) && this.rawConfigValue.equals(internalPolicySelection.rawConfigValue);
    }

    @Override  // java.lang.Object
    public final int hashCode() {
        // Hashes the same two fields that equals compares, so equal selections produce equal hash
        // codes.
        return Arrays.hashCode(new Object[]{this.policyName, this.rawConfigValue});
    }

    @Override  // java.lang.Object
    public final String toString() {
        // The helper lists the name first and then the config map.
        ToStringHelper helper = JsonInputChecks.toStringHelper(this);
        helper.d(this.policyName, "policyName");
        helper.d(this.rawConfigValue, "rawConfigValue");
        return helper.toString();
    }
}
