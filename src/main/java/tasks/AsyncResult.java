package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A result that arrives later. Success listeners run on the main thread, whether they were added
 * before or after the result came; a failed result calls none of them.
 */
public final class AsyncResult
{
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener> listeners = new ArrayList<>();
    private boolean done;
    private boolean succeeded;
    private Object result;

    AsyncResult()
    {}

    public final AsyncResult addOnSuccessListener(OnSuccessListener listener)
    {
        synchronized(this)
        {
            if(!done)
            {
                listeners.add(listener);
                return(this);
            }
        }
        if(succeeded)
        {
            post(listener);
        }
        return(this);
    }

    // Only the first outcome counts.
    final void finish(boolean success, Object value)
    {
        synchronized(this)
        {
            if(done)
            {
                return;
            }
            done = true;
            succeeded = success;
            result = value;
        }
        if(success)
        {
            for(OnSuccessListener listener : listeners)
            {
                post(listener);
            }
        }
    }

    private void post(OnSuccessListener listener)
    {
        handler.post(() -> listener.onSuccess(result));
    }
}
