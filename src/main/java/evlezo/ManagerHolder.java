/*
 * Lazily creates one process-wide component from ContextUtils.getApplicationContext(context) and
 * returns it again on later calls, whose context argument is then ignored. Synchronization keeps
 * concurrent first calls from building two components.
 */
package evlezo;

import updateinternal.ContextUtils;

import android.content.Context;

public abstract class ManagerHolder
{
    private static ManagerComponent component;

    static synchronized ManagerComponent getInstance(Context context)
    {
        if(component == null)
        {
            ComponentBuilder componentBuilder = new ComponentBuilder(null);
            Context applicationContext = ContextUtils.getApplicationContext(context);
            ContextModule contextModule = new ContextModule(applicationContext);
            ComponentBuilder contextModuleBuilder = componentBuilder.setModule(contextModule);
            component = contextModuleBuilder.build();
        }
        return(component);
    }
}
