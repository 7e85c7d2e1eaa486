package updateinternal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The interface of the store's update service. Its binder answers queryLocalInterface with this
 * interface's name.
 */
public interface UpdateServiceBinder extends IInterface
{
    /**
     * Asks about the package named in extras. The answer reaches callback.onRequestInfo.
     */
    void requestUpdateInfo(String callerPackage, Bundle extras, UpdateCallbackStub callback) throws RemoteException;
}
