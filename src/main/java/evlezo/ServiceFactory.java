/*
 * Creates an UpdateServiceClient from the context and the asset-pack storage. The context provider
 * must be a ContextProvider and the storage provider must yield an AssetPackStorage, since provide
 * casts both.
 */
package evlezo;

import android.content.Context;

import updateinternal.InstanceProvider;

public final class ServiceFactory implements InstanceProvider
{
    private final InstanceProvider contextProvider;
    private final InstanceProvider storageProvider;

    public ServiceFactory(InstanceProvider contextProvider, InstanceProvider storageProvider)
    {
        this.contextProvider = contextProvider;
        this.storageProvider = storageProvider;
    }

    @Override
    public final Object provide()
    {
        Context context = ((ContextProvider) contextProvider).getContext();
        Object storage = storageProvider.provide();
        UpdateServiceClient service = new UpdateServiceClient(context, (AssetPackStorage) storage);
        return(service);
    }
}
