package jalnotra.speakdictionary;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

	public class MainActivity extends AppCompatActivity implements View.OnClickListener, BillingManager.PurchaseListener
	{
		static boolean busy;
		static String lastHintWord = "";
		static boolean hintEnabled;
		static boolean adsDisabled;
		String currentWord = "";

	
		public static class TaskRunner {
			private final Handler mainHandler = new Handler(Looper.getMainLooper());
			private final Executor executor = Executors.newCachedThreadPool();

			/**
			 * Runs onComplete synchronously on the caller's thread, then call() on a pool thread,
			 * then onResult on the main looper. Any exception, including one from onComplete, is
			 * swallowed and the later steps are skipped.
			 */
			public void runWithDelay(final ResultCallback task, int delay) {
				try
				{
					task.onComplete();
					DelayedTask delayedR = new DelayedTask(mainHandler, task,delay);
					executor.execute(delayedR);
				}
				catch (Exception e)
				{}
			}


			public static class ResultPoster implements Runnable {
				private ResultCallback callback;
				private Object result;

				public ResultPoster(ResultCallback rc, Object o) {
					callback = rc;
					result = o;
				}

				public void run() {
					callback.onResult(result);
				}
			}


			public static class DelayedTask implements Runnable {
				private final ResultCallback task;
				private final Handler handler;
				private int delay;

				public DelayedTask(Handler hdl, ResultCallback task, int delay) {
					this.handler = hdl;
					this.task = task;
					this.delay = delay;
				}



				/**
				 * Runs on an executor thread, so call() must not touch views directly; the
				 * callbacks here post their UI work with runOnUiThread.
				 */
				public void run() {
					try 
					{
						final Object result = task.call();
						
						int newDelay = delay;

						// no delay when ads are off or no positive delay was given
						if (adsDisabled)
						{
							newDelay = 0;
						}
						else
						{
							if (delay <= 0)
								newDelay = 0;	
						}

						// onResult reaches the main thread after newDelay ms plus one more queued
						// message, e.g. 1500 ms given with ads on gives at least 1500 ms.
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							public void run() {
								handler.post(new ResultPoster(task, result));
							}
						},newDelay);
					}
					catch (Exception e)
					{}
				}
			}

		}






		public class ProgressTask implements ResultCallback {
			String message;
			AlertDialog dialog = null;

			public ProgressTask(String msg) {
				message = msg;
			}



			public void onComplete() {
				runOnUiThread(new Runnable() {
						public void run() {
							try {
								dialog = new AlertDialog.Builder(getMainActivity()).create();
								dialog.setMessage(getMainActivity().getResources().getString(R.string.loading));
								dialog.setCancelable(false);

								dialog.show();
							} catch (Exception e) {}
						}
					});
			}

			/**
			 * Runs after the dialog-creating runnable from onComplete, because both are queued on
			 * the same main looper.
			 */
			public void onResult(Object value) {
				runOnUiThread(new Runnable() {
						public void run() {
							dialog.dismiss();
						}
					});
			}

			public Object call() {

				// Posted from the pool thread so applyVoiceSettings runs on the UI thread.
				runOnUiThread(new Runnable() {
						public void run() {
							runOnUiThread(new Runnable() {
									public void run() {
										applyVoiceSettings();
									}
								});
						}
					});

				return null;
			}

			private MainActivity getMainActivity() {
				return MainActivity.this;
			}
		}

		
		
		
		
		public class LookupTask implements ResultCallback {
			AlertDialog dialog = null;
			String mode;
			String text;
			boolean running = false;
			int timeoutSeconds = 60;
			int attempts = 0;
			
			public LookupTask(String text, String mode) {
				this.mode = mode;
				this.text = text;
			}



			public void onComplete() {
				runOnUiThread(new Runnable() {
						public void run() {
							running = false;
							String html = "";
							html += getResources().getString(R.string.not_found);
							html += "<br>";
							// Set before the lookup finishes; the onResult branches that open a
							// page or load a word clear it.
							busy = true;
							
							loadHtml(html);
							
							reloadInterstitialAd(MainActivity.this);
						}
					});
			}

			public void onResult(Object value) {
				runOnUiThread(new Runnable() {
						public void run() {
							if (mode.equals("hint"))
							{
								hintEnabled = false;
								// A hint word saved while this lookup ran is looked up next and
								// then cleared, so only the latest waiting word is handled.
								if (!lastHintWord.equals(""))
								{
									TaskRunner r = new TaskRunner();
									LookupTask lt = new LookupTask(lastHintWord, "hint");
									r.runWithDelay(lt, 0);
									lastHintWord = "";
									busy = false;
								}
								else
								{
									loadHtml(buildSearchResultsHtml(currentWord));
								}
							}
							else if (mode.equals("listening_quiz") || mode.equals("filling_quiz") || mode.equals("number_quiz") || mode.equals("learn_number") || mode.equals("english_other_quiz_number") || mode.equals("other_english_quiz_number") || mode.equals("bilingual_list") || mode.equals("fromtolang_quiz") || mode.equals("tofromlang_quiz"))
							{
								int progressDelay = 0;
								progressDelay = getAdDelay();
								new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										public void run() {
											hintEnabled = false;
											getMainActivity().openPage(mode);
											busy = false;
										}
									}, progressDelay);
							}
							else
							{
							int loadDelay = getAdDelay();
																				
								new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										public void run() {
											hintEnabled = false;
											loadHtml(buildWordHtml(currentWord, 0, adsDisabled));
											busy = false;
										}
									}, loadDelay);
							}
						}
					});
			}

			public Object call() {
				

				runOnUiThread(new Runnable() {
						public void run() {
							hintEnabled = true;
							// Hint lookups never schedule an ad.
							if (!adsDisabled && !mode.equals("hint"))
								{
								Handler handler = new Handler(Looper.getMainLooper());
								handler.postDelayed(new Runnable() {
										public void run() {
											tryShowAd(MainActivity.this);
										}
									}, getDelayMillis());
							}
						}
					});

				return null;
			}

			private MainActivity getMainActivity() {
				return MainActivity.this;
			}
		}




		/**
		 * Raw Callable: call() runs on a pool thread and its return value is passed unchanged to
		 * onResult.
		 */
		public interface ResultCallback extends Callable {
			void onResult(Object value);
			void onComplete();
		}
	}
