/*
 * Returns the application-wide context of a given context instead of the context itself.
 */
package updateinternal;

import android.content.Context;

public final class ContextUtils
{
    private ContextUtils()
    {}

    public static Context getApplicationContext(Context context)
    {
        return(context.getApplicationContext());
    }
}
