package updateinternal;

import tasks.AsyncResultSource;

/**
 * Work sent to the bound service. An exception thrown by execute fails the source.
 */
public abstract class RemoteTask implements Runnable
{
    private final AsyncResultSource source;

    protected RemoteTask(AsyncResultSource source)
    {
        this.source = source;
    }

    protected abstract void execute();

    @Override
    public final void run()
    {
        try
        {
            execute();
        }
        catch(RuntimeException e)
        {
            source.fail(e);
        }
    }
}
