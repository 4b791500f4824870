/*
 * Mutable key compared and hashed by name, owner and target, with a constant null slot included in
 * both equals and hashCode.
 */
package unnamed;

import java.util.Arrays;

public final class RequestKey {
    public String name;
    public RequestOwner owner;
    public RequestTarget target;

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof RequestKey requestKey)) {
            return false;
        }
        // name and owner are dereferenced directly, so both must be set before equals runs; target
        // goes through FragmentUtil.equal.
        return this.name.equals(requestKey.name) && this.owner.equals(requestKey.owner) && FragmentUtil.equal(null, null) && FragmentUtil.equal(this.target, requestKey.target);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.name, this.owner, null, this.target});
    }
}
