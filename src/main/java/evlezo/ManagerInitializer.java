/*
 * Gets the manager from its provider, casts it to UpdateManagerImpl, and passes it through
 * Checks.notNull before returning it.
 */
package evlezo;

import updateinternal.Checks;
import updateinternal.InstanceProvider;

public final class ManagerInitializer implements InstanceProvider
{
    private final InstanceProvider provider;

    public ManagerInitializer(InstanceProvider provider)
    {
        this.provider = provider;
    }

    @Override
    public final Object provide()
    {
        UpdateManagerImpl impl = (UpdateManagerImpl)provider.provide();
        Checks.notNull(impl);
        return(impl);
    }
}
