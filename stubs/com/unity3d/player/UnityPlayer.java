// Stand-in for the game engine's UnityPlayer, the engine side of the bridge UnityYodo1Mas: the engine is not rebuilt,
// so UnitySendMessage (a message for a method of a game object) is printed to System.out and android.util.Log and
// kept, the last ones in a list that a test or an example can read.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    private static final String TAG = "UnityPlayer";
    private static final int KEPT_MESSAGES = 100;

    /** The last messages sent, oldest first, each as {gameObject, method, message}. */
    public static final List<String[]> sentMessages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        System.out.println(TAG + ": " + line);
        Log.i(TAG, line);
        synchronized (sentMessages) {
            sentMessages.add(new String[]{gameObject, method, message});
            if (sentMessages.size() > KEPT_MESSAGES) {
                sentMessages.remove(0);
            }
        }
    }
}
