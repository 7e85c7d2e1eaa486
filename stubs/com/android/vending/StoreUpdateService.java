// Stand-in for the store's update service, which can't be had here: it answers whether the asked
// package has an update by comparing its installed version code (from PackageManager) with the
// version code the store has. That starts equal to the installed one (no update); only a test
// raises it, through setAvailableVersionCode.
package com.android.vending;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import updateinternal.UpdateCallbackStub;
import updateinternal.UpdateServiceBinder;

public class StoreUpdateService extends Service
{
    private static final int UPDATE_NOT_AVAILABLE = 1;
    private static final int UPDATE_AVAILABLE = 2;
    private static final int ERROR_PACKAGE_NOT_INSTALLED = -1;

    // null: the store has the installed version
    private static Integer availableVersionCode;

    private final UpdateBinder binder = new UpdateBinder();

    public static void setAvailableVersionCode(Integer versionCode)
    {
        availableVersionCode = versionCode;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return(binder);
    }

    private final class UpdateBinder extends Binder implements UpdateServiceBinder
    {
        UpdateBinder()
        {
            attachInterface(this, UpdateServiceBinder.class.getName());
        }

        @Override
        public IBinder asBinder()
        {
            return(this);
        }

        @Override
        public void requestUpdateInfo(String callerPackage, Bundle extras, UpdateCallbackStub callback)
        {
            Bundle reply = new Bundle();
            try
            {
                int installed = getPackageManager().getPackageInfo(extras.getString("package_name"), 0).versionCode;
                int available = availableVersionCode == null ? installed : availableVersionCode;
                reply.putInt("error_code", 0);
                reply.putInt("update_availability", available > installed ? UPDATE_AVAILABLE : UPDATE_NOT_AVAILABLE);
            }
            catch(PackageManager.NameNotFoundException e)
            {
                reply.putInt("error_code", ERROR_PACKAGE_NOT_INSTALLED);
            }
            callback.onRequestInfo(reply);
        }
    }
}
