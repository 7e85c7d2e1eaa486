package evlezo;

import android.content.Context;

/**
 * Built for the manager over the component's context; the manager calls nothing on it.
 */
final class UpdateHelper
{
    UpdateHelper(Context context)
    {}
}
