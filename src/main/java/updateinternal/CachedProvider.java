/*
 * Wraps an InstanceProvider so the wrapped provider is asked once and later calls return the
 * stored instance; provide is synchronized, so concurrent first calls ask it only once.
 */
package updateinternal;

/**
 * Asks its provider once and hands out that same instance afterwards.
 */
public final class CachedProvider implements InstanceProvider
{
    private final InstanceProvider provider;
    private Object instance;

    private CachedProvider(InstanceProvider provider)
    {
        this.provider = provider;
    }

    public static InstanceProvider of(InstanceProvider provider)
    {
        return(new CachedProvider(provider));
    }

    @Override
    public final synchronized Object provide()
    {
        // A null from the wrapped provider is not kept, so it is asked again on the next call.
        if(instance == null)
        {
            instance = provider.provide();
        }
        return(instance);
    }
}
