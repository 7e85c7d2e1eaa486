/*
 * Base for update-service callbacks. Whichever reply arrives, it removes the task registered for
 * its callback from the service connection and logs the reply name. Subclasses add result handling
 * after calling super.
 */
package evlezo;

import android.os.Bundle;

import tasks.AsyncResultSource;
import updateinternal.TagLogger;
import updateinternal.UpdateCallbackStub;

abstract class CallbackBase extends UpdateCallbackStub
{
    final UpdateServiceClient service;
    final TagLogger logger;
    final AsyncResultSource callback;

    CallbackBase(UpdateServiceClient service, TagLogger logger, AsyncResultSource callback)
    {
        this.service = service;
        this.logger = logger;
        this.callback = callback;
    }

    @Override
    public void onRequestInfo(Bundle b)
    {
        this.service.connection.removeTask(this.callback);
        this.logger.info("onRequestInfo");
    }

    @Override
    public void onCompleteUpdate(Bundle b)
    {
        this.service.connection.removeTask(this.callback);
        this.logger.info("onCompleteUpdate");
    }
}
