/*
 * Both provide and getContext return the module's Context after passing it to Checks.notNull. The
 * factories cast their context provider to this class so they can call the typed getContext.
 */
package evlezo;

import android.content.Context;

import updateinternal.Checks;
import updateinternal.InstanceProvider;

public final class ContextProvider implements InstanceProvider
{
    private final ContextModule contextModule;

    public ContextProvider(ContextModule c)
    {
        contextModule = c;
    }

    @Override
    public final Object provide()
    {
        Context context = contextModule.getContext();
        Checks.notNull(context);
        return(context);
    }

    public final Context getContext()
    {
        Context context = contextModule.getContext();
        Checks.notNull(context);
        return(context);
    }
}
