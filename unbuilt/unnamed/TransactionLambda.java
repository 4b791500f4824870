/*
 * Three-argument function whose behavior depends on kind. Both branches first check the arguments
 * through ArgumentChecks.verify, then return Unit. Kind 0 appends the captured object to the
 * CircularArray argument, and any other kind passes it to the ValueSink argument.
 */
package unnamed;

import kotlin.Unit;

public final class TransactionLambda extends ArityLambda implements TriFunction {
    public final int kind;
    public final Object captured;

    public TransactionLambda(final Object captured,int kind) {
        // Declares arity 3, matching the three parameters of invoke.
        super(3);
        this.kind = kind;
        this.captured = captured;
    }

    @Override
    public final Object invoke(final Object first, final Object second, final Object third) {
        // Each argument is cast before verification, so wrong argument types fail with
        // ClassCastException before verify runs.
        switch (kind) {
            case 0: {
                final var encodedValue = (ScopeContext) first;
                var copyToParameters = (CircularArray) second;
                final var key = (ValueSink) third;
                ArgumentChecks.verify(encodedValue, copyToParameters, key);
                copyToParameters.append(captured);
                return Unit.INSTANCE;
            }
            default: {
                final var encodedValue = (ScopeContext) first;
                var copyToParameters = (CircularArray) second;
                final var key = (ValueSink) third;
                ArgumentChecks.verify(encodedValue, copyToParameters, key);
                // For any kind other than 0, captured must be a SinkValue, or this cast throws.
                key.accept((SinkValue) captured);
                return Unit.INSTANCE;
            }
        }
    }
}
