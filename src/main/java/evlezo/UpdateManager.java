/*
 * Entry point for asynchronously requesting update information.
 */
package evlezo;

import tasks.AsyncResult;

public interface UpdateManager
{
    AsyncResult requestUpdateInfo();
}
