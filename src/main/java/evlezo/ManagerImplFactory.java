/*
 * Assembles an UpdateManagerImpl from the service client, the update helper and the context, each
 * taken from its own provider. The service provider must yield an UpdateServiceClient, the helper
 * provider must yield an UpdateHelper, and the context provider must be a ContextProvider, because
 * provide casts each of them.
 */
package evlezo;

import android.content.Context;

import updateinternal.InstanceProvider;

public final class ManagerImplFactory implements InstanceProvider
{
    private final InstanceProvider serviceProvider;
    private final InstanceProvider helperProvider;
    private final InstanceProvider contextProvider;

    public ManagerImplFactory(InstanceProvider serviceProvider, InstanceProvider helperProvider, InstanceProvider contextProvider)
    {
        this.serviceProvider = serviceProvider;
        this.helperProvider = helperProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public final Object provide()
    {
        Object service = serviceProvider.provide();
        UpdateHelper helper = (UpdateHelper)helperProvider.provide();
        Context context = ((ContextProvider) contextProvider).getContext();
        UpdateManagerImpl impl = new UpdateManagerImpl((UpdateServiceClient) service, helper, context);
        return(impl);
    }
}
