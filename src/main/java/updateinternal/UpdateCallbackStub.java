package updateinternal;

import android.os.Binder;
import android.os.Bundle;

/**
 * The callback the update service answers through. Each reply comes as a Bundle.
 */
public abstract class UpdateCallbackStub extends Binder
{
    public abstract void onRequestInfo(Bundle b);

    public abstract void onCompleteUpdate(Bundle b);
}
