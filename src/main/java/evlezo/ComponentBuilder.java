/*
 * Builds the update-manager component; setModule must be called before build, which otherwise
 * throws IllegalStateException naming the ContextModule class.
 */
package evlezo;

public final class ComponentBuilder
{
    private ContextModule contextModule;

    /**
     * The access argument is ignored.
     */
    ComponentBuilder(BuilderAccess access)
    {}

    public final ComponentBuilder setModule(ContextModule contextModule)
    {
        this.contextModule = contextModule;
        return(this);
    }

    public final ManagerComponent build()
    {
        if(contextModule == null)
        {
            throw new IllegalStateException(String.valueOf(ContextModule.class.getCanonicalName()).concat(" must be set"));
        }
        else
        {
            return(new ComponentImpl(contextModule, null));
        }
    }
}
