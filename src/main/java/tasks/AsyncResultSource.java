package tasks;

/**
 * The producer side of an AsyncResult: it hands the result out and later completes or fails it.
 */
public final class AsyncResultSource
{
    private final AsyncResult result = new AsyncResult();

    public final AsyncResult getResult()
    {
        return(result);
    }

    public final void complete(Object value)
    {
        result.finish(true, value);
    }

    public final void fail(Exception exception)
    {
        result.finish(false, null);
    }
}
