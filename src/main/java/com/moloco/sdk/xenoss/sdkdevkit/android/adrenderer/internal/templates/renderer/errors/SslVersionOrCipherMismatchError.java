/*
 * Render error for an SSL version or cipher mismatch, with one shared instance that carries the
 * network error code as its message.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors;

public final class SslVersionOrCipherMismatchError extends RenderError {
    public static final SslVersionOrCipherMismatchError SSL_VERSION_OR_CIPHER_MISMATCH = new SslVersionOrCipherMismatchError("net::ERR_SSL_VERSION_OR_CIPHER_MISMATCH");

    public SslVersionOrCipherMismatchError(String str) {
        super(str);
    }

    /**
     * Any two instances are equal whatever their messages, so hashCode returns one constant for
     * all of them.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SslVersionOrCipherMismatchError)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return 516103234;
    }

    public final String toString() {
        return "ERR_SSL_VERSION_OR_CIPHER_MISMATCH";
    }
}
