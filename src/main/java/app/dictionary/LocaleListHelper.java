/*
 * Wraps a Locale array in an Android LocaleList, keeping the array's order.
 */
package app.dictionary;

import android.os.LocaleList;

import java.util.Locale;

public abstract class LocaleListHelper
{
    public static LocaleList toLocaleList(Locale[] locales)
    {
        return(new LocaleList(locales));
    }
}
