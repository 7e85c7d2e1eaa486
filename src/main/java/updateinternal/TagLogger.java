/*
 * Writes info and error lines to the Android log under the tag given at construction.
 */
package updateinternal;

import android.util.Log;

import java.util.Locale;

/**
 * Writes to the Android log under one tag.
 */
public final class TagLogger
{
    private final String tag;

    public TagLogger(String tag)
    {
        this.tag = tag;
    }

    public final void info(String message)
    {
        Log.i(tag, message);
    }

    public final void error(Throwable throwable, String format, Object... args)
    {
        // Locale.US keeps numbers in the message formatted the same whatever the device's locale.
        Log.e(tag, String.format(Locale.US, format, args), throwable);
    }
}
