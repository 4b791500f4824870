/*
 * Holds a Function1 factory, a shared MultiHelper of kind 26 and a static key named
 * "DefaultRequest". The static block builds that key from the class and, when it can be resolved,
 * the full type.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class RequestDefaults {
    public static final MultiHelper HELPER = new MultiHelper(26);
    public static final RequestKey KEY;
    public final Function1 factory;

    static {
        ClassRef classRef = TypeLookup.classOf(RequestDefaults.class);
        TypeRef typeRef = null;
        try {
            typeRef = TypeLookup.typeOf(RequestDefaults.class);
        } catch (Throwable th) {
            // The full type is optional; the class alone is enough for the key.
        }
        KEY = new RequestKey("DefaultRequest", new RequestTypeInfo(classRef, typeRef));
    }

    public RequestDefaults(Function1 function1) {
        this.factory = function1;
    }
}
