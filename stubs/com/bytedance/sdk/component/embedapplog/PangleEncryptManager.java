// Stand-in for the Pangle SDK's PangleEncryptManager: opens the sealed message of a bid's ad markup. No Pangle
// server seals the stand-in's bids: their messages are plain, and decryptType4 hands a message back as it is
// (status 0, and the text).
package com.bytedance.sdk.component.embedapplog;

import android.util.Pair;

public final class PangleEncryptManager {
    private static final int STATUS_PLAIN = 0;

    private PangleEncryptManager() {
    }

    public static Pair<Integer, String> decryptType4(String message) {
        return new Pair<>(STATUS_PLAIN, message);
    }
}
