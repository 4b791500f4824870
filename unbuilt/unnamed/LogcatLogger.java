/*
 * Writes to Android logcat under a fixed tag. Each message is built from an optional key, a lazily
 * invoked message supplier and an optional throwable's stack trace. The static log method does all
 * the work. debug, warn and error call it with priorities 3, 5 and 6 and never pass a throwable.
 * isLoggable gates every call on the enabled flag, which starts out true.
 */
package unnamed;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

import kotlin.jvm.functions.Function0;

public class LogcatLogger implements Logger {
    public final String tag;
    public boolean enabled;

    public LogcatLogger(String str) {
        this.tag = str;
        this.enabled = true;
    }

    public static void log(LogcatLogger logger, int priority, Object key, Function0 message, Throwable th, int defaults) {
        // Bits in defaults mark arguments to drop: 4 drops the message and 8 drops the throwable.
        // Each wrapper passes 8.
        if ((defaults & 4) != 0) {
            message = null;
        }
        if ((defaults & 8) != 0) {
            th = null;
        }
        if (logger.isLoggable(priority)) {
            StringBuilder sb = new StringBuilder();
            if (key != null) {
                sb.append("[" + key + "] ");
            }
            if (message != null) {
                // The supplier runs only after isLoggable passes, so a disabled logger never
                // builds the text.
                sb.append((String) message.invoke());
            }
            if (th != null) {
                // A newline separates the stack trace from any non-blank text before it.
                if (!TextChecks.isBlank(sb)) {
                    sb.append("\n");
                }
                StringWriter stringWriter = new StringWriter(256);
                PrintWriter printWriter = new PrintWriter(stringWriter, false);
                th.printStackTrace(printWriter);
                printWriter.flush();
                String string = stringWriter.toString();
                sb.append(string);
            }
            String string2 = sb.toString();
            String str = logger.tag;
            // A message of at most 1000 characters goes out in a single call.
            if (string2.length() <= 1000) {
                Log.println(priority, str, string2);
                return;
            }
            // Long messages are written in chunks of 1000 characters.
            int chunkCount = (string2.length() + 999) / 1000;
            int start = 0;
            for (int chunk = 0; chunk < chunkCount; chunk++) {
                int length = string2.length();
                int end = start + 1000;
                // Math.min clips the last chunk at the end of the string.
                Log.println(priority, str, string2.substring(start, Math.min(length, end)));
                start = end;
            }
        }
    }

    @Override
    public final void debug(Object obj, Function0 function0) {
        // Throws NullPointerException at once when no message supplier is given.
        function0.getClass();
        log(this, 3, obj, function0, null, 8);
    }

    @Override
    public final void error(Object obj, Function0 function0) {
        log(this, 6, obj, function0, null, 8);
    }

    /**
     * The class is not final, so a subclass can override this to filter by priority. Here every
     * priority passes while enabled is set.
     */
    public boolean isLoggable(int i) {
        return this.enabled;
    }

    @Override
    public final void warn(Object obj, Function0 function0) {
        log(this, 5, obj, function0, null, 8);
    }
}
