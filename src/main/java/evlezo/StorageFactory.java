/*
 * Creates an AssetPackStorage for its provider's context; the provider must be a ContextProvider
 * because provide casts it to one.
 */
package evlezo;

import android.content.Context;

import updateinternal.InstanceProvider;

public final class StorageFactory implements InstanceProvider
{
    private final InstanceProvider contextProvider;

    public StorageFactory(InstanceProvider contextProvider)
    {
        this.contextProvider = contextProvider;
    }

    @Override
    public final Object provide()
    {
        Context context = ((ContextProvider) contextProvider).getContext();
        AssetPackStorage storage = new AssetPackStorage(context);
        return(storage);
    }
}
