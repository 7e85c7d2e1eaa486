/*
 * Creates a new UpdateHelper from its delegate's context; the delegate must be a ContextProvider
 * because provide casts it to one.
 */
package evlezo;

import android.content.Context;

import updateinternal.InstanceProvider;

public final class HelperProviderFactory implements InstanceProvider
{
    private final InstanceProvider delegate;

    public HelperProviderFactory(InstanceProvider delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public final Object provide()
    {
        Context context = ((ContextProvider) delegate).getContext();
        UpdateHelper helper = new UpdateHelper(context);
        return(helper);
    }
}
