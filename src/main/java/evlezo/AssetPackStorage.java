/*
 * Measures how many bytes are stored under the app's files/assetpacks directory by walking it
 * recursively.
 */
package evlezo;

import android.content.Context;

import java.io.File;

final class AssetPackStorage
{
    private final Context context;

    AssetPackStorage(Context ctx)
    {
        context = ctx;
    }

    // Total size in bytes of a file or of everything below a directory
    private static long sizeOf(File file)
    {
        // A missing path is not a directory, and File.length returns 0 for it, so a missing
        // assetpacks directory totals 0.
        if(!file.isDirectory())
        {
            return(file.length());
        }

        long size = 0L;
        File[] children = file.listFiles();

        // listFiles returns null when a directory cannot be listed; such a directory counts as 0.
        if(children != null)
        {
            for(int i = 0; i < children.length; i++)
            {
                size += sizeOf(children[i]);
            }
        }
        return(size);
    }

    final long getSize()
    {
        File assetPacksDir = new File(context.getFilesDir(), "assetpacks");
        return(sizeOf(assetPacksDir));
    }
}
