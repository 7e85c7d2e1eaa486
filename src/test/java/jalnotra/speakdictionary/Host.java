package jalnotra.speakdictionary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ListView;

import com.android.vending.StoreUpdateService;
import com.google.android.gms.measurement.AppMeasurementService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** The tests' host: starts MainActivity as the splash hands on to it, and reads its page. */
final class Host {

    /**
     * The host's part: the manifest's install-time permissions granted; the store's update service
     * (stand-in) and the manifest's analytics service reachable through bindService.
     */
    static void bindServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.WAKE_LOCK");
        app.setComponentNameAndServiceForBindServiceForIntent(
                new Intent("updateinternal.UpdateServiceBinder").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", StoreUpdateService.class.getName()),
                Robolectric.setupService(StoreUpdateService.class).onBind(null));
        Intent measurement = new Intent("com.google.android.gms.measurement.START");
        ComponentName service = new ComponentName(RuntimeEnvironment.getApplication(), AppMeasurementService.class);
        app.setComponentNameAndServiceForBindServiceForIntent(new Intent(measurement).setComponent(service),
                service, Robolectric.setupService(AppMeasurementService.class).onBind(measurement));
    }

    /** Lets the splash's looper and pool threads run until it starts the next activity. */
    static Intent next(SplashActivity splash) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
            if (next == null) Thread.sleep(10);
        }
        return next;
    }

    static MainActivity startMain() {
        Application app = RuntimeEnvironment.getApplication();
        bindServices();
        Intent intent = new Intent(app, MainActivity.class)
                .putExtra("billing_support", false).putExtra("pro_version", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return main;
    }

    /**
     * Runs the main looper, and the clock up to tasks due within ten seconds, until it stays
     * empty and no pool thread is running, letting pool threads post their results.
     */
    static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int quiet = 0, i = 0; quiet < 3 && i < 500; i++) {
            looper.idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            long wait = looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
            if (!looper.isIdle() || poolRunning()) {
                quiet = 0;
            } else if (looper.getNextScheduledTaskTime().toMillis() > 0 && wait <= 10000) {
                looper.idleFor(Duration.ofMillis(Math.max(wait, 0)));
                quiet = 0;
            } else {
                quiet++;
            }
        }
    }

    private static boolean poolRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("pool-") && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    /** Presses the menu button, then the given items of the popup menus it opens, as a user taps them. */
    static void menu(MainActivity main, int... items) {
        main.findViewById(R.id.btn_menu).performClick();
        for (int id : items) {
            ListView list = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
            for (int i = 0; i < list.getCount(); i++) {
                if (((MenuItem) list.getItemAtPosition(i)).getItemId() == id) list.performItemClick(null, i, i);
            }
        }
        settle();
    }

    static WebView webView(MainActivity main) {
        return main.findViewById(R.id.online_dictionary_output);
    }

    static String page(MainActivity main) {
        settle();
        return shadowOf(webView(main)).getLastLoadDataWithBaseURL().data;
    }

    static MainActivity.JsBridge bridge(MainActivity main) {
        return (MainActivity.JsBridge) shadowOf(webView(main)).getJavascriptInterface("Android");
    }
}
