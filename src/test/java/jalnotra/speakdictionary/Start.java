package jalnotra.speakdictionary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;


import com.android.vending.StoreUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): runs the app on its host, Robolectric, as Android runs a launcher and
 * prints the page that MainActivity shows. Not part of the test command's run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host's part: the store's update service (stand-in) reachable through bindService.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("updateinternal.UpdateServiceBinder").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", StoreUpdateService.class.getName()),
                Robolectric.setupService(StoreUpdateService.class).onBind(null));

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
            if (next == null) Thread.sleep(10);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = main.findViewById(R.id.online_dictionary_output);
        System.out.println(shadowOf(webView).getLastLoadDataWithBaseURL().data);
    }
}
