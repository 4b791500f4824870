package unnamed;

public final class LifecycleObserverWrapper {
    public LifecycleState currentState;
    public StateChangeObserver observer;

    /**
     * While the observer runs, the state is held at the lower of the old state and the target,
     * then set to the target.
     */
    public final void handleStateChange(StateOwner owner, LifecycleEvent event) {
        LifecycleState targetState = event.targetState();
        LifecycleState state = currentState;
        // Hold the lower of the two states while the observer is notified.
        currentState = targetState.compareTo(state) < 0 ? targetState : state;
        observer.onStateChanged(owner, event);
        currentState = targetState;
    }
}
