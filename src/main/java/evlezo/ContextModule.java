/*
 * Holds the Context that the component's providers hand out.
 */
package evlezo;

import android.content.Context;

final class ContextModule
{
    private final Context context;

    ContextModule(Context c)
    {
        context = c;
    }

    final Context getContext()
    {
        return(context);
    }
}
