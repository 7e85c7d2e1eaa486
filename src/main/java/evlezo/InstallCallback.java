/*
 * Handles the update service's reply to an update-info request. After the base class removes the
 * task and logs, a nonzero error code in the bundle fails the task with UpdateRequestException.
 * Otherwise the task completes with update info built from the bundle and the package name.
 */
package evlezo;

import android.os.Bundle;

import errors.UpdateRequestException;
import tasks.AsyncResultSource;
import updateinternal.TagLogger;

final class InstallCallback extends CallbackBase
{
    final UpdateServiceClient service;
    private final String packageName;

    InstallCallback(UpdateServiceClient service, AsyncResultSource task, String packageName)
    {
        super(service, new TagLogger("OnRequestInstallCallback"), task);
        this.service = service;
        this.packageName = packageName;
    }

    @Override
    public final void onRequestInfo(Bundle b)
    {
        super.onRequestInfo(b);
        if(UpdateServiceClient.getErrorCode(b) != 0)
        {
            this.callback.fail(new UpdateRequestException(UpdateServiceClient.getErrorCode(b)));
            return;
        }
        this.callback.complete(UpdateServiceClient.createUpdateInfo(this.service, b, this.packageName));
    }
}
