/*
 * Immutable value pairing a user-agent string with a list of used dates; equality, hashing and the
 * string form are all computed from both fields.
 */
package unnamed;

import java.util.ArrayList;

public final class HeartBeatResult
{
    public final String userAgent;
    public final ArrayList usedDates;

    /**
     * Only userAgent is null-checked; the list reference is stored as given, so later changes to
     * that list show up in equals, hashCode and toString.
     */
    public HeartBeatResult(final String userAgent, final ArrayList usedDates) {
        if (userAgent == null) {
            throw new NullPointerException("Null userAgent");
        }
        this.userAgent = userAgent;
        this.usedDates = usedDates;
    }
    
    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof HeartBeatResult) {
            final HeartBeatResult heartBeatResult = (HeartBeatResult)o;
            return this.userAgent.equals(heartBeatResult.userAgent) && this.usedDates.equals(heartBeatResult.usedDates);
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        // Mixes the user-agent hash through a multiply before XOR-ing in the list hash, so objects
        // that are equal by equals hash alike.
        return this.usedDates.hashCode() ^ (this.userAgent.hashCode() ^ 0xF4243) * 1000003;
    }
    
    @Override
    public final String toString() {
        return "HeartBeatResult{userAgent=" + this.userAgent + ", usedDates=" + this.usedDates + "}";
    }
}
