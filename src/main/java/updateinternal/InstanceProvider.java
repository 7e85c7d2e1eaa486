package updateinternal;

/**
 * Supplies one kind of object to the component.
 */
public interface InstanceProvider
{
    Object provide();
}
