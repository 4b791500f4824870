package com.moloco.sdk.internal.error.crash.model;

import unnamed.h83;
import unnamed.mj2;

public abstract class CrashJsonHolder {
    /**
     * Shared JSON instance, created once through the lazy factory.
     */
    public static final h83 json = mj2.d(new com.moloco.sdk.acm.http.LazyValueFactory(3));
}
