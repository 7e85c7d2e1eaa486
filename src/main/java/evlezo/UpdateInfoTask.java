/*
 * Remote task that asks the bound update service for update info about one package. execute passes
 * the caller package, the request extras and a new InstallCallback to requestUpdateInfo, so the
 * result arrives later through that callback. If the remote call throws RemoteException, it is
 * logged and the callback fails at once.
 */
package evlezo;

import android.os.IInterface;
import android.os.RemoteException;

import tasks.AsyncResultSource;
import updateinternal.RemoteTask;
import updateinternal.UpdateServiceBinder;

final class UpdateInfoTask extends RemoteTask
{
    final UpdateServiceClient service;
    final String packageName;
    final AsyncResultSource callback;

    UpdateInfoTask(UpdateServiceClient service, AsyncResultSource task, String packageName, AsyncResultSource callback)
    {
        super(task);
        this.service = service;
        this.packageName = packageName;
        this.callback = callback;
    }

    @Override
    protected final void execute()
    {
        try
        {
            IInterface binder = service.connection.getService();
            ((UpdateServiceBinder)binder).requestUpdateInfo(UpdateServiceClient.getCallerPackage(service), UpdateServiceClient.buildRequestExtras(service, packageName), new InstallCallback(service, callback, packageName));
            // On success nothing completes here; InstallCallback completes or fails the callback
            // when the service replies.
            return;
        }
        catch(RemoteException e)
        {
            UpdateServiceClient.getLogger().error(e, "requestUpdateInfo(%s)", packageName);
            callback.fail(new RuntimeException(e));
        }
    }
}
