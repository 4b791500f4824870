/*
 * Value holder for a set of rollout assignments; equality, hash and string form all come from that
 * set alone.
 */
package unnamed;

import java.util.HashSet;

public final class RolloutsState {
    /**
     * The constructor stores the caller's set as given, so later changes to that set show up in
     * equals and hashCode.
     */
    public final HashSet rolloutAssignments;

    public RolloutsState(HashSet set) {
        this.rolloutAssignments = set;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != this) {
            if (obj instanceof RolloutsState) {
                RolloutsState other = (RolloutsState) obj;
                return this.rolloutAssignments.equals(other.rolloutAssignments);
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Equal sets give equal hashes; an empty HashSet hashes to 0, so this returns 1000003.
        return this.rolloutAssignments.hashCode() ^ 1000003;
    }

    @Override
    public final String toString() {
        return "RolloutsState{rolloutAssignments=" + this.rolloutAssignments + "}";
    }
}
