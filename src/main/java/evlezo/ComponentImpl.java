/*
 * Wires the update manager's object graph from one ContextModule. Each factory receives the
 * providers it depends on, and each one except the context provider is wrapped with
 * CachedProvider.of. getUpdateManager asks the outermost provider, the initializer, for the
 * manager.
 */
package evlezo;

import updateinternal.CachedProvider;
import updateinternal.InstanceProvider;

final class ComponentImpl implements ManagerComponent
{
    private final InstanceProvider contextModule;
    private final InstanceProvider storageProvider;
    private final InstanceProvider serviceProvider;
    private final InstanceProvider helperProvider;
    private final InstanceProvider implProvider;
    private final InstanceProvider initializedProvider;

    /**
     * Providers are built in dependency order (context, storage, service, helper, manager,
     * initializer) because each factory's constructor takes providers created before it. The
     * access argument is unused.
     */
    ComponentImpl(ContextModule ctxModule, ComponentAccess access)
    {
        ContextProvider contextProvider = new ContextProvider(ctxModule);
        contextModule = contextProvider;
        StorageFactory storageFactory = new StorageFactory(contextModule);
        InstanceProvider storage = CachedProvider.of(storageFactory);
        storageProvider = storage;
        ServiceFactory serviceFactory = new ServiceFactory(contextModule, storageProvider);
        InstanceProvider service = CachedProvider.of(serviceFactory);
        serviceProvider = service;
        HelperProviderFactory helperProviderFactory = new HelperProviderFactory(contextModule);
        InstanceProvider helper = CachedProvider.of(helperProviderFactory);
        helperProvider = helper;
        ManagerImplFactory managerImplFactory = new ManagerImplFactory(serviceProvider, helperProvider, contextModule);
        InstanceProvider impl = CachedProvider.of(managerImplFactory);
        implProvider = impl;
        ManagerInitializer managerInitializer = new ManagerInitializer(implProvider);
        initializedProvider = CachedProvider.of(managerInitializer);
    }

    @Override
    public final UpdateManager getUpdateManager()
    {
        // The initializer yields an UpdateManagerImpl, which implements UpdateManager, so this
        // cast holds.
        return((UpdateManager)initializedProvider.provide());
    }
}
