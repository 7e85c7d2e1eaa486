/*
 * Shows the splash screen and hands control to MainActivity once the word database has been
 * touched on a background thread. The Presenter is created with this activity as its View and
 * calls back into onPurchasesChecked, onBillingSupported or startLoading. Both loading callbacks
 * create the shared static WordDatabase and then run a background task: an AsyncTask up to API 29,
 * and TaskRunner's executor above it. The task reads the static purchase and billing flags when it
 * finishes, so flags set after navigation are not passed on.
 */
package jalnotra.speakdictionary;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SplashActivity extends AppCompatActivity implements Presenter.View {


    /**
     * Static so the static LaunchTask can reach it; it must be assigned before either task starts,
     * because both call touchDatabase on it.
     */
    static WordDatabase wordDatabase;
    /**
     * These flags are only ever set to true here, so they keep their values for the life of the
     * process.
     */
    private static boolean proPurchased;
    private static boolean premiumPurchased;
    private static boolean billingSupported;

    private Presenter presenter;

    @Override
    public void onPurchasesChecked(List<Purchase> purchases) {
        // The else-if means a purchase listing both products sets only premiumPurchased.
        for (Purchase p : purchases) {
            if (p.getProducts().contains("speakingdictionary.premium")) {
                premiumPurchased = true;
            } else if (p.getProducts().contains("speakingdictionary.proversion")) {
                proPurchased = true;
            }
        }
        wordDatabase = new WordDatabase(getApplicationContext());
        if (Build.VERSION.SDK_INT <= 29) {
            new LaunchTask(this).execute();
        } else {
            TaskRunner runner = new TaskRunner();
            runner.execute2(new StartupTask(""));

        }
    }

    @Override
    public void onBillingSupported() {
        billingSupported = true;
    }


    @Override
    public void startLoading() {
        wordDatabase = new WordDatabase(getApplicationContext());
        if (Build.VERSION.SDK_INT <= 29) {
            new LaunchTask(this).execute();
        } else {
            TaskRunner runner = new TaskRunner();
            runner.execute2(new StartupTask(""));

        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    synchronized (this) {
                        wait(200);
                    }
                } catch (InterruptedException ex) {
                }

            }
        };

        thread.start();
        presenter = new Presenter(this, this);
    }


    @Override
    public void onDestroy() {
        // Guarded because presenter is only assigned at the end of onCreate.
        if (null != presenter) presenter.destroy();
        super.onDestroy();
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Its call runs on an executor thread and its onResult runs on the main thread, through
     * TaskRunner.
     */
    public class StartupTask<R> implements  TaskCallback<R> {

        public StartupTask(String something){}

        @Override
        public void onBegin() {

        }

        @Override
        public void onResult(R result) {
            // Skip navigation if the splash is already closing, as LaunchTask does.
            if (isFinishing()) return;
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            intent.putExtra("billing_support", billingSupported);
            // Premium outranks pro: premium gives 2, pro alone gives 1, neither gives 0.
            intent.putExtra("pro_version",  premiumPurchased ? 2 : proPurchased ? 1 : 0);
            startActivity(intent);
            finish();

        }

        @Override
        public R call() {
            wordDatabase.touchDatabase();
            // The result is null and onResult ignores it; only the completion matters.
            return null;
        }

    }

    private static class LaunchTask extends AsyncTask<Void, Integer, Integer> {
        /**
         * Held weakly so the task does not keep a destroyed activity alive; onPostExecute bails
         * out if it has been cleared.
         */
        private WeakReference<SplashActivity> activityRef;


        LaunchTask(SplashActivity context) {
            activityRef = new WeakReference<SplashActivity>(context);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            wordDatabase.touchDatabase();
            return 1;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            SplashActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) return;
            //starting MainActivity


            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("billing_support", billingSupported);
            intent.putExtra("pro_version", premiumPurchased ? 2 : proPurchased ? 1 : 0);
            activity.startActivity(intent);
            activity.finish();

        }
    }

    public interface TaskCallback<R> extends Callable<R> {
        void onBegin();
        void onResult(R result);

    }

    public static class TaskRunner {
        /**
         * A new cached pool is made per TaskRunner, and each load creates its own runner.
         */
        private final Executor executor = Executors.newCachedThreadPool();
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        /**
         * onBegin runs on the caller's thread before submission. If it or execute throws, the
         * exception is swallowed and onResult never runs, so no navigation happens.
         */
        public  <R> void execute2(@NonNull TaskCallback<R> task) {
            try {
                task.onBegin();
                executor.execute(new BackgroundRunnable<>(mainHandler, task));
            } catch (Exception ignore) {
            }
        }

        public static class BackgroundRunnable<R> implements Runnable{
            private final Handler handler;
            private final TaskCallback<R> task;

            public BackgroundRunnable(@NonNull Handler handler, @NonNull TaskCallback<R> task) {
                this.handler = handler;
                this.task = task;
            }

            @Override
            public void run() {
                try {
                    R result = task.call();
                    // deliver the result on the main thread
                    handler.post(new ResultRunnable<>(task, result));
                } catch (Exception ignore) {
                    // If call() throws, a null result is delivered, so onResult still runs and
                    // MainActivity is started.
                    handler.post(new ResultRunnable<>(task, null));
                }

            }
        }

        /**
         * Posted to the main-looper handler, so onResult can touch the activity and start
         * activities safely from the UI thread.
         */
        public static class ResultRunnable<R> implements Runnable{
            private TaskCallback<R> callback;
            private R result;

            public ResultRunnable(TaskCallback<R> callback, R result) {
                this.callback = callback;
                this.result = result;
            }

            @Override
            public void run() {
                callback.onResult(result);
            }
        }
    }

}
