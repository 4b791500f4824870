/*
 * Chooses by type whether classes are supported and how message info is looked up; the shared
 * INSTANCE uses type 0. With type 0, only classes assignable to d3 are supported, other classes
 * are rejected with IllegalArgumentException, and a failed lookup is rethrown as a
 * RuntimeException naming the class. Any other type supports nothing.
 */
package unnamed;

public final class MessageInfoFactoryImpl implements MessageInfoFactory {
    public static final MessageInfoFactoryImpl INSTANCE = new MessageInfoFactoryImpl(0);
    public final int type;

    @Override // unnamed.MessageInfoFactory
    public final MessageInfo messageInfoFor(Class cls) {
        switch (this.type) {
            case 0:
                if (com.explorestack.protobuf.d3.class.isAssignableFrom(cls)) {
                    try {
                        com.explorestack.protobuf.d3.b(cls.asSubclass(com.explorestack.protobuf.d3.class));
                        throw null;
                    } catch (Exception e) {
                        throw new RuntimeException("Unable to get message info for ".concat(cls.getName()), e);
                    }
                }
                throw new IllegalArgumentException("Unsupported message type: ".concat(cls.getName()));
            default:
                // Non-zero types report no support in isSupported, so a call here is treated as a
                // caller error.
                throw new IllegalStateException("This should never be called.");
        }
    }

    @Override // unnamed.MessageInfoFactory
    public final boolean isSupported(Class cls) {
        switch (this.type) {
            case 0:
                return com.explorestack.protobuf.d3.class.isAssignableFrom(cls);
            default:
                return false;
        }
    }

    public MessageInfoFactoryImpl(int type) {
        this.type = type;
    }
}
