package updateinternal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tasks.AsyncResultSource;

/**
 * Binds the store's update service on the first task and queues tasks until it is bound, then
 * runs them. Each task's source waits for a reply until removeTask; if the service cannot be bound
 * or goes away, the waiting sources fail, as no reply will come.
 */
public final class UpdateServiceConnection implements ServiceConnection
{
    private final Context context;
    private final Intent intent;
    private final List<RemoteTask> queue = new ArrayList<>();
    private final Set<AsyncResultSource> waiting = new HashSet<>();
    private boolean binding;
    private IInterface service;

    public UpdateServiceConnection(Context context, Intent intent)
    {
        this.context = context;
        this.intent = intent;
    }

    public final synchronized void run(RemoteTask task, AsyncResultSource source)
    {
        waiting.add(source);
        if(service != null)
        {
            task.run();
            return;
        }
        queue.add(task);
        if(!binding)
        {
            binding = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
            if(!binding)
            {
                queue.clear();
                failWaiting();
            }
        }
    }

    public final synchronized IInterface getService()
    {
        return(service);
    }

    public final synchronized void removeTask(AsyncResultSource source)
    {
        waiting.remove(source);
    }

    @Override
    public final synchronized void onServiceConnected(ComponentName name, IBinder binder)
    {
        service = binder.queryLocalInterface(UpdateServiceBinder.class.getName());
        for(RemoteTask task : queue)
        {
            task.run();
        }
        queue.clear();
    }

    @Override
    public final synchronized void onServiceDisconnected(ComponentName name)
    {
        service = null;
        failWaiting();
    }

    private void failWaiting()
    {
        for(AsyncResultSource source : new ArrayList<>(waiting))
        {
            source.fail(new RemoteException("The update service is not connected"));
        }
        waiting.clear();
    }
}
