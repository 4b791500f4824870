/*
 * Abstract base for Kotlin property references that passes the receiver, owning class, name,
 * signature and flags unchanged to PropertyReference.
 */
package unnamed;

import kotlin.jvm.internal.PropertyReference;

public abstract class ReflectiveAccessor extends PropertyReference {
    public ReflectiveAccessor(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}
