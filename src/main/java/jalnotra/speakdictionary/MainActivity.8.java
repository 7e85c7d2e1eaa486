package jalnotra.speakdictionary;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import java.util.Locale;
import app.dictionary.LocalePreferences;

public class MainActivity extends AppCompatActivity implements View.OnClickListener,
		BillingManager.PurchaseListener {
	
	static int maxChoices = 10;
	static String savedListName = "";
	static long savedTime;
	static int currentIndex;
	static int examMode;
	static int examOption;
	static int quizMode;
	static int listPosition;
	static int listCount;
	
	// wait one of the choices
	static int delayCounter;
	static boolean delayPending;
	
	static String textBuffer = "";
	static String htmlBuffer = "";
	public static LocalePreferences billingClient;
	private static boolean started;
	static DictionaryDatabase database;
	static String otherTranConfigFile = "sd_othertran.ini";
	static String synonymConfigFile = "synonym_config.ini";
	static String meaningConfigFile = "meaning_config.ini";
	static int langIndex;
	static String speechRate = "1.00";
	static String pitch = "1.00";
	static String statusText = "";
	static boolean adsDisabled;
	private static boolean isPremium;
	static String languageCode = "";
	static int firstWordId;
	static String displayGroup = "group";
	static String showMoreLabel = "with show more button";
	static int examType;
	static String examType2 = "";
	static boolean examShowingAds;
	private ImageButton imageButton;
	TextToSpeech tts;
	private BillingManager billingManager;
	Exam session;
	final Context context = this;
	private final String logTag = MainActivity.class.getSimpleName();
	
	
	/**
	 * Posts to the UI thread so callers on any thread can show the alert; any exception while
	 * building or showing it is swallowed.
	 */
	public void showAlert(final String message) {
		 
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {	
                	AlertDialog.Builder builder = new AlertDialog.Builder(
							MainActivity.this);
					builder.l("");
					builder.g(message);
					builder.j("Close",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int id) {
											dialog.dismiss();
										}
									});
					builder.m();
				
				} catch (Exception e) {
					
				}
            }
        });
    
	}
	
	public void showExamDialog() {
		 
		  final Dialog dialog = new Dialog(context);
		  
		  dialog.setContentView(2131492921);
		  
		  dialog.setTitle(R.string.title_exam);

		  // set values for custom dialog components - text, image and button
		  
		  Button btnback = (Button) dialog.findViewById(R.id.btnBackToPrevious);
		  
		  btnback.setOnClickListener(new View.OnClickListener() {
		 
		   @Override
		   public void onClick(View v) {
		    
			dialog.dismiss();
			
			showHomePage();
		   
		   }
		  });
		 
		  Button btnexam = (Button) dialog.findViewById(R.id.button_startExam);
		  
		  final Spinner spinner3 = (Spinner) dialog.findViewById(R.id.spinner3);
		  
		  final Spinner spinner4 = (Spinner) dialog.findViewById(R.id.spinner4);
		  
		  btnexam.setOnClickListener(new View.OnClickListener() {
		 
		   @Override
		   public void onClick(View v) {
		    
				examMode = spinner3.getSelectedItemPosition();
				
				examOption = spinner4.getSelectedItemPosition();
				
				// In this mode the exam draws on words with saved > 0; the dialog stays open when
				// there are too few, because the return comes before dismiss.
				if (examMode == 2) {
				
					String sql = "SELECT count(*) AS total FROM ee_word WHERE saved > 0 ";
					
					database.queryString(sql,"total");
					
					int count = database.queryInt(sql,"total");
					
					// with fewer than 12 saved words the exam cannot be built from them.
					if (count < 12) {
						
						String message = context.getResources().getString(R.string.s_saved_words_insufficient);
						
						showAlert(message);
						
						return;
						
					}
					
					dialog.dismiss();

				} else {
					
					dialog.dismiss();	
				
				}

			session = getCurrentSession(MainActivity.this);

			examType2 = "choose_word_exam";

			boolean show_example = !examShowingAds;
				
 // Only option 0 sets session.startTime here; options 1 and 2 load their page and leave the start
 // time unchanged.
 switch (examOption) {
				
				case 0:
					
					loadHtml(getWordPart(MainActivity.this,currentIndex,show_example ? 1 : 0));   // load the markup language
					
					session.startTime = getNowMillis(MainActivity.this);

					break;

				case 1:
					
					loadHtml(getFooterText(MainActivity.this));   // load the markup language

					break;
					
				case 2:
					
					loadHtml(getHelpLabel(MainActivity.this));   // load the markup language

					break;
				
				}
				
		   }
		  });
		 
		  dialog.show();

		 }
	
		// After 6 seconds, counts up to maxChoices; once reached, clears the pending flag.
		public void delayedStart2(final String reference) {

			int milliseconds = 6000;
            
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable ()
            {
                @Override
                public void run() 
                {    
                
                	try {
                		
                		if (delayCounter < maxChoices) {
                			
                			delayCounter++;
                			
                		} else {
                			
                			delayPending = false;
                		
                		}
                		
            		} catch (Exception e) {
            			
            			Log.d("Test","delayedStart(): " + e.getMessage());
                		
                	}
                
                }
            }, milliseconds);
			
        }
	
	public void showNumberQuizDialog() {
		 
		  final Dialog dialog = new Dialog(context);
		  
		  dialog.setContentView(2131492979);
		  
		  dialog.setTitle(R.string.title_numberquiz);

		  // set values for custom dialog components - text, image and button
		  
		  Button btnback = (Button) dialog.findViewById(R.id.btnBackToPrevious);
		  
		  btnback.setOnClickListener(new View.OnClickListener() {
		 
		   @Override
		   public void onClick(View v) {
		    
			dialog.dismiss();
			
			showHomePage();
		   
		   }
		  });
		 
		  Button btnexam = (Button) dialog.findViewById(R.id.button_startExam);
		  
		  final Spinner spinner3 = (Spinner) dialog.findViewById(R.id.spinner3);
		  
		  final Spinner spinner5 = (Spinner) dialog.findViewById(R.id.spinner5);
		  
		  btnexam.setOnClickListener(new View.OnClickListener() {
		 
		   @Override
		   public void onClick(View v) {
		    
				quizMode = spinner3.getSelectedItemPosition();
				
				examType = spinner5.getSelectedItemPosition();
				
				// Unlike the exam dialog, the quiz always starts: there is no minimum word count,
				// and startTime is always set.
				dialog.dismiss();

			session = getQuizState(MainActivity.this);

			examType2 = "number quiz";

			boolean show_example = !examShowingAds;
				
				loadHtml(getPromptText(MainActivity.this,currentIndex, 
																show_example ? 1 : 0));   // load the markup language
					
					session.startTime = getNowMillis(MainActivity.this);

		   }
		  });
		 
		  dialog.show();

		 }
	
	public void showSettings() {
		
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
				
				showSettingsDialog2();
            }
        });
    }
	
	public void showSettingsDialog2() {
		 
		  final Dialog dialog = new Dialog(context);
		  
		  dialog.setContentView(R.layout.a_language2);
		  
		  dialog.setTitle(R.string.setting);

		  // set values for custom dialog components - text, image and button
		  
		  Button btnok = (Button) dialog.findViewById(R.id.btnBackToPrevious);
		  
		  btnok.setOnClickListener(new View.OnClickListener() {
		 
		   @Override
		   public void onClick(View v) {
		    
			dialog.dismiss();
		   
		   }
		  });
		  
		  final Spinner spinner6 = (Spinner) dialog.findViewById(R.id.spinner6);

			// Preselects the entry whose text equals the stored value; if none matches, the
			// spinner keeps its default selection.
			for (int i=0;i<spinner6.getAdapter().getCount();i++)
	        {
	        	
			if (spinner6.getItemAtPosition(i).toString().equals(displayGroup))
	            {
				spinner6.setSelection(i);
	                break;
	            }
	        }
		  
		  final Spinner spinner7 = (Spinner) dialog.findViewById(R.id.spinner7);
		  
		  for (int i=0;i<spinner7.getAdapter().getCount();i++)
	        {
	            if (spinner7.getItemAtPosition(i).toString().equals(showMoreLabel))
	            {
	            	spinner7.setSelection(i);
	                break;
	            }
	        }

		  Button button_applyspeech = (Button) dialog.findViewById(R.id.button_applyspeech);
		  
		  button_applyspeech.setOnClickListener(new View.OnClickListener() {
		 
		   @Override
		   public void onClick(View v) {
		    
			   // Each chosen value is stored in its static field and passed with its own config
			   // file, synonym then meaning.
			   displayGroup = spinner6.getSelectedItem().toString();
	
			   showWordPair(MainActivity.this,synonymConfigFile,displayGroup);
			   
			   showMoreLabel = spinner7.getSelectedItem().toString();
			   
			   showWordPair(MainActivity.this,meaningConfigFile,showMoreLabel);
			   
				dialog.dismiss();

				// go to selected word...
				if (firstWordId > 0) {
					
					showWordFor(MainActivity.this,firstWordId);
					
				}
				
		   }
		  });
		 
		  dialog.show();

		 }
	
	public void searchWord2(String word) {
		
		 openPage(word);
		
	}


    public void updateWordAndSpeak(final int mode, 
									final int wordId, 
									final int top) {

	runOnUiThread(new Runnable() {
		@Override
		public void run() {
			
			// reset mode for wordId...
			
			database.resetMeaningDisplay(wordId);
			
			String wordHtml = buildWordHtml("",mode,MainActivity.adsDisabled);
			
			showMeaningScrolled(wordHtml,top);
		}
		
	});
    
    }

    
    public int applyVoiceSettings() {
    	
    	final int[] result = new int[1];
    	
    	result[0] = 0;
    	
    	runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				String language = "IN";
				
				TextView textView = (TextView)findViewById(R.id.textView_voice);
				
				try {
					
					if (langIndex == 0) {
						
						tts.setLanguage(new Locale("en", "US"));
						
						language = "US";
						
					}
					else if (langIndex == 1) {
						
						tts.setLanguage(new Locale("en", "GB"));
						
						language = "UK";

					}
					else if (langIndex == 2) {
						
						tts.setLanguage(new Locale("en", "AU"));
						
						language = "AU";

					}
					else if (langIndex == 3) {
						
						// The label keeps its initial "IN" for this index; any index outside 0 to
						// 3 falls back to US English.
						tts.setLanguage(new Locale("en", "IN"));

					}
					else {
						
						tts.setLanguage(new Locale("en", "US"));
						
						language = "US";
						
					}
					
					savedListName = "en";						
					
					// result is set before the rate and pitch are parsed, so a bad number string
					// still returns 1 but leaves the engine's rate and pitch as they were.
					result[0] = 1;
					
					String label = String.format(Locale.US,"Voice: %s - Speech rate: %s - Pitch: %s ",language,speechRate,pitch);
					
					textView.setText(label);
					
					// speechRate and pitch are decimal strings, so "1.00" becomes 1.0f; a parse
					// error is swallowed by the empty catch below.
					float rateFloat = Float.parseFloat(speechRate);
					
					tts.setSpeechRate(rateFloat);
					
					float pitchFloat = Float.parseFloat(pitch);
					
					tts.setPitch(pitchFloat);
					
				} catch (Exception e) {
					
				}
				
			}
			
		});
        
        // runOnUiThread runs the task at once only when called on the UI thread; from any other
        // thread the task is queued and this returns 0 before the voice is applied.
        return result[0];
        
    }
    
    public int setLanguageLocale(final String language, final String countryCode){
        
    	final int[] result = new int[1];

    	result[0] = 0;

    	runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					
					Locale loc = new Locale(language, countryCode);
					
					// Needs both language and country support (LANG_COUNTRY_AVAILABLE or better);
					// language-only support is refused with an alert and result stays 0.
					if (tts.isLanguageAvailable(loc) >= TextToSpeech.LANG_COUNTRY_AVAILABLE) {
						
						tts.setLanguage(loc);
						
						savedListName = countryCode;
						
						result[0] = 1;
						
					}
					else {
						
						String message = getResources().getString(R.string.s_language_not_available);
						
						showAlert(message);
						
					}
					
				} catch (Exception e) {
					
				}
				
			}
			
		});
        
        // Same rule as applyVoiceSettings: 1 is returned only when called on the UI thread and the
        // locale was accepted; from another thread it is always 0.
        return result[0];
    
    }


	public void updateWordStatus(final int mode, 
				final int wordId,
				final int top) {
    
    runOnUiThread(new Runnable() {
	
		@Override
		public void run() {
			
			// Hide first, then rebuild, so the page reflects the new meaning state at the same
			// scroll offset.
			database.hideMeaning(mode, wordId);
			
			String wordHtml = buildWordHtml("",mode,MainActivity.adsDisabled);
			
			showMeaningScrolled(wordHtml,top);
       
		}
	
	});
    
}
    
    
    public void showLanguageDialog() {
		
		final Dialog dialog = new Dialog(this);
  
		dialog.setContentView(R.layout.a_language);
		
		final ListView list = (ListView)dialog.findViewById(R.id.lv_levels);
						
		Locale.getDefault().getLanguage();
		
		final String[] languageArray = { "English", "Espa\u00f1ol", "\u0939\u093f\u0902\u0926\u0940" ,"\u7b80\u4f53\u4e2d\u6587","\u7e41\u9ad4\u4e2d\u6587", "Ti\u1EBFng Vi\u1EC7t", "Cancel" };
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, languageArray);
		
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view,
				final int position, long id) {
						    	 
				   dialog.dismiss();
		           
		           String language = languageArray[position];
		           
		           if (language.equals("English")) {
		        	   
		        	   setLanguage("en","");   

		           }
			        else if (language.equals("Ti\u1EBFng Vi\u1EC7t")) {
			        	
			        	setLanguage("vi",""); 
			        	
			        }
		           else if (language.equals("\u7b80\u4f53\u4e2d\u6587")) {
		        	   
		        	   setLanguage("zh","");   
			           
		           }
		           else if (language.equals("\u7e41\u9ad4\u4e2d\u6587")) {
		        	   
		        	   setLanguage("zh","TW");   
			           
		           }
		           else if (language.equals("Espa\u00f1ol")) {
		        	   
		        	   setLanguage("es","");   
		
		           }
		           else if (language.equals("\u0939\u093f\u0902\u0926\u0940")) {
		        	   
		        	   setLanguage("hi","");		        	   
		           
		           }
		        
			}
		
		});
		
		dialog.setTitle(R.string.title_changelanguage);
		
		// The dialog can't be cancelled from outside the list, so the "Cancel" row is the way out;
		// it matches no branch below and only dismisses.
		dialog.setCancelable(false);
		
		dialog.show();
	
	}
    
    /**
     * If language is "Cancel", languageCode keeps its previous value, yet it is still written out
     * and the activity still restarts.
     */
    public void setLanguage(String language, String countryCode) {
    	
    	if (!language.equals("Cancel")) {

    		// Traditional Chinese is stored as "tw" rather than "zh", e.g. ("zh", "TW") gives "tw"
    		// while ("zh", "") gives "zh".
    		if (language.equals("zh")) {

    			if (countryCode.equals("TW")) {
    				languageCode = "tw";
    			}
    			else {
    				languageCode = language;
    			}

    		} else {

    			languageCode = language;

    		}
    		
    	}
    	
    	// The chosen code is persisted before the locale is wrapped and the activity restarted, so
    	// the restarted activity can read it.
    	writeTextFile(otherTranConfigFile, languageCode);

    	billingClient = new LocalePreferences(context);

    	billingClient.setLocaleAndWrap(context, language, countryCode);

		restartActivity();
    
	}

    public void showPurchaseDialog() {

		// The purchase dialog opens only when isPremium is true; otherwise an alert is shown
		// instead.
		if (!isPremium) {

			String message = getString(R.string.s_premium_asked);

			showAlert(message);

			return;

		}

		final Dialog dialog = new Dialog(context);

		dialog.setContentView(R.layout.subscription_change_password);

		dialog.setTitle(R.string.title_purchase);

		// set values for custom dialog components - text, image and button

		Button btnNo = (Button) dialog.findViewById(R.id.btn_DialogNo);

		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}
		});

		Button buttonStart = (Button) dialog.findViewById(R.id.btn_DialogYes);

		buttonStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

				// The subscription launch is followed at once by enabling speech, without waiting
				// for a purchase result.
				getJsBridge(MainActivity.this).launchSubscription("speakingdictionary.pre1month", "prepaid1month");

				setSpeechEnabled(true);

			}
		});

		dialog.show();

	}
	
	// Finds the language code and country for a language name or code, then switches the voice to it.
	protected int applyLanguageFor(String language){

		String targetCode = "";
		String targetCountry = "";
		
		for (final String[] languageTranslation : languageTable) {
		    if (language.equals(languageTranslation[0]) || 
		    		language.equals(languageTranslation[1])) {
		    	
		    	targetCode = languageTranslation[1];
		    	targetCountry = languageTranslation[2];
		    	break;
		    	
		    }
		}

    	// English always goes through applyVoiceSettings, which records "en" in savedListName, so
    	// a repeat request for English returns 1 without touching the engine.
    	if (targetCode.equals("en")) {
    		
    		if (!savedListName.equals(targetCode)) {
        		
        		int result = applyVoiceSettings();
        		
    			return result;

        	}
        	else {
        		
    			return 1;

        	}
    		
    	}
    	else {
    		
    		if (!savedListName.equals(targetCode)) {
        		
        		int result = setLanguageLocale(targetCode,targetCountry);
        		
    			return result;

        	}
        	else {
        		
    			return 1;
        	}
    	}	
	}

	public void markWordDone(final int page,
							 final int wordId) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// The saved flag is cleared before the saved-words page is redrawn, so the word
				// drops off the list shown.
				database.clearWordSaved(wordId);

				showSavedWordsPage(page, 1);

			}

		});

	}

}
