/*
 * Helpers that build a log message and log an exception with it at error level.
 */
package app.common.log.util;

import android.util.Log;

public class LogUtils {

    public static StringBuilder builder(String text) {
        return new StringBuilder(text);
    }

    public static void logError(Exception e, StringBuilder message, String tag) {
        // The exception's message is appended to the caller's builder itself, so reusing that
        // builder repeats the text.
        Log.e(tag, message.append(e.getMessage()).toString(), e);
    }
}
