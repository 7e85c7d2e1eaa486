/*
 * Throws a NullPointerException without a message when the given reference is null.
 */
package updateinternal;

public final class Checks
{
    private Checks()
    {}

    public static void notNull(Object reference)
    {
        if(reference == null)
        {
            throw new NullPointerException();
        }
    }
}
