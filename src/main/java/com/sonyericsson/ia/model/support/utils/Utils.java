/*
 * Static helpers for the support code: closing a stream without throwing, taking the text after an
 * id marker in a file name, and formatting a count of seconds as a clock string.
 */
package com.sonyericsson.ia.model.support.utils;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

public final class Utils {
    private Utils() {
    }

    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Log.e("SE-Support-BusinessService", "Could not close stream", e);
            }
        }
    }

    /**
     * Returns everything after the first "v=", or after the first "K=" only when no "v=" exists.
     * For example, "clip?v=ab12" gives "ab12", and a name with neither marker gives an empty
     * string.
     */
    public static String findID(String filename) {
        StringBuilder sb = new StringBuilder();
        int start = filename.indexOf("v=");
        if (start == -1) {
            start = filename.indexOf("K=");
        }
        if (start == -1) {
            return "";
        }
        for (int i = start + 2; i < filename.length(); i++) {
            sb.append(filename.charAt(i));
        }
        return sb.toString();
    }

    /**
     * Gives MM:SS, or HH:MM:SS once hours reach one. For example, 3725 gives hours 1, minutes 2
     * and seconds 5, so the result is "01:02:05".
     */
    public static String formatDuration(int duration) {
        int length = 5;
        int durSeconds = duration > 0 ? duration : 0;
        // Negative values, and values of 100 hours (360000 seconds) or more, become zero, which
        // keeps hours to the two digits the array has room for.
        durSeconds = durSeconds < 100 * 60 * 60 ? durSeconds : 0;

        int hours = durSeconds / 3600;
        int minutes = (durSeconds / 60) % 60;
        int seconds = durSeconds % 60;

        if (hours > 0) {
            length = 8;
        }

        char[] ch = new char[length];

        int i = 0;
        if (hours > 0) {
            ch[i++] = (char) ('0' + hours / 10);
            ch[i++] = (char) ('0' + hours % 10);
            ch[i++] = ':';
        }

        ch[i++] = (char) ('0' + minutes / 10);
        ch[i++] = (char) ('0' + minutes % 10);
        ch[i++] = ':';

        ch[i++] = (char) ('0' + seconds / 10);
        ch[i++] = (char) ('0' + seconds % 10);

        return new String(ch);
    }
}
