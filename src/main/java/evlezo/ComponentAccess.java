package evlezo;

/**
 * Names the ComponentImpl constructor's second parameter; ComponentBuilder passes null.
 */
final class ComponentAccess
{
    private ComponentAccess()
    {}
}
