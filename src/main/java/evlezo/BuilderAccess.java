package evlezo;

/**
 * Names the ComponentBuilder constructor's parameter; ManagerHolder passes null.
 */
final class BuilderAccess
{
    private BuilderAccess()
    {}
}
