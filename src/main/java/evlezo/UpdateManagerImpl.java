/*
 * Answers update-info requests by passing the app's own package name, taken from the stored
 * context, to the service client.
 */
package evlezo;

import android.content.Context;

import tasks.AsyncResult;

final class UpdateManagerImpl implements UpdateManager
{
    private final UpdateServiceClient service;
    private final UpdateHelper helper;
    private final Context context;

    UpdateManagerImpl(UpdateServiceClient service, UpdateHelper helper, Context context)
    {
        this.service = service;
        this.helper = helper;
        this.context = context;
    }

    @Override
    public final AsyncResult requestUpdateInfo()
    {
        return(this.service.requestUpdateInfo(this.context.getPackageName()));
    }
}
