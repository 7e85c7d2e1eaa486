/*
 * Returns the update manager from the shared component, creating the component on first use.
 */
package evlezo;

import android.content.Context;

public abstract class UpdateManagerProvider
{
    public static UpdateManager getManager(Context context)
    {
        return(ManagerHolder.getInstance(context).getUpdateManager());
    }
}
