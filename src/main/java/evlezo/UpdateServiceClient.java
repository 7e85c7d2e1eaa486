/*
 * Asks the store's update service whether an update is available for a package, over one
 * UpdateServiceConnection built in the constructor. requestUpdateInfo hands a task to that
 * connection and returns its AsyncResult at once, before any answer; the connection binds the
 * service on first use and queues tasks until it is bound. The static helpers read and build the
 * Bundles that cross the binder: caller package, request extras, error code and availability
 * status.
 */
package evlezo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import tasks.AsyncResult;
import tasks.AsyncResultSource;
import updateinternal.TagLogger;
import updateinternal.UpdateServiceBinder;
import updateinternal.UpdateServiceConnection;

/**
 * Talks to the store's update service through one connection. The service's binder implements
 * UpdateServiceBinder; the bind intent names that interface as its action.
 */
final class UpdateServiceClient
{
    private static final String STORE_PACKAGE = "com.android.vending";
    private static final TagLogger logger = new TagLogger("UpdateServiceClient");

    private final Context context;
    final UpdateServiceConnection connection;

    UpdateServiceClient(Context context, AssetPackStorage storage)
    {
        this.context = context;
        // The action is the interface's class name and setPackage limits the match to the store's
        // package, so the bind resolves only inside that package.
        Intent intent = new Intent(UpdateServiceBinder.class.getName()).setPackage(STORE_PACKAGE);
        this.connection = new UpdateServiceConnection(context, intent);
    }

    final AsyncResult requestUpdateInfo(String packageName)
    {
        AsyncResultSource source = new AsyncResultSource();
        // The same source goes into the task and into run, which adds it to the connection's
        // waiting set so it fails if binding fails or the service disconnects.
        connection.run(new UpdateInfoTask(this, source, packageName, source), source);
        return(source.getResult());
    }

    static int getErrorCode(Bundle b)
    {
        // Bundle.getInt returns 0 when the key is absent, so a reply without error_code reads as
        // code 0.
        return(b.getInt("error_code"));
    }

    static ServiceResult createUpdateInfo(UpdateServiceClient client, Bundle b, String packageName)
    {
        return(new ServiceResult(b.getInt("update_availability")));
    }

    static String getCallerPackage(UpdateServiceClient client)
    {
        return(client.context.getPackageName());
    }

    static Bundle buildRequestExtras(UpdateServiceClient client, String packageName)
    {
        Bundle extras = new Bundle();
        extras.putString("package_name", packageName);
        return(extras);
    }

    static TagLogger getLogger()
    {
        return(logger);
    }
}
