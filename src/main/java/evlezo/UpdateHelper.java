package evlezo;

import android.content.Context;

/**
 * Built for the manager over the component's context.
 */
final class UpdateHelper
{
    private final Context context;

    UpdateHelper(Context context)
    {
        this.context = context;
    }
}
