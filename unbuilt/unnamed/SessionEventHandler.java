/*
 * Ignores the event and its payload and posts message 22 to the owner's dispatcher queue on every
 * call.
 */
package unnamed;

public final class SessionEventHandler implements SessionEventListener
{
    public final SessionOwner owner;

    public SessionEventHandler(final SessionOwner val) {
        this.owner = val;
    }

    @Override
    public final void onEvent(final SessionEvent event, final EventPayload payload) {
        ((EventDispatcher)this.owner.dispatcher).messageQueue.post(22);
    }
}
