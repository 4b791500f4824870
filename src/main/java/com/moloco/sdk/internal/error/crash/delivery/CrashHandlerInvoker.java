/*
 * Lets a CrashMetricsReporter's reportDelivery be passed wherever a two-argument function is
 * expected, with the reporter held as the bound receiver. invoke casts its arguments to a
 * CrashDeliveryResult and a String key, forwards them, and returns Unit; each kind value takes the
 * same path.
 */
package com.moloco.sdk.internal.error.crash.delivery;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import com.moloco.sdk.internal.error.crash.CrashMetricsReporter;

import kotlin.jvm.internal.FunctionReference;

public final class CrashHandlerInvoker extends FunctionReference implements Function2 {
    public final int kind;

    public CrashHandlerInvoker(int arity, Object receiver, Class owner, String name, String signature, int flags, int kind) {
        super(arity, receiver, owner, name, signature, flags);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.kind) {
            case 0: {
                CrashDeliveryResult deliveryResult = (CrashDeliveryResult) first;
                String key = (String) second;
                // Calling getClass on each argument throws NullPointerException for a null result
                // or key before the reporter is reached.
                deliveryResult.getClass();
                key.getClass();
                ((CrashMetricsReporter) this.receiver).reportDelivery(deliveryResult, key);
                return Unit.INSTANCE;
            }
            default: {
                CrashDeliveryResult deliveryResult = (CrashDeliveryResult) first;
                String key = (String) second;
                deliveryResult.getClass();
                key.getClass();
                ((CrashMetricsReporter) this.receiver).reportDelivery(deliveryResult, key);
                return Unit.INSTANCE;
            }
        }
    }
}
