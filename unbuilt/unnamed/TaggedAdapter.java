/*
 * One object implements four callback interfaces, and kind selects what invoke does. create
 * returns the stored target whatever the kind or registry.
 */
package unnamed;

public final class TaggedAdapter implements InstanceFactory, ListenerEvent, ListenerNotifier, ListenerAction {
    public final int kind;
    public final Object target;

    public TaggedAdapter(Object delegate, int streamId) {
        this.kind = streamId;
        this.target = delegate;
    }

    @Override
    public void invoke(Object response) {
        // invoke only casts response and calls getClass. A null response or one of the wrong
        // listener type throws; otherwise nothing happens.
        switch (this.kind) {
            case 2:
                ((ChangeListener) response).getClass();
                break;
            case 3:
                ((UpdateListener) response).getClass();
                break;
            default:
                ((StatusListener) response).getClass();
                break;
        }
    }

    @Override
    public Object create(ListenerRegistry registry) {
        int index = this.kind;
        return this.target;
    }

    /**
     * This overload stores value as target and kind from streamId.
     */
    public TaggedAdapter(Object delegate, Object value, long l, int streamId) {
        this.kind = streamId;
        this.target = value;
    }
}
