/*
 * Abstracts access to a device codec list: it counts entries, fetches a MediaCodecInfo by index,
 * and checks format or MIME support against codec capabilities.
 */
package unnamed;

import android.media.MediaCodecInfo;

public interface CodecList {
    boolean isFormatSupported(String codecName, String mediaType, MediaCodecInfo.CodecCapabilities codecCapabilities);

    boolean isMimeTypeSupported(String mimeType, MediaCodecInfo.CodecCapabilities codecCapabilities);

    int getCodecCount();

    MediaCodecInfo getCodecInfoAt(int index);

    boolean secureDecodersExplicit();
}
