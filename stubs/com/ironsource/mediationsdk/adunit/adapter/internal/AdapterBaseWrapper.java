// Stand-in for the ironSource SDK's AdapterBaseWrapper: wraps a network adapter for the mediation; it hands out the
// adapter's base interface (the object through which the project's code reaches the adapter).
package com.ironsource.mediationsdk.adunit.adapter.internal;

public class AdapterBaseWrapper {
    private final Object adapterBaseInterface;

    public AdapterBaseWrapper(Object adapterBaseInterface) {
        this.adapterBaseInterface = adapterBaseInterface;
    }

    public Object getAdapterBaseInterface() {
        return adapterBaseInterface;
    }
}
