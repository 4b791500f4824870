/*
 * Checked exception for a decoder that failed to start. It carries the MIME type, whether a secure
 * decoder was required, codec info and a diagnostic string.
 */
package unnamed;

public final class DecoderInitException extends Exception {
    public final CodecInfo codecInfo;
    public final String diagnosticInfo;
    public final String mimeType;
    public final boolean secureDecoderRequired;

    public DecoderInitException(Format format, DecoderInitCause initializationException, boolean secureDecoderRequired, int errorCode) {
        // Codec info is null on this path. The diagnostic string ends in the absolute error code,
        // prefixed with neg_ when the code is negative: -5 gives a suffix of neg_5, and 5 gives 5.
        this("Decoder init failed: [" + errorCode + "], " + format, initializationException, format.sampleMimeType, secureDecoderRequired, null, "com.google.android.exoplayer2.mediacodec.MediaCodecRenderer_" + (errorCode < 0 ? "neg_" : "") + Math.abs(errorCode));
    }

    public DecoderInitException(String message, Throwable cause, String mimeType, boolean secureDecoderRequired, CodecInfo codecInfo, String diagnosticInfo) {
        super(message, cause);
        this.mimeType = mimeType;
        this.secureDecoderRequired = secureDecoderRequired;
        this.codecInfo = codecInfo;
        this.diagnosticInfo = diagnosticInfo;
    }
}
