package jalnotra.speakdictionary;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowMetrics;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import app.dictionary.LocalePreferences;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * OnClickListener serves the search button and the menu button registered in onCreate, and
 * PurchaseListener receives billing results. Most state is static, so it lives for the whole
 * process and carries over when restartActivity finishes this instance and starts a new one;
 * instance fields such as currentView and currentPage start again from their defaults in the new
 * instance.
 */
public class MainActivity extends AppCompatActivity
        implements View.OnClickListener, BillingManager.PurchaseListener {

    /**
     * True between onAdShowedFullScreenContent and dismissal or failure of the interstitial; the
     * quiz builders leave out the automatic speakword call while it is set, so no word is spoken
     * over an ad.
     */
    static boolean adShowing;
    /**
     * Set by onPurchasesChanged when a premium product is present; it skips consent and ad
     * loading, zeroes getAdDelay and the TaskRunner delays, and lifts the five-second cooldown in
     * isAdCooldownActive.
     */
    static boolean adsDisabled;
    /**
     * Set true in onStop and false again in onResume, onMenuAction and onClick.
     */
    static boolean inBackground;
    /**
     * True from LookupTask.call until its onResult; while it is set, the search box's TextWatcher
     * only parks the typed text in lastHintWord instead of starting another hint lookup.
     */
    static boolean hintEnabled;
    /**
     * Most recent text typed during a running hint lookup; LookupTask.onResult looks it up next
     * and clears it, so intermediate keystrokes are dropped.
     */
    static String lastHintWord = "";

    /**
     * Created on the first pre-draw pass in onCreate through setBillingManager, so it is null
     * before the first frame; onDestroy calls destroy on it when present.
     */
    private BillingManager billingManager;
    private ImageButton menuButton;
    /**
     * Last word typed into the box or passed to searchWord; LookupTask's word branch builds its
     * page from this field rather than from the task's own text.
     */
    String currentWord = "";
    /**
     * Kept as text so the settings dialog can select the spinner entry whose label equals it;
     * applyVoiceSettings parses it with Float.parseFloat. onCreate falls back to "1.00" when the
     * file cannot be read.
     */
    static String speechRate = "1.00";
    static String pitch = "1.00";
    int pageCount;
    /**
     * Number of word groups in the current category, taken from max_group by buildGroupListHtml
     * and forced to 1 by openBilingualList for group 0. Above 1, quiz and list pages add "#group"
     * to the title and their back button returns to the group list instead of the category list.
     */
    static int groupCount;
    /**
     * Language last applied to tts: "en" after applyVoiceSettings, the country code after
     * setLanguageLocale. applyLanguageFor compares it with the requested code to skip reapplying;
     * onCreate clears it.
     */
    static String voiceLanguage = "";
    /**
     * Spinner position chosen for the fill-in quiz: 0 queries the basic flag column, 1 the com3000
     * column, 2 the saved words.
     */
    static int quizMode;
    /**
     * File names of small private text files; onCreate reads them with defaults and the settings
     * dialogs overwrite them.
     */
    static String LANG_CONFIG_FILE = "sd_lang.ini";
    static String SPEECH_CONFIG_FILE = "sd_speech.ini";
    static String PITCH_CONFIG_FILE = "sd_pitch.ini";
    static String otherTranConfigFile = "sd_othertran.ini";
    static String synonymConfigFile = "synonym_config.ini";
    static String meaningConfigFile = "meaning_config.ini";
    /**
     * Static, but assigned anew on each activity's first pre-draw pass, so in a fresh process it
     * stays null until the first frame is about to draw.
     */
    static WordDatabase database;
    /**
     * The null check keeps the extras of the first launch in this process; later launches and
     * restartActivity leave it unchanged.
     */
    static Bundle launchExtras;
    /**
     * Assigned by the JsBridge constructor, used by speakText and the voice setters, and shut down
     * in onDestroy.
     */
    TextToSpeech tts;
    /**
     * UI language code chosen in the language dialog; setLanguage stores "tw" for traditional
     * Chinese and writes the value to otherTranConfigFile.
     */
    static String languageCode = "";
    /**
     * True only while searchWord writes into the query box, so afterTextChanged can tell its own
     * write from typing and does not start a hint lookup.
     */
    private boolean settingQueryText = false;
    /**
     * Two-letter code from the default locale, set at the end of onCreate and compared with the
     * second column of languageTable in showCategoryPage.
     */
    static String deviceLanguage = "";

    /**
     * Set true by onBillingReady and false by onBillingFailed; showPurchaseDialog refuses with an
     * alert while it is false.
     */
    private static boolean isPremium;
    Activity activity;
    /**
     * Tag of the list page on screen: "saved_word", "bookmark", "savedbookmark" or the flag column
     * passed to buildWordListHtml. reloadWordList rebuilds the page from it.
     */
    private String currentView = "";
    /**
     * Letters blanked per fill-in word, the spinner position plus one, so 1 to 3; makeFillinPuzzle
     * only has choice lists for three blanks.
     */
    static int blankCount;
    static int dailyCount;
    /**
     * Stamped whenever a banner or interstitial finishes loading.
     */
    static long lastAdLoadTime;
    static int lastScore;
    static int quizNumber;

    /**
     * Page number of the last built word list, with currentListId the list shown by
     * buildSavedWordsHtml; reloadWordList reads both to rebuild the same page.
     */
    private int currentPage = 0;
    private int currentListId = 1;

    /**
     * Category selected on the category, group and bilingual pages; buildCategoryTitle,
     * buildTranslationQuiz and the back-button scripts read it.
     */
    static int categoryId;

    /**
     * The quiz in progress. Each quiz builder replaces it, the page builders read questions from
     * it, jsChooseWord writes picks into it and buildResultHtml scores it.
     */
    Exam session;
    private final String logTag = MainActivity.class.getSimpleName();
    static int quizSize = 10;


    /**
     * Set by initAds as soon as ad setup begins, not when an ad arrives; loadInterstitialAd and
     * tryShowInterstitialAd do nothing until it is true.
     */
    private static boolean adLoaded;
    private static String adUnitId = "YOUR_AD_UNIT_ID";

    private FrameLayout adContainer;
    private FirebaseAnalytics analytics;

    /**
     * Consent status object from the messaging platform, assigned only when initConsentFlow runs
     * with ads enabled; isConsentRequired treats null as not required.
     */
    private ConsentInformation consentForm;
    /**
     * Pair of language keys from the first column of languageTable, set by js_show_dict_cat. They
     * serve as column keys into word records, as arguments to getLanguageName and inside the
     * back-button scripts.
     */
    static String dictCategory = "";
    static String dictSubCategory = "";
    int displayIndex;
    /**
     * Synonym style read from synonymConfigFile: "hide" shows none, "separate" uses
     * buildSynonymHtml, any other value uses buildSynonymsHtml.
     */
    static String displayGroup = "group";
    /**
     * Meaning display option read from meaningConfigFile and passed to every database meaning
     * query.
     */
    static String showMoreLabel = "with show more button";
    WebView webView = null;
    /**
     * Running suffix for the meaning_N element ids on a word page; buildWordHtml resets it to 0
     * and every speakable item takes the next number, so ids stay unique across meanings,
     * examples, related forms and synonyms.
     */
    int meaningCounter = 0;
    /**
     * Guards the global-layout listener in initAds so one banner request is made per activity
     * instance.
     */
    private boolean bannerLoadRequested = false;

    static long lastSearchTime;
    static int dictionaryIndex;
    static boolean quizActive;
    static int selectedWordId;
    static int answerCount;
    static boolean autoSpeak;
    static int wordIndex;
    static int savedListId;
    static int savedWordCount;
    static String searchText = "";
    /**
     * Static and replaced on each initAds call; loadBannerAd loads whichever AdView was created
     * last.
     */
    static AdView adView;

    /**
     * Builds and loads on the UI thread, so bridge methods and dialog callbacks on other threads
     * can call it.
     */
    private void showSavedLists() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String html = buildSavedListsHtml();
                loadHtml(html);
            }
        });
    }

    /**
     * Language key that js_speak_other_lang speaks in; buildTranslationQuiz sets it to the
     * language of the question word.
     */
    static String otherLanguage = "";

    /**
     * Each row is a language key used as a database column name and by getLanguageName, an ISO
     * language code, and a country code. Row 0 is the fixed first language on the category page.
     * getLanguageCode and isLanguageAvailableByName match the second column, applyLanguageFor
     * matches either of the first two, and the first match wins, so "zh" resolves to the CN row.
     */
    static String[][] languageTable = {
            {"english", "en", "US"},                // 0
            {"vietnamese", "vi", "VN"},              // 1
            {"chinese_simplified", "zh", "CN"},      // 2
            {"chinese_traditional", "zh", "TW"},     // 3
            {"spanish", "es", "ES"},                 // 4
            {"hindi", "hi", "IN"},                   // 5
            {"french", "fr", "FR"},                  // 6
            {"german", "de", "DE"},                  // 7
            {"portuguese", "pt", "PT"},              // 8
            {"indonesian", "id", "ID"},              // 9
            {"japanese", "ja", "JP"}                 // 10
    };

    /**
     * Entry point for all ads; initConsentFlow and onConsentInfoUpdated call it once canRequestAds
     * allows. It initializes the SDK, registers test devices, puts a fresh AdView in the
     * container, defers the banner request to the container's first layout and preloads an
     * interstitial.
     */
    private void initAds() {

        if (adsDisabled) return;
        // Marks setup as started before the SDK finishes initializing; nothing here waits for the
        // empty completion callback below.
        adLoaded = true;

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Hashed device ids that the SDK treats as test devices, so requests from them receive
        // test ads.
        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.add("6562346142B5904411ACCEB87BF2B54D");
        testDeviceIds.add("08F7FAD25C1E38C9EA4C924AE52B64BE");
        testDeviceIds.add("AE2BC3DBD8329A4FE5C5AAD3633000BC");
        testDeviceIds.add("84B1CFAFCD372016B4C523606E42FBC4");
        testDeviceIds.add("CD16133BC319C348E5817F3A43DE8C79");
        testDeviceIds.add("82DC0E7570A2328A2363C1B8C2245D74");
        testDeviceIds.add("B80591AD2545DBF1C677632C10B392A7");
        testDeviceIds.add("16C82A58BC4DC90DBFDE88D92FDECFDB");
        testDeviceIds.add("200D97F7085E4C9E40006A481C201CBA");
        testDeviceIds.add("85D40841FF88CD963C2BDC5D027849B7");
        testDeviceIds.add("409EA9B4F55C50F254C701F2933589DB");
        testDeviceIds.add("5978E11E12B3428E8FD64993D1824DC9");
        testDeviceIds.add("D47780C69B7C6D9B2C86D0766D77186A");
        testDeviceIds.add("7A1858BA8172EA90DDF2EC2235CCD9F7");
        testDeviceIds.add("EFBEB8FB9FFBCD4B5C14E0FD40BECC0D");
        testDeviceIds.add("81B82D4D6EDC12AA7505D0D31D6E51B8");
        testDeviceIds.add("C575B30B7816B87212A6936DD22C06F0");
        testDeviceIds.add("23DE561FF81F5E976A57B0FC969B35DB");
        testDeviceIds.add("38C387216552E025C0C489E5F125DCDF");
        testDeviceIds.add("4B79C9CC23BB12E2FA0BCECA2FD1D8A0");

        // The request configuration is global to the SDK and applies to every later banner and
        // interstitial request.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
                .setTestDeviceIds(testDeviceIds)
                .build());

        adContainer = findViewById(R.id.adContainer);
        if (adContainer != null) {
            adContainer.setVisibility(View.VISIBLE);
        }

        // Each call makes a new static AdView; removeAllViews below detaches any earlier one, so
        // the container holds only the newest.
        adView = new AdView(this);
        adView.setAdUnitId(adUnitId);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                lastAdLoadTime = System.currentTimeMillis();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        });
        // adContainer is looked up again above by R.id.adContainer, replacing the assignment made
        // in onCreate.
        adContainer.removeAllViews();
        adContainer.addView(adView);


        // Load the banner once, on the first layout pass of the container
        adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This callback can run on every layout pass of the container. isBannerLoadRequested
                // decides whether another reload starts, and the flag is set before the reload is
                // requested.
                if (!isBannerLoadRequested(MainActivity.this)){
                    setBannerLoadRequested(MainActivity.this, true);
                    loadBannerAd();
                }
            }
        });

        // The interstitial load does not depend on the banner and starts immediately;
        // loadInterstitialAd itself skips the request when an ad is already waiting.
        loadInterstitialAd();
    }

    /**
     * These static accessors let anonymous classes and other code reach private instance state
     * through an explicit MainActivity argument.
     */
    static void setBannerLoadRequested(MainActivity activity, boolean boolValue) {
        activity.bannerLoadRequested = boolValue;
    }

    static void setBillingManager(MainActivity activity, BillingManager manager) {
        activity.billingManager = manager;
    }

    static void setSettingQueryText(MainActivity activity, boolean boolValue) {
        activity.settingQueryText = boolValue;
    }

    /**
     * Epoch milliseconds of the last rating prompt; the static initializer sets it to 0.
     */
    static long lastRatingPromptTime;

    private void showDailyRatingPrompt() {
        // lastRatingPromptTime starts at 0, so the first call in each process passes the 24-hour check.
        // The timestamp is updated before posting, so another call within the same day posts
        // nothing.
        long currentTime = currentTimeMillis();
        // Seconds since the last prompt; 86400 is 24 × 60 × 60. Example: a prompt 90,000 s ago
        // passes, one 3,600 s ago does not.
        long elapsedTime = (currentTime - lastRatingPromptTime) / 1000; // seconds
        if (elapsedTime >= 86400) { // at most once every 24 hours
            lastRatingPromptTime = currentTime;
            // UiPromptPoster is posted to the main looper and runs one second later.
            new Handler(Looper.getMainLooper()).postDelayed(new UiPromptPoster(this), 1000);
        }
    }

    /**
     * Spells the number as an ordinal, reuses its last two letters as the suffix and prints the
     * digits with grouping. Example: 23 gives "twenty-third", suffix "rd", result "23rd"; 1234
     * gives "...thirty-fourth", result "1,234th"; 12 gives "twelfth", result "12th".
     */
    private String toOrdinalNumber(int number) {
        String words = numberToWords2(number);
        // Reuse the last two letters of the spelled-out ordinal ("st", "nd", "rd", "th")
        String suffix = words.length() > 0 ? words.substring(words.length() - 2) : "";
        // When numberToWords2 returns an empty string (2,000,000,000 or more) the suffix is empty
        // and only the grouped digits remain.
        return String.format(Locale.ENGLISH, "%,d%s", number, suffix);
    }

    /**
     * Splits milliseconds into whole hours, minutes and seconds and drops leading zero units.
     * Example: 3,725,000 ms is 3725 s, which is 1 h with 125 s left, so 2 m and 5 s, giving
     * "1h:2m:5s"; 65,000 ms gives "1m:5s"; 999 ms gives "0s".
     */
    private String formatDuration(long millis) {
        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        long remainder = totalSeconds - 3600 * hours;
        long minutes = remainder / 60;
        long seconds = remainder - 60 * minutes;
        if (hours > 0) {
            return String.format(Locale.US, "%dh:%dm:%ds", hours, minutes, seconds);
        }
        if (minutes > 0) {
            return String.format(Locale.US, "%dm:%ds", minutes, seconds);
        }
        return String.format(Locale.US, "%ds", seconds);
    }

    /**
     * Ordinal words exist only for 0 to 20 and the round tens up to 90; numberToWords2 asks for no
     * other values and any other input returns an empty string.
     */
    private String ordinalWord(int number) {
        switch (number) {
            case 0:
                return "zeroth";
            case 1:
                return "first";
            case 2:
                return "second";
            case 3:
                return "third";
            case 4:
                return "fourth";
            case 5:
                return "fifth";
            case 6:
                return "sixth";
            case 7:
                return "seventh";
            case 8:
                return "eighth";
            case 9:
                return "ninth";
            case 10:
                return "tenth";
            case 11:
                return "eleventh";
            case 12:
                return "twelfth";
            case 13:
                return "thirteenth";
            case 14:
                return "fourteenth";
            case 15:
                return "fifteenth";
            case 16:
                return "sixteenth";
            case 17:
                return "seventeenth";
            case 18:
                return "eighteenth";
            case 19:
                return "nineteenth";
            case 20:
                return "twentieth";
            case 30:
                return "thirtieth";
            case 40:
                return "fortieth";
            case 50:
                return "fiftieth";
            case 60:
                return "sixtieth";
            case 70:
                return "seventieth";
            case 80:
                return "eightieth";
            case 90:
                return "ninetieth";
            default:
                return "";
        }
    }

    /**
     * Static slot for an interstitial that has loaded and not yet been shown; loadInterstitialAd
     * fills it, and showing or failing to show clears it.
     */
    static InterstitialAd interstitialAd;
    /**
     * Set by showPurchaseDialog right after launching the subscription flow; onPurchasesChanged
     * then shows the how_to_pay page once and clears it.
     */
    private static boolean subscriptionLaunched;

    /**
     * Static forwarders in this file let JsBridge, dialog listeners and callbacks reach private
     * builders through an explicit activity reference.
     */
    static String buildAboutHtmlFor(MainActivity activity) {
        return activity.buildAboutHtml();
    }
    static long getNowMillis(MainActivity activity) {
        return activity.currentTimeMillis();
    }

    /**
     * Runs on the UI thread so bridge calls can use it; usesBanner returns true, so the bookmark
     * page is built and loaded.
     */
    private void showSavedBookmarks() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!usesBanner() ) {

                    loadHtml(context.getResources().getString(R.string.list_of_saved_words_only_available_for_premium_users));
                    return;
                }
                String html = buildSavedBookmarksHtml();

                loadHtml(html);
            }
        });
    }

    /**
     * The confirmation dialog is built on the UI thread. Only "yes" deletes the list and
     * re-renders the list page; "no" just closes, and the dialog cannot be dismissed by tapping
     * outside.
     */
    private void showDeleteDialog(int listId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any exception while building or showing the dialog is swallowed, leaving the
                // current page as it was.
                try {
                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage(MainActivity.this.context.getResources().getString(R.string.are_you_sure_you_want_to_delete_this_item))
                            .setCancelable(false)
                            .setPositiveButton(MainActivity.this.context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    database.deleteSavedList(listId);
                                    MainActivity.this.loadHtml(MainActivity.this.buildSavedListsHtml());
                                }
                            })
                            .setNegativeButton(MainActivity.this.context.getResources().getString(R.string.no), null)
                            .show();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Page for the translation quizzes. quizIndex selects the question content, while the counter
     * and the next/submit choice use the static currentIndex; both are equal when called from
     * loadExam or js_load_next_quiz. showAnswer 1 speaks the word on load unless an interstitial
     * is showing.
     */
    private String buildQuizHtml(int quizIndex, int showAnswer) {
        StringBuilder builder = new StringBuilder();

        try {
            // speakword speaks the hidden rightword value through js_speak_other_lang, which uses
            // the language in otherLanguage.
            builder.append("<script>function speakword() { Android.js_speak_other_lang(document.getElementById('rightword').value);}</script>");
            // chooseword reports the id to jsChooseWord first, then clears the grey highlight of
            // the row stored in the hidden 'sel' input and highlights the new one, so only one row
            // stays marked.
            builder.append("<script>function chooseword(id) { Android.jsChooseWord(id); var selid = document.getElementById('sel').value;  if ( selid != null && selid != '') document.getElementById('row_' + selid).style.backgroundColor = '';   document.getElementById('sel').value=  id;  document.getElementById('row_' + id).style.backgroundColor = '#D3D3D3'; }</script>");
            builder.append("<script>function load_next_quiz() {Android.js_load_next_quiz(); }</script>");
            builder.append("<script>function submit_quiz() {Android.js_submit_quiz(); }</script>");
            builder.append("<table width='100%' cellpadding='10'>");

            // buildCategoryTitle gives the category name, adding the UI-language name and "#group"
            // when several groups exist.
            String title = buildCategoryTitle();

            builder.append("<tr><td align='left'><b>");
            builder.append(title);
            builder.append("</b></td></tr>");

            builder.append("<tr><td align='left'>");
            builder.append(getResources().getString(R.string.which_word_did_you_hear));
            builder.append("</td></tr>");
            builder.append("<tr><td align='center' style=\"font-size: 40px; margin-top: 5px\">");
            builder.append(session.questions[quizIndex].word);
            builder.append("</td></tr>");

            // 'sel' holds the id of the highlighted row and 'rightword' the text that speakword
            // reads.
            builder.append("<tr><td align='center'><input type='hidden' id=\"sel\" >");
            builder.append("<input type=\"hidden\" id=\"rightword\" value=\"");
            builder.append(session.questions[quizIndex].word);
            builder.append("\" >");
            builder.append("<input type=\"button\" value=\"&#x1F50A;\"  style=\"font-size: 40px; margin-top: 5px\" onclick=\"speakword()\">");
            builder.append("</td></tr>");

            builder.append("<tr><td align='left'>");

            // currentIndex is zero-based, so the first question reads "1 of N".
            builder.append(String.format(Locale.getDefault(), "%s %d of %d", getResources().getString(R.string.question), currentIndex + 1, session.questionCount));
            builder.append("</td></tr>");

            for (int i = 0; i < 4; i++) {
                Choice choice = session.questions[quizIndex].choices[i];
                String word = choice.text;
                int wordId = choice.id;

                // Labels A to D follow the slot order in choices.
                char optionLetter = (char) ('A' + i);
                String letter = String.format(Locale.US, "%c. ", optionLetter);

                builder.append("<tr id='row_");
                builder.append(String.valueOf(wordId));
                builder.append("' onclick=\"chooseword(");
                builder.append(String.valueOf(wordId));
                builder.append(")\"><td style='border-bottom: 1px solid #ddd;'>");
                builder.append(letter);
                builder.append(word);
                builder.append("</td></tr>");
            }

            // Only the last question gets the submit button, which calls js_submit_quiz and leads
            // to the result page.
            if (currentIndex < session.questionCount - 1) {
                builder.append("<tr><td align='center'><input type=\"button\" value=\"");
                builder.append(getResources().getString(R.string.next_question));
                builder.append("\" style=\"font-size: 30px;\" onclick='load_next_quiz()'></td></tr>");
            } else {
                builder.append("<tr><td align='center'><input type=\"button\" value=\"");
                builder.append(getResources().getString(R.string.show_my_scores));
                builder.append("\" style=\"font-size: 30px;\" onclick='submit_quiz()'></td></tr>");
            }

            // With several groups the back button reopens the group list of categoryId; otherwise
            // it reopens the category list for the current language pair.
            if (groupCount > 1) {
                builder.append("<script>function goback() {Android.js_execute_show_group(");
                builder.append(categoryId );
               builder.append( ");}</script>");

            } else {
                builder.append("<script>function goback() {Android.js_show_dict_cat('");
                builder.append(dictCategory);
                builder.append("','");
                builder.append(dictSubCategory);
                builder.append("')}</script>");
            }

            builder.append("<tr><td colspan='3' align='center'>");
            builder.append("<input type=\"button\" style=\"font-size: 30px; margin-top: 5px\" value=\"&#x1F519;\" style=\"margin-top: 5px\" onclick=\"goback()\">");
            builder.append("</td></tr>");
            builder.append("</table>");

            // The spoken prompt is appended after the table so the markup above already exists
            // when the script runs.
            if (showAnswer == 1 && !adShowing) {
                builder.append("<script>speakword()</script>");
            }
        } catch (Exception e) {
        }

        // If an exception interrupts building, for example an empty question slot, the markup
        // built so far is returned as it stands.
        return builder.toString();
    }


    /**
     * currentListId changes immediately on the caller's thread, while the page itself renders later
     * on the UI thread.
     */
    private void showSavedWords(int listId) {
        currentListId = listId;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadHtml(buildSavedWordsHtml(listId, 1));
            }
        });
    }

    /**
     * Used by the bridge to rebuild the current list page from currentView.
     */
    static void refreshPageFor(MainActivity activity) {
        activity.reloadWordList();
    }


    /**
     * A new Random per call; max must be positive or nextInt throws, and the result lies in 0 to
     * max - 1.
     */
    private int randomInt(int max) {
        return new Random().nextInt(max);
    }
    static void showDeleteDialogFor(MainActivity activity, int listId) {
        activity.showDeleteDialog(listId);
    }

    /**
     * Redraws until the value is not in usedList and returns it without adding it. The caller must
     * leave at least one value in 0 to maxRange - 1 unused, otherwise the loop never ends; for
     * example maxRange 25 with four used values leaves 21 choices.
     */
    private int pickUnusedRandom(int maxRange, List<Integer> usedList) {
        int randomValue;
        do {
            randomValue = randomInt(maxRange);
        } while (containsValue(randomValue, usedList));
        return randomValue;
    }

    static void showWordFor(MainActivity activity, int wordId) {
        activity.showWordHtml(wordId);
    }


    /**
     * An empty word forces lookup by wordId; adsDisabled is passed as the third argument,
     * isOnlineMode, which decides the pronunciation and antonym rows.
     */
    private void showWordHtml(int wordId) {
        String wordName = "";
        String html = buildWordHtml(wordName, wordId, adsDisabled);
        loadHtml(html);
    }

    /**
     * Returns an element value, not an index, drawn at random from listNum until it is absent from
     * outListNum. listNum must hold at least one value not in outListNum, so buildTranslationQuiz
     * needs at least four words in a group.
     */
    private int pickRandomExcluding(ArrayList<Integer> listNum, ArrayList<Integer> outListNum) {

        while (true) {
            int index = randomInt(listNum.size());
            int rid = listNum.get(index);
            boolean valExist = false;

            for (int i = 0; i < outListNum.size(); i++) {
                if (outListNum.get(i) == rid) {
                    valExist = true;
                    break;
                }
            }

            if (!valExist) {
                return rid;
            }
        }
    }

    /**
     * MODE_PRIVATE replaces the file's contents, so the file holds only the latest number; write
     * errors are ignored.
     */
    private void writeIntFile(String filename, int number) {
        try {
            String content = String.valueOf(number);
            FileOutputStream fOut = openFileOutput(filename, Context.MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);
            osw.write(content);
            osw.close();
        } catch (IOException e) {
        }
    }


    static void showRenameDialogFor(MainActivity activity, int listId) {
        activity.showRenameDialog(listId);
    }

    /**
     * Exclusive upper bound for quiz numbers at each level: level 0 draws 0 to 10, level 1 0 to
     * 100, up to level 8 with 0 to 1,000,000,000. Any other level allows up to 2,000,000,000.
     */
    private int digitThreshold(int digits) {
        switch (digits) {
            case 0:
                return 11;
            case 1:
                return 101;
            case 2:
                return 1001;
            case 3:
                return 10001;
            case 4:
                return 100001;
            case 5:
                return 1000001;
            case 6:
                return 10000001;
            case 7:
                return 100000001;
            case 8:
                return 1000000001;
            default:
                return 2000000001;
        }
    }

    /**
     * Replaces the whole file content with the given text; an IOException is ignored and leaves
     * the old setting in memory only.
     */
    private void writeTextFile(String filename, String content) {
        try {
            FileOutputStream fOut = openFileOutput(filename, Context.MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);
            osw.write(content);
            osw.close();
        } catch (IOException e) {
        }
    }

    /**
     * Lets JsBridge trigger menu actions by resource id.
     */
    static void onMenuActionFor(MainActivity activity, int actionId) {
        activity.onMenuAction(actionId);
    }

    static Exam buildNumberQuizFor(MainActivity activity) {
        return activity.buildNumberQuiz();
    }

    /**
     * Dialog prefilled with the list's current name. It cannot be cancelled by tapping outside;
     * only the two buttons close it.
     */
    private void showRenameDialog(int listId) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.edit_text_dialog);
        dialog.setTitle(getString(R.string.edit_dialog_title));

        // listId is an int formatted into the SQL, so only digits reach the query.
        String sqlQuery = String.format(Locale.US, "SELECT name FROM saved_list WHERE list_id = %d", listId);
        String currentName = database.queryString(sqlQuery, "name");

        final EditText editText = (EditText) dialog.findViewById(R.id.editText);
        editText.setText(currentName);

        Button cancelBtn = (Button) dialog.findViewById(R.id.cancelButton);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button acceptBtn = (Button) dialog.findViewById(R.id.acceptButton);
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = editText.getText().toString();
                // An empty name shows an alert and keeps the dialog open; a non-empty one renames,
                // re-renders the list page and closes.
                if (newName.isEmpty()) {
                    showAlert(getString(R.string.enter_new_list_name));
                } else {
                    database.renameSavedList(listId, newName);
                    showSavedListsFor(MainActivity.this);
                    dialog.dismiss();
                }
            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * "separate" synonym style: one line per comma-separated synonym, each with its own meaning_N
     * span, a speak button and a search button that looks up the span text.
     */
    private String buildSynonymHtml(String words) {
        StringBuilder builder = new StringBuilder();
        String[] parts = words.split(",");

        for (String part : parts) {
            String trimmed = part.trim();
            // The counter continues from buildWordHtml, so these ids follow the meaning and
            // example ids already on the page.
            meaningCounter++;

            builder.append("<i><b>synonyms:</b></i> <span id=\"meaning_").append(meaningCounter).append("\">");
            builder.append(trimmed).append("</span>&nbsp;&nbsp;");
            builder.append("<input type=\"button\" value=\"&#x1F50A;\" style=\"margin-top: 5px\" onclick=\"speak('meaning_").append(meaningCounter).append("')\">&nbsp;&nbsp;&nbsp");
            builder.append("<input type=\"button\" value=\"&#x1F50D;\" style=\"margin-top: 5px\" onclick=\"searchtext('meaning_").append(meaningCounter).append("')\">");
            builder.append("<br>");
        }

        return builder.toString();
    }

    static String buildBasicWordListFor(MainActivity activity, int index) {
        return activity.buildBasicWordList(index);
    }

    /**
     * Dispatches a menu or home-page item id to the page it opens. Home-page rows reach this
     * through jsExecuteFunction, so both paths share the cooldown check.
     */
    private void onMenuAction(int itemId) {

        // Within five seconds of adLoadTime, with ads enabled, the action is refused with a
        // "please wait" alert.
        if (isAdCooldownActive()) {
            showAlert(getResources().getString(R.string.please_wait_an_ad_is_already_loading));
            return;
        }

        // Any menu action counts as foreground activity.
        inBackground = false;

        if (itemId == R.id.btn_home) {
            String html = helpPageHtml;
            loadHtml(html);
        }
    else if (itemId == R.id.btn_bookmark) {
            String html = buildSavedBookmarksHtml();
            loadHtml(html);
        }
    else if (itemId == R.id.btn_save) {
            String html = buildSavedListsHtml();
            loadHtml(html);
    } else if (itemId == R.id.btn_about) {
        String html = buildAboutHtml();

        loadHtml(html);
    } else if (itemId == R.id.btn_share) {
            shareApp();
    } else if (itemId == R.id.btn_list) {
            showWordListPage();
    } else if (itemId == R.id.btn_quiz) {
            showCommon3000WordsPage();
    } else if (itemId == R.id.btn_havengotitem2) {
            String html = buildCommon600WordList(1);

            loadHtml(html);
    } else if (itemId == R.id.listening_quiz_menu) {
            // Quizzes go through searchWord2 and openPage, which open the setup dialog for the
            // chosen quiz.
            searchWord2("listening_quiz");
    } else if (itemId == R.id.fill_word_quiz_menu) {
            searchWord2("filling_quiz");
    } else if (itemId == R.id.number_quiz_menu) {
            searchWord2("number_quiz");
    } else if (itemId == R.id.select_keywords_group) {
            showCategoryPage();
    } else if (itemId == R.id.btn_language) {
            showLanguageDialog();
    } else if (itemId == R.id.btn_setting) {
            showSettingsDialog();
    }
    }

    /**
     * Help page assembled in onCreate from string resources, reused by the menu and js_how_to_use.
     */
    static String helpPageHtml = "";

    /**
     * Subscription page: the confirmation text appears only when adsDisabled is set, and the
     * button calls js_go_to_manage_subs.
     */
    private String buildSubscriptionHtml() {
        StringBuilder message = new StringBuilder();
        message.append("<script>function go_to_manage_subs() { Android.js_go_to_manage_subs(); }</script>");
        message.append("<table width='100%' cellpadding='10'>");
        message.append("<tr><td align='left'>");
        message.append(adsDisabled ? context.getResources().getString(R.string.vip_version_up_and_running) : "");
        message.append("</td></tr>");
        message.append("<tr><td align='center'><input type=\"button\" value=\"").append(getResources().getString(R.string.manage_your_subscriptions)).append("\" onclick='go_to_manage_subs()'></td></tr>");
        message.append("</table>");
        return message.toString();

    }

    static String buildCommon600WordListFor(MainActivity activity, int index) {
        return activity.buildCommon600WordList(index);
    }

    static String buildCommon3000WordListFor(MainActivity activity, int index) {
        return activity.buildCommon3000WordList(index);
    }

    static String buildColorQuizPageFor(MainActivity activity, int index, int type) {
        return activity.buildColorQuizPage(index, type);
    }

    /**
     * Puts targetId first, then three values from 0 to 24 distinct from it and from each other.
     * Index 0 is therefore always the correct letter offset for makeFillinPuzzle; example target
     * 'c' gives [2, 17, 5, 9].
     */
    private void fillRandomChoices(List<Integer> list, int targetId) {
        list.add(targetId);

        for (int i = 0; i < 3; i++) {
            int randomId = pickUnusedRandom(25, list);
            list.add(randomId);
        }
    }


    /**
     * One answer option: text is shown in the row, id becomes the row id and is what jsChooseWord
     * stores in Question.chosen.
     */
    class Choice {
        public String text;
        public int id;

    }

    /**
     * State of one quiz run. Builders fill questions and questionCount, loaders stamp startTime,
     * and buildResultHtml sets endTime, elapsed, correctCount, wrongCount, score, title and
     * choiceIds.
     */
    class Exam {
        /**
         * Fixed capacity of 50; builders write questions by index, so a run with more than 50
         * questions would overflow.
         */
        Question[] questions = new Question[50];
        // indexes of the wrongly answered questions
        int[] choiceIds = new int[50];
        /**
         * Number of valid entries in questions; pages and scoring never look past it.
         */
        int questionCount = 0;
        float score = 0;
        long elapsed = 0;
        int correctCount = 0;
        long startTime;
        long endTime;
        /**
         * Position in choiceIds during the wrong-answer walkthrough; js_load_next_review advances
         * it.
         */
        int currentQuestion;
        int wrongCount = 0, currentRound = 0;
        int examType;
        String title;
    }

    static int numberStyle;
    static int currentGroupId;
    static boolean delayPending;
    /**
     * Number quiz level picked in the number quiz dialog; buildNumberQuiz feeds it to
     * digitThreshold, and level 8 makes each question use its own position as the level.
     */
    static int examType;
    /**
     * Quiz kind tag set when a quiz starts: "fillin_exam", "number quiz", "choose_word_exam" or a
     * translation mode. buildResultHtml and buildReviewHtml choose the speaker, shown text and
     * restart button from it.
     */
    static String examType2 = "";

    /**
     * chosen holds the id reported by jsChooseWord and answer the id of the correct choice; the
     * question counts as right only when they match, so an unanswered question keeps chosen at 0
     * and matches only an answer id of 0.
     */
    class Question {
        int chosen;
        String word = "";
        String meaning = "";
        Choice[] choices = new Choice[4];
        int answer = 0;
    }

    /**
     * Linear scan that compares unboxed values, so Integer identity does not matter; it does not
     * stop at the first match.
     */
    private boolean containsValue(int i, List list) {
        boolean z;
        z = false;

        for (int i3 = 0; i3 < list.size(); i3++) {
            if (i == ((Integer) list.get(i3)).intValue())
                z = true;
        }
        return z;
    }

    // Returns the word with blanks, the position of the right option and the four options.
    private List makeFillinPuzzle(String str, int i) {

        // Picks i distinct blank positions from 0 to length - 2, so the last letter is never
        // blanked. This ends only if length - 1 is at least i, which buildRandomQuiz ensures by
        // requiring length(word) > i.
        List arrayList = new ArrayList();
        for (int i2 = 0; i2 < i; i2++) {
            // Trace for "apple" with i = 2 and positions [1, 3]: the masked word becomes "a_p_e"
            // and the template "_0_1_", where each digit marks which blank's letter list fills
            // that place.
            arrayList.add(pickUnusedRandom(str.length() - 1, arrayList));
        }
        List list = new ArrayList();
        List arrayList2 = new ArrayList();
        List arrayList3 = new ArrayList();
        List arrayList4 = new ArrayList();
        List arrayList5 = new ArrayList();
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder stringBuilder2 = new StringBuilder();
        // i3 numbers the blanks from left to right; blanks 0, 1 and 2 get their own letter lists,
        // each with the correct letter at index 0.
        int i3 = 0;
        for (int i4 = 0; i4 < str.length(); i4++) {
            if (containsValue(i4, arrayList)) {
                stringBuilder.append("_");
                stringBuilder2.append(Integer.toString(i3));
                // Letter offset from 'a', so the word must be lowercase a to z for the offsets to
                // fit the 0 to 24 range that fillRandomChoices draws from.
                int charAt = str.charAt(i4) - 97;
                if (i3 == 0) {
                    fillRandomChoices(arrayList2, charAt);
                } else if (i3 == 1) {
                    fillRandomChoices(arrayList3, charAt);
                } else if (i3 == 2) {
                    fillRandomChoices(arrayList4, charAt);
                }
                i3++;
            } else {
                stringBuilder.append(str.charAt(i4));
                stringBuilder2.append("_");
            }
        }
        arrayList5.add(stringBuilder.toString());
        ArrayList arrayList6 = new ArrayList();

        // Option k replaces each digit in the template with letter k of that blank's list. In the
        // example, option 0 turns "_0_1_" into "_p_l_", which holds the correct letters; options 1
        // to 3 hold distractors, and since each list has distinct letters all four options differ.
        for (int i6 = 0; i6 < 4; i6++) {
            String stringBuilder3 = stringBuilder2.toString();
            for (int i8 = 0; i8 < i; i8++) {
                if (i8 == 0) {
                    list = arrayList2;
                } else if (i8 == 1) {
                    list = arrayList3;
                } else if (i8 == 2) {
                    list = arrayList4;
                }
                // Digits are '0' + blank number and letters 'a' + offset.
                stringBuilder3 = stringBuilder3.replace((char) (i8 + 48), (char) (((Integer) list.get(i6)).intValue() + 97));
            }
            arrayList6.add(stringBuilder3);
        }
        // Random slot 0 to 3 for the correct option; it is stored as text at index 1 of the
        // result.
        int randomInt = randomInt(4);
        arrayList5.add(Integer.toString(randomInt));
        // The correct option (index 0) goes into the chosen slot and the three distractors fill
        // the other slots in their original order.
        int j = 1;
        for (int i10 = 0; i10 < 4; i10++) {
            if (i10 == randomInt) {
                arrayList5.add((String) arrayList6.get(0));
            } else {
                arrayList5.add((String) arrayList6.get(j));
                j++;
            }
        }
        return arrayList5;
    }

    /**
     * Builds one question per word in the current group, in shuffled order. By default the
     * question word is in dictCategory and the choices in dictSubCategory; "tofromlang_quiz" swaps
     * the two. The group must hold at least four words so three distractors exist, and at most 50
     * so the questions array fits.
     */
    private Exam buildTranslationQuiz(String mode) {
        Exam exam3 = new Exam();
        currentIndex = 0;
        String string = dictCategory;
        String string2 = dictSubCategory;

        // otherLanguage follows the question-side language, so speakword on the quiz page speaks
        // the question word in its own language.
        otherLanguage = string;

        if (mode.equals("tofromlang_quiz")) {
            string = dictSubCategory;
            string2 = dictCategory;
            otherLanguage = string;
        }
        String string3 = string;
        String string4 = string2;
        // Each record is a map from language key to the word in that language.
        ArrayList records = database.getWordsInGroup(categoryId, currentGroupId);

        ArrayList arrayList = new ArrayList();

        for (int i = 0; i < records.size(); i++) {
            arrayList.add(Integer.valueOf(i));
        }

        // Shuffled record indexes give a random question order; the same list is also the pool for
        // distractors.
        Collections.shuffle(arrayList);

        ArrayList arrayList2 = new ArrayList();
        for (int i5 = 0; i5 < records.size(); i5++) {
            Integer index = (Integer) arrayList.get(i5);
            int intValue = index;
            Map map = (Map) records.get(intValue);
            Question question = new Question();
            question.word = (String) map.get(string3);
            // Slot 0 to 3 that will hold the correct translation for this question.
            int randomInt = randomInt(4);
            arrayList2.clear();
            arrayList2.add(index);
            for (int i6 = 0; i6 < 4; i6++) {
                Choice choice = new Choice();
                int pickRandomExcluding;
                if (i6 == randomInt) {
                    // Choice ids are slot × 10 + question position + 1, for example 33 for slot 3
                    // of question 2; ids within one question are always distinct.
                    question.answer = (i6 * 10) + i5 + 1;
                    pickRandomExcluding = intValue;
                } else {
                    // Distractors are other records of the group; arrayList2 starts with this
                    // question's own index and grows with each pick, so no record appears twice in
                    // one question.
                    pickRandomExcluding = pickRandomExcluding(arrayList, arrayList2);
                }
                choice.text = (String) ((Map) records.get(pickRandomExcluding)).get(string4);
                choice.id = (i6 * 10) + i5 + 1;

                arrayList2.add(Integer.valueOf(pickRandomExcluding));
                question.choices[i6] = choice;
            }
            exam3.questions[i5] = question;
        }

        // Every record becomes a question, so questionCount equals the group size.
        exam3.questionCount = records.size();
        return exam3;
    }

    /**
     * Builds ten number questions. The answers are ten distinct random numbers below the level's
     * threshold; each question hides the correct number at a random slot among three distractors
     * of the same order of magnitude.
     */
    private Exam buildNumberQuiz() {
        Exam exam3 = new Exam();
        currentIndex = 0;
        // Shared threshold for levels 0 to 7; level 8 instead uses the question position, so
        // question 0 draws from 0 to 10 and question 9 from up to 2,000,000,000.
        int digitThreshold = digitThreshold(examType);

        List arrayList = new ArrayList();
        for (int i5 = 0; i5 < 10; i5++) {
            // pickUnusedRandom with the growing list keeps the ten answers distinct; level 0
            // offers eleven values for ten answers.
            arrayList.add(Integer.valueOf(examType == 8 ? pickUnusedRandom(digitThreshold(i5), arrayList) : pickUnusedRandom(digitThreshold, arrayList)));
        }
        List arrayList2 = new ArrayList();
        List arrayList3 = new ArrayList();
        for (int i = 0; i < 10; i++) {
            int i2;
            arrayList2.clear();
            arrayList3.clear();
            // arrayList3 starts with the answer so no distractor repeats it.
            arrayList3.add((Integer) arrayList.get(i));
            int randomInt = randomInt(4);
            for (int i6 = 0; i6 < 4; i6 = i6 + 1) {
                if (i6 == randomInt) {
                    arrayList2.add((Integer) arrayList.get(i));
                } else {
                    // Distractors come from 0 up to the answer's power of ten. Example: answer 347
                    // gives scale 1000, so distractors fall in 0 to 999 and differ from 347 and
                    // from each other.
                    i2 = pickUnusedRandom(getDigitScale(((Integer) arrayList.get(i)).intValue()), arrayList3);
                    arrayList3.add(Integer.valueOf(i2));
                    arrayList2.add(Integer.valueOf(i2));
                }
            }
            Question question2 = new Question();
            for (int i3 = 0; i3 < 4; i3++) {
                Choice choice = new Choice();
                // numberStyle 1 shows choices as ordinals such as "347th" and spells the question
                // as an ordinal; otherwise choices are grouped digits such as "1,234" and the word
                // is a cardinal.
                if (numberStyle == 1) {
                    choice.text = toOrdinalNumber(((Integer) arrayList2.get(i3)).intValue());
                } else {
                    choice.text = formatNumber(((Integer) arrayList2.get(i3)).intValue());
                }
                // Number quiz choice ids start at 1000000
                i2 = i3 + 1000000 + (i * 10);
                choice.id = i2;
                question2.choices[i3] = choice;
                if (i3 == randomInt) {
                    if (numberStyle == 1) {
                        question2.word = numberToWords2(((Integer) arrayList.get(i)).intValue());
                    } else {
                        question2.word = numberToWords(((Integer) arrayList.get(i)).intValue());
                    }
                    question2.answer = i2;
                }
            }
            exam3.questions[i] = question2;
        }
        // Always ten, matching the ten answers drawn above.
        exam3.questionCount = 10;
        return exam3;
    }

    /**
     * Width for an adaptive banner in density-independent pixels: pixels divided by density.
     * Example: 1080 px at density 2.75 gives 392 dp.
     */
    private AdSize computeAdSize() {
        float f;
        float density;
        if (Build.VERSION.SDK_INT >= 30) {
            WindowMetrics currentWindowMetrics = getWindowManager().getCurrentWindowMetrics();
            Rect bounds = currentWindowMetrics.getBounds();

            // On API 30 and above the container's own width is used; it is 0 before layout, so the
            // window width is the fallback.
            f = (float) this.adContainer.getWidth();
            if (f == 0.0f) {
                f = (float) bounds.width();
            }
            density = getResources().getDisplayMetrics().density;
        } else {
            DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
            f = (float) displayMetrics.widthPixels;
            density = displayMetrics.density;
        }
        int width = (int) (f / density);
        // A zero width cannot size an adaptive banner, so the standard banner size is returned
        // instead.
        if (width == 0) {
            return AdSize.BANNER;
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, width);
    }

    /**
     * Runs after the consent form flow. A form error is only logged; ads start whenever
     * canRequestAds allows, even after an error.
     */
    private void onConsentInfoUpdated(FormError formError) {
        if (formError != null) {
            logConsentError(formError);
        }

        // canRequestAds reflects consent already gathered; initAds may run here a second time
        // after initConsentFlow, and its container reset keeps one banner.
        if (this.consentForm.canRequestAds()) {
            initAds();
        }

        // Redraws the options menu so onCreateOptionsMenu can show the privacy item.
        if (isConsentRequired()) {
            invalidateOptionsMenu();
        }
    }

    private String buildBasicWordList(int i) {
        return buildWordListHtml("basic", i);
    }

    /**
     * Loads the consent form and shows it only when the platform reports it is required; the
     * result goes to onConsentInfoUpdated.
     */
    private void requestConsent() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, formError -> onConsentInfoUpdated(formError));
    }

    /**
     * Logs the form error's code and message as a warning.
     */
    private void logConsentError(FormError formError) {
        Log.w(this.logTag, String.format("%s: %s", Integer.valueOf(formError.getErrorCode()), formError.getMessage()));
    }

    /**
     * Requests a banner for the current adView unless ads are disabled.
     */
    private void loadBannerAd() {
        if (!adsDisabled) {
            AdRequest build = new AdRequest.Builder().build();
            try {
                // An AdView's size can be set only once, so it is computed only while none is set;
                // any exception while sizing is swallowed and the load is still attempted.
                if (adView.getAdSize() == null) {
                    AdSize computeAdSize = computeAdSize();
                    adView.setAdSize(computeAdSize);
                }
            } catch (Exception e) {
            }
            adView.loadAd(build);
        }
    }

    private String buildCommon600WordList(int i) {
        return buildWordListHtml("com600", i);
    }

    /**
     * Preloads one interstitial. It waits for initAds (adLoaded) and skips when ads are off or an
     * ad is already stored, so at most one ad waits in interstitialAd.
     */
    private void loadInterstitialAd() {
        if (!adLoaded || adsDisabled || interstitialAd != null) {
            return;
        }

        String str = "YOUR_INTERSTITIAL_AD_UNIT_ID";

        // On failure the slot is cleared so a later call can try again; on success the ad is
        // stored for tryShowInterstitialAd and lastAdLoadTime is stamped.
        InterstitialAdLoadCallback interstitialAdLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i(MainActivity.this.logTag, loadAdError.getMessage());
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd2) {
                interstitialAd = interstitialAd2;
                Log.i(MainActivity.this.logTag, "onAdLoaded");
                lastAdLoadTime = System.currentTimeMillis();
            }
        };

        AdRequest build = new AdRequest.Builder().build();
        InterstitialAd.load(this, str, build, interstitialAdLoadCallback);
    }

    private String buildCommon3000WordList(int i) {
        return buildWordListHtml("com3000", i);
    }

    /**
     * Starts the consent flow when ads are enabled: the info update calls requestConsent on
     * success, which may show the form, and on failure only logs the error.
     */
    private void initConsentFlow() {
        if (!adsDisabled) {
            // Debug settings built with no test options, so the platform's normal rules apply.
            ConsentDebugSettings build = new ConsentDebugSettings.Builder(this).build();
            ConsentRequestParameters build2 = new ConsentRequestParameters.Builder().setConsentDebugSettings(build).build();
            ConsentInformation instance = UserMessagingPlatform.getConsentInformation(this);
            this.consentForm = instance;
            // The update runs asynchronously; the canRequestAds check below runs right away on the
            // stored status.
            instance.requestConsentInfoUpdate(this, build2, () -> requestConsent(), formError -> logConsentError(formError));

            // canRequestAds reflects consent stored from an earlier session, so ads can start
            // before the update returns. initAds may then be reached from both paths, and keeps one banner.
            if (this.consentForm.canRequestAds()) {
                initAds();
            }
        }
    }

    /**
     * Page for one question of the hard listening exam: the word is only heard, and tapping a
     * choice records it and jumps straight to the next question. It loads the page itself and
     * starts a two-second timer that advances even without a tap.
     */
    private String buildListeningQuestionHtml(int i) {
        StringBuilder sb = new StringBuilder();
        // chooseword here reports the pick, highlights the row and immediately asks for the next
        // question, without the single-highlight bookkeeping of the other pages.
        sb.append("<script>function speakword() { Android.jsSpeak(document.getElementById('rightword').value); }  function chooseword(id) { Android.jsChooseWord(id);  document.getElementById('row_' + id).style.backgroundColor = '#D3D3D3';  Android.js_load_next_hard_exam_listening_word(); } </script>");


        sb.append("<table width='100%' cellpadding='10'>");
        sb.append("<input type=\"hidden\" id=\"rightword\" value=\"");
        sb.append(session.questions[i].word);
        sb.append("\" >");
        sb.append("<tr><td align='left'>");
        sb.append(getResources().getString(2131886208));
        sb.append("<input type='hidden' id='sel' ></td></tr>");
        sb.append("<tr><td align='left'>");
        sb.append(String.format(Locale.getDefault(), "%s %d of %d", getResources().getString(2131886331), currentIndex + 1, session.questionCount));
        sb.append("</td></tr>");

        for (int i2 = 0; i2 < 4; i2++) {
            Choice choice = session.questions[i].choices[i2];
            String str = choice.text;
            int i3 = choice.id;
            String format = String.format(Locale.US, "%c. ", i2 + 65);
            sb.append("<tr id='row_");
            sb.append(String.valueOf(i3));
            sb.append("' onclick=\"chooseword(");
            sb.append(String.valueOf(i3));
            sb.append(")\"><td style='border-bottom: 1px solid #ddd;'>");
            sb.append(format);
            sb.append(str);
            sb.append("</td></tr>");
        }
        sb.append("<tr><td></td></tr>");
        // The word is spoken as soon as the page loads; the hard exam never suppresses speech.
        sb.append("</table><script>speakword()</script>");

        loadHtml(sb.toString());

        // The timer carries the index of this question. Example: the user taps at question 4,
        // js_load_next_hard_exam_listening_word moves currentIndex to 5 and sets a new timer; when
        // the old timer fires it sees 5 instead of 4 and does nothing.
        scheduleDelayedStart(2000, currentIndex);

        return sb.toString();
    }

    /**
     * Page showing one wrongly answered question, index i into questions, with the correct choice
     * marked green with a check and the user's pick grey with a cross. It loads the page itself
     * and also returns the markup.
     */
    private String buildReviewHtml(int i) {
        StringBuilder sb = new StringBuilder();


        // Translation quizzes speak in otherLanguage; every other kind speaks English through
        // jsSpeak.
        if (examType2.contains("other_english") || examType2.equals("tofromlang_quiz")) {
            sb.append("<script>");
            sb.append("function speakword() { Android.js_speak_other_lang(document.getElementById('rightword').value); }");
            sb.append("</script>");
        } else {
            sb.append("<script>");
            sb.append("function speakword() { Android.jsSpeak(document.getElementById('rightword').value); }");
            sb.append("</script>");
        }

        sb.append("<script>");
        sb.append("function start_new_listening_exam() { Android.js_start_new_listening_exam(); } ");
        sb.append(" function start_new_fillin_exam() { Android.js_start_new_fillin_exam(); } ");
        sb.append(" function start_new_number_quiz() { Android.js_start_new_number_quiz(); } ");
        sb.append(" function start_new_quiz_option(option) { Android.js_start_new_quiz_option(option); } ");
        sb.append(" function load_next_review() {Android.js_load_next_review(); } ");
        sb.append("</script>");
        sb.append("<table width='100%' cellpadding='10'>");
        sb.append("<tr><td align='left' style=\"font-size: 30px;\">");
        sb.append(getResources().getString(2131886362));
        sb.append("</td></tr>");
        // The fill-in quiz shows its masked word with the full word in brackets, e.g.
        // "a_p_e(apple)", since meaning holds the masked form.
        if (examType2.equals("fillin_exam")) {
            sb.append("<tr><td align='center' style=\"font-size: 40px;\">");
            sb.append(session.questions[i].meaning);
            sb.append("(");
            sb.append(session.questions[i].word);
            sb.append(")");
            sb.append("</td></tr>");
        } else if (examType2.equals("number quiz") || examType2.equals("color_quiz") || examType2.contains("quiz")) {
            sb.append("<tr><td align='center' style=\"font-size: 40px;\">");
            sb.append(session.questions[i].word);
            sb.append("</td></tr>");
        }
        sb.append("<tr><td align='center'><input type='hidden' id=\"sel\" ><input type=\"hidden\" id=\"rightword\" value=\"");
        sb.append(session.questions[i].word);
        sb.append("\" >");
        sb.append("<input type=\"button\" value=\"&#x1F50A;\"  style=\"font-size: 40px; margin-top: 5px\" onclick=\"speakword()\">");
        sb.append("</td></tr>");
        sb.append("<tr><td align='left'>");
        // "No. x of y" counts through the wrong answers only: x is the walkthrough position plus
        // one, y is wrongCount.
        sb.append(String.format(Locale.getDefault(), "No. %d of %d", session.currentQuestion + 1, session.wrongCount));
        sb.append("</td></tr>");

        for (int i2 = 0; i2 < 4; i2++) {
            Choice choice = session.questions[i].choices[i2];
            String str = choice.text;
            int i3 = choice.id;
            String format = String.format(Locale.US, "%c. ", i2 + 65);
            String str2;
            String mark;

            // Wrong pick is grey with a cross, the right answer green with a check mark
            if (session.questions[i].answer == i3) {
                // The answer check comes first, so the correct row is always green; the user's
                // pick is grey only when it differs.
                str2 = "background:#90ee90";
                mark = "&#x2714; ";
            } else if (session.questions[i].chosen == i3) {
                str2 = "background:#D3D3D3";
                mark = "&#x274C; ";
            } else {
                str2 = "";
                mark = " ";
            }
            // Color quiz choices are CSS color values, rendered as small swatches.
            if (examType2.equals("color_quiz")) {
                str = String.format(Locale.US, "<span style=\"background-color:%s;\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</span>", str);
            }
            sb.append("<tr><td style='border-bottom: 1px solid #ddd;");
            sb.append(str2);
            sb.append("'>");
            sb.append(mark);
            sb.append(format);
            sb.append(str);
            sb.append("</td></tr>");
        }

        // Until the last wrong answer the button moves on; after it, a restart button for the same
        // quiz kind replaces it.
        if (session.currentQuestion < session.wrongCount - 1) {
            sb.append("<tr><td align='center'><input type='button' style='font-size: 30px;' value=\"");
            sb.append(getResources().getString(2131886323));
            sb.append("\" onclick='load_next_review()'></td></tr>");
        } else {
            // The restart target follows examType2: fill-in, number quiz, the translation mode by
            // name, and the listening exam for anything else.
            if (examType2.equals("fillin_exam"))
                sb.append("<tr><td align='center'><input type='button' style='font-size: 30px; margin-top: 5px' value=\"" + getResources().getString(2131886321) + "\" onclick='start_new_fillin_exam()'></td></tr>");
            else if (examType2.equals("number quiz"))
                sb.append("<tr><td align='center'><input type='button' style='font-size: 30px; margin-top: 5px' value=\"" + getResources().getString(2131886321) + "\" onclick='start_new_number_quiz()'></td></tr>");
            else if (examType2.equals("fromtolang_quiz") || examType2.equals("tofromlang_quiz"))
                sb.append("<tr><td align='center'><input type='button' style='font-size: 20px; margin-top: 5px' value=\"" + getResources().getString(2131886321) + "\" onclick='start_new_quiz_option(\"" + examType2 + "\")'></td></tr>");
            else
                sb.append("<tr><td align='center'><input type='button' style='font-size: 30px; margin-top: 5px' value=\"" + getResources().getString(2131886321) + "\" onclick='start_new_listening_exam()'></td></tr>");
        }

        sb.append("</table>");

        loadHtml(sb.toString());
        return sb.toString();
    }

    /**
     * Reads the whole file as one integer. A file that cannot be opened throws
     * FileNotFoundException, an IOException, so the result stays 0; a first launch therefore gets
     * langIndex 0.
     */
    private int readIntFromFile(String str) {
        int i = 0;
        try {
            InputStream inputStream = openFileInput(str);
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    stringBuilder.append(readLine);
                }
                inputStream.close();
                // Lines are joined without separators before parsing, so "12\n" reads as 12.
                i = Integer.parseInt(stringBuilder.toString());
            }
        } catch (IOException unused) {
        }
        return i;
    }

    /**
     * About page: app name, the package's versionName, links for help, sharing and more apps, and
     * external links that open through js_go_to_website.
     */
    private String buildAboutHtml() {
        PackageManager packageManager = getPackageManager();
        String str2 = "";
        try {
            // The flags overload of getPackageInfo exists from API 33; older devices use the int
            // overload. A NameNotFoundException leaves the version text empty.
            str2 = (Build.VERSION.SDK_INT >= 33
                    ? packageManager.getPackageInfo(getPackageName(), PackageManager.PackageInfoFlags.of(0L))
                    : packageManager.getPackageInfo(getPackageName(), 0)).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        String str3 = "http://sampledict.example/dictionary.php?lang=" + getResources().getString(2131886203);
        getResources().getString(2131886203);
        return "<script>function go_to_website(url) { Android.js_go_to_website(url); }</script><script>function share_app() { Android.js_share_app(); }</script><script>function other_app() { Android.js_other_app(); }</script><script>function how_to_use() { Android.js_how_to_use(); }</script><table width='100%' cellpadding='10'><tr><td align='left' style='font-size: 20px;'><b>" + getResources().getString(2131886110) + "</b></td></tr><tr><td align='left'>" + getResources().getString(2131886398) + ": " + str2 + "</td></tr><tr><td align='left'><a href='' onclick=\"how_to_use()\">" + getResources().getString(2131886190) + "</a></td></tr><tr><td align='left'><a href='' onclick=\"share_app()\">" + getResources().getString(2131886379) + "</a></td></tr><tr><td align='left'><a href='' onclick=\"other_app()\">" + getResources().getString(2131886254) + "</a></td></tr><tr><td align='left'>" + getResources().getString(2131886408) + ": <a href='' onclick=\"go_to_website('" + str3 + "')\">sampledict.example</a></td></tr><tr><td align='left'>Facebook: <a href='' onclick=\"go_to_website('" + "https://facebook.com/sampledict" + "')\">facebook.com/sampledict</a></td></tr><tr><td align='left'>Youtube: <a href='' onclick=\"go_to_website('" + "https://" + "youtube.com/@sampledict" + "')\">" + "youtube.com/@sampledict" + "</a></td></tr></table>";
    }


    /**
     * Exam dialog source choice: 0 uses the basic flag column, 1 com3000, 2 saved words;
     * buildPracticeQuiz reads it.
     */
    static int examMode;

    private static boolean can_speak;

    // Returns the whole content of a private app file, or the default value when it cannot be read.
    private String readTextFile(String fileName, String defaultValue) {
        // Lines are appended without separators, so a multi-line file comes back as one line;
        // values written by writeTextFile are single lines.
        try {
            InputStream stream = openFileInput(fileName);
            if (stream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                stream.close();
                return sb.toString();
            }
        } catch (IOException e) {
        }
        return defaultValue;
    }

    // Spells out a number in English words, e.g. 1234 -> "one thousand two hundred thirty-four".
    private String numberToWords(int n) {
        // Negative numbers also land here and get an empty word, since numberWord has no case for
        // them.
        if (n <= 20) {
            return numberWord(n);
        }
        // 21 to 99: tens and ones joined by a hyphen, e.g. 47 becomes "forty-seven"; round tens
        // such as 60 return just "sixty".
        if (n < 100) {
            int ones = n % 10;
            int tens = n - ones;
            if (ones > 0) {
                return numberWord(tens) + "-" + numberWord(ones);
            }
            return numberWord(tens);
        }
        if (n < 1000) {
            int rest = n % 100;
            int hundreds = (n - rest) / 100;
            if (rest > 0) {
                return numberWord(hundreds) + " hundred " + numberToWords(rest);
            }
            return numberWord(hundreds) + " hundred";
        }
        if (n < 1000000) {
            int rest = n % 1000;
            int thousands = (n - rest) / 1000;
            if (rest > 0) {
                return numberToWords(thousands) + " thousand " + numberToWords(rest);
            }
            return numberToWords(thousands) + " thousand";
        }
        if (n < 1000000000) {
            int rest = n % 1000000;
            int millions = (n - rest) / 1000000;
            if (rest > 0) {
                return numberToWords(millions) + " million " + numberToWords(rest);
            }
            return numberToWords(millions) + " million";
        }
        // 1,000,000,000 to 1,999,999,999 takes numberWord for the billions digit, which is always
        // 1, giving "one billion ..."; 2,000,000,000 and above return an empty string.
        if (n < 2000000000) {
            int rest = n % 1000000000;
            int billions = (n - rest) / 1000000000;
            if (rest > 0) {
                return numberWord(billions) + " billion " + numberToWords(rest);
            }
            return numberWord(billions) + " billion";
        }
        return "";
    }

    // Word for 0..20 and for the round tens up to 90; empty for anything else.
    private String numberWord(int n) {
        switch (n) {
            case 0: return "zero";
            case 1: return "one";
            case 2: return "two";
            case 3: return "three";
            case 4: return "four";
            case 5: return "five";
            case 6: return "six";
            case 7: return "seven";
            case 8: return "eight";
            case 9: return "nine";
            case 10: return "ten";
            case 11: return "eleven";
            case 12: return "twelve";
            case 13: return "thirteen";
            case 14: return "fourteen";
            case 15: return "fifteen";
            case 16: return "sixteen";
            case 17: return "seventeen";
            case 18: return "eighteen";
            case 19: return "nineteen";
            case 20: return "twenty";
            case 30: return "thirty";
            case 40: return "forty";
            case 50: return "fifty";
            case 60: return "sixty";
            case 70: return "seventy";
            case 80: return "eighty";
            case 90: return "ninety";
            default: return "";
        }
    }

    /**
     * Fill-in quiz page: the masked word appears large, the speaker speaks the full word in
     * English, and the four choices are letter patterns such as "_p_l_". speak 1 plays the word on
     * load.
     */
    private String buildFillinExamHtml( int wordIndex, int speak) {
        StringBuilder b = new StringBuilder();
        b.append("<script>function speakword() { Android.jsSpeak(document.getElementById('rightword').value); }  function chooseword(id) { Android.jsChooseWord(id); var selid = document.getElementById('sel').value;  if ( selid != null && selid != '') document.getElementById('row_' + selid).style.backgroundColor = '';   document.getElementById('sel').value=  id;  document.getElementById('row_' + id).style.backgroundColor = '#D3D3D3'; }  function load_next_fillin_exam_listening_word() {Android.js_load_next_fillin_exam_listening_word(); }  function submit_listening_exam() {Android.js_submit_listening_exam(); }</script>");

        b.append("<table width='100%' cellpadding='10'>");
        b.append("<tr><td align='left'>");
        b.append(getResources().getString(R.string.listen));
        b.append("</td></tr>");

        b.append("<tr><td align='center' style=\"font-size: 40px;\">");
        // meaning holds the masked form from makeFillinPuzzle, not a definition.
        b.append(session.questions[wordIndex].meaning);
        b.append("</td></tr>");
        b.append("<tr><td align='center'><input type='hidden' id=\"sel\" ><input type=\"hidden\" id=\"rightword\" value=\"");
        b.append(session.questions[wordIndex].word);
        b.append("\" >");
        b.append("<input type=\"button\" value=\"&#x1F50A;\"  style=\"font-size: 40px; margin-top: 5px\" onclick=\"speakword()\">");
        b.append("</td></tr>");


        b.append("<tr><td align='left'>");
        b.append(String.format(Locale.getDefault(), "%s %d of %d", getResources().getString(R.string.question), currentIndex+1 , session.questionCount ));
        b.append("</td></tr>");
        for(int i= 0 ; i < 4; i++ ) {

            String choiceText =  session.questions[wordIndex].choices[i].text;
            int id =  session.questions[wordIndex].choices[i].id;
            String choiceText2 = String.format(Locale.US,"%c. ", i + 65);
            b.append("<tr id='row_");
            b.append(String.valueOf(id));
            b.append("' onclick=\"chooseword(");
            b.append(String.valueOf(id));
            b.append(")\"><td style='border-bottom: 1px solid #ddd;'>");
            b.append(choiceText2);
            b.append(choiceText);
            b.append("</td></tr>");
        }

        // Next leads to js_load_next_fillin_exam_listening_word; the last question submits through
        // js_submit_listening_exam.
        if ( currentIndex < session.questionCount - 1)
            b.append("<tr><td align='center'><input type=\"button\" value=\"" + getResources().getString(R.string.next) + "\" style=\"font-size: 30px;\" onclick='load_next_fillin_exam_listening_word()'></td></tr>");
        else
            b.append("<tr><td align='center'><input type=\"button\" value=\"" + getResources().getString(R.string.submit) + "\" style=\"font-size: 30px;\" onclick='submit_listening_exam()'></td></tr>");
        b.append("</table>");

        if ( speak == 1) {
            b.append("<script>speakword()</script>");
        }

        return b.toString();

    }


    /**
     * Easy listening exam page: no word is shown, only the speaker, and the user picks among four
     * written words; the next button leads to js_load_next_easy_exam_listening_word.
     */
    private String buildListeningExamHtml( int wordIndex, int speak) {
        StringBuilder b = new StringBuilder();
        b.append("<script>function speakword() { Android.jsSpeak(document.getElementById('rightword').value); }  function chooseword(id) { Android.jsChooseWord(id); var selid = document.getElementById('sel').value;  if ( selid != null && selid != '') document.getElementById('row_' + selid).style.backgroundColor = '';   document.getElementById('sel').value=  id;  document.getElementById('row_' + id).style.backgroundColor = '#D3D3D3'; }  function load_next_listening_word() {Android.js_load_next_easy_exam_listening_word(); }  function submit_listening_exam() {Android.js_submit_listening_exam(); }</script>");

        b.append("<table width='100%' cellpadding='10'>");
        b.append("<tr><td align='left'>");
        b.append(getResources().getString(R.string.listen));
        b.append("</td></tr>");


        // rightword holds the word that speakword reads.
        b.append("<tr><td align='center'><input type='hidden' id=\"sel\" ><input type=\"hidden\" id=\"rightword\" value=\"");
        b.append(session.questions[wordIndex].word);
        b.append("\" >");
        b.append("<input type=\"button\" value=\"&#x1F50A;\"  style=\"font-size: 40px; margin-top: 5px\" onclick=\"speakword()\">");
        b.append("</td></tr>");


        b.append("<tr><td align='left'>");
        b.append(String.format(Locale.getDefault(), "%s %d of %d", getResources().getString(R.string.question), currentIndex+1 , session.questionCount ));
        b.append("</td></tr>");

        for(int i= 0 ; i < 4; i++ ) {

            String choiceText =  session.questions[wordIndex].choices[i].text;
            int id =  session.questions[wordIndex].choices[i].id;
            String choiceText2 = String.format(Locale.US,"%c. ", i + 65);
            b.append("<tr id='row_");
            b.append(String.valueOf(id));
            b.append("' onclick=\"chooseword(");
            b.append(String.valueOf(id));
            b.append(")\"><td style='border-bottom: 1px solid #ddd;'>");
            b.append(choiceText2);
            b.append(choiceText);
            b.append("</td></tr>");
        }

        if ( currentIndex < session.questionCount - 1)
            b.append("<tr><td align='center'><input type=\"button\" value=\"" + getResources().getString(R.string.next) + "\" style=\"font-size: 30px;\" onclick='load_next_listening_word()'></td></tr>");
        else
            b.append("<tr><td align='center'><input type=\"button\" value=\"" + getResources().getString(R.string.submit) + "\" style=\"font-size: 30px;\" onclick='submit_listening_exam()'></td></tr>");
        b.append("</table>");

        if ( speak == 1) {
            b.append("<script>speakword()</script>");
        }
        return b.toString();
    }


    /**
     * Color quiz page: the color name is shown and spoken in otherLanguage, and each choice row is
     * a swatch painted with the choice text as its CSS color.
     */
    private String buildColorQuizPage( int wordIndex, int speak) {

        StringBuilder b = new StringBuilder();

        try {

            b.append("<script>function speakword() { Android.js_speak_other_lang(document.getElementById('rightword').value); }</script>");
            b.append("<script>function chooseword(id) { Android.jsChooseWord(id); var selid = document.getElementById('sel').value;  if ( selid != null && selid != '') document.getElementById('row_' + selid).style.backgroundColor = '';   document.getElementById('sel').value=  id;  document.getElementById('row_' + id).style.backgroundColor = '#D3D3D3'; }</script>");
            b.append("<script>function load_next_quiz() {Android.js_load_next_color_quiz(); }</script>");
            b.append("<script>function submit_quiz() {Android.js_submit_quiz(); }</script>");

            b.append("<table width='100%' cellpadding='10'>");
            b.append("<tr><td align='left'>");
            b.append(getResources().getString(R.string.select_word_that_match_color));
            b.append("</td></tr>");

            b.append("<tr><td align='center' style=\"font-size: 40px; margin-top: 5px\">");
            b.append(session.questions[wordIndex].word);
            b.append("</td></tr>");
            b.append("<tr><td align='center'><input type='hidden' id=\"sel\" ><input type=\"hidden\" id=\"rightword\" value=\"");
            b.append(session.questions[wordIndex].word);
            b.append("\" >");
            b.append("<input type=\"button\" value=\"&#x1F50A;\"  style=\"font-size: 40px; margin-top: 5px\" onclick=\"speakword()\">");
            b.append("</td></tr>");


            b.append("<tr><td align='left'>");
            b.append(String.format(Locale.getDefault(), "%s %d of %d", getResources().getString(R.string.question), currentIndex + 1, session.questionCount));
            b.append("</td></tr>");
            for (int i = 0; i < 4; i++) {

                String choiceText = session.questions[wordIndex].choices[i].text;
                int id = session.questions[wordIndex].choices[i].id;
                String choiceText2 = String.format(Locale.US, "%c. ", i + 65);
                // Six non-breaking spaces give the swatch its width.
                String choiceText3 = String.format(Locale.US, "<span style=\"background-color:%s;\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</span>", choiceText);
                b.append("<tr id='row_");
                b.append(String.valueOf(id));
                b.append("' onclick=\"chooseword(");
                b.append(String.valueOf(id));
                b.append(")\"><td style='border-bottom: 1px solid #ddd;'>");
                b.append(choiceText2);
                b.append(choiceText3);

                b.append("</td></tr>");
            }

            if (currentIndex < session.questionCount - 1)
                b.append("<tr><td align='center'><input type=\"button\" value=\"" + getResources().getString(R.string.next) + "\" style=\"font-size: 30px;\" onclick='load_next_quiz()'></td></tr>");
            else
                b.append("<tr><td align='center'><input type=\"button\" value=\"" + getResources().getString(R.string.submit) + "\" style=\"font-size: 30px;\" onclick='submit_quiz()'></td></tr>");
            b.append("</table>");
            // The automatic spoken prompt is skipped while an interstitial is showing.
            if ( speak == 1 && !adShowing ) {

                b.append("<script>speakword()</script>");
            }
        } catch (Exception e) {

        }

      return b.toString();
    }

    // Groups 40 random words into questions of four choices each; one choice per group is the answer.
    private Exam buildPracticeQuiz() {

        // A fresh exam resets the shared question index.
        Exam exam = new Exam();
        currentIndex = 0;

        // Column name for the word flag; examMode 2 replaces the whole query below.
        String tableName = (examMode==0? "basic" :  (examMode==1? "com3000" : ""));
        String query = String.format(Locale.US,
                "SELECT word_id, word FROM ee_word WHERE %s = 1 AND word_id <> 152103 ORDER BY random() DESC LIMIT 0, 40",  tableName);
        // For saved words, all saved rows are used up to 40, rounded down to a multiple of four so
        // every question gets four choices. Example: 14 saved words give 12 rows and three
        // questions.
        if ( examMode == 2) {
            String countQuery = "SELECT count(*) AS total FROM ee_word WHERE saved > 0 ";
            String column = "total";
            database.queryString(countQuery, column);
            int savedCount = database.queryInt(countQuery, column);
            // With 40 or more saved words the limit stays 40, which is ten questions.
            int equalTotal = savedCount < 40? savedCount /4*4 :  40 ;
             query = String.format(Locale.US, "SELECT word_id, word FROM ee_word WHERE saved > 0 ORDER BY random() DESC LIMIT 0, %d", equalTotal );
        }
        List<WordDatabase.WordItem> wordItems = database.queryWordItems(query);

        final int MAX_CHOICE = 4;
        int MAX_SPIN = MAX_CHOICE;
        int mod = 0;
        // Random slot for the first question; the loop picks a new one every four words.
        int correctIndex = randomInt(MAX_SPIN);
        int quiz_index=  0;
        Question question = new Question();
        for( int i = 0 ; i < wordItems.size(); i++) {
            WordDatabase.WordItem wordItem  =  wordItems.get(i);

            // Every fourth row starts a new question: rows 0 to 3 make question 0, rows 4 to 7
            // question 1, and so on.
            if ( i > 0  && i % MAX_CHOICE == 0 ) {
                quiz_index ++;
                correctIndex = randomInt(MAX_SPIN);
                question = new Question();
            }
            mod = i % MAX_CHOICE;
            Choice choice = new Choice();
            choice.text = wordItem.word;
            choice.id  = wordItem.wordId;
            question.choices[mod] = choice;



            // The word in the chosen slot becomes both the spoken word and the answer id, so
            // choice ids here are plain word ids.
            if (mod == correctIndex) {
                question.word = choice.text;
                question.answer = choice.id ;
            }
            // The same Question object is stored again for each of its rows; the last write holds
            // all four choices.
            exam.questions[quiz_index] = question;
        }
        // Integer division drops an incomplete last group. Example: 38 rows give nine questions,
        // and rows 36 and 37 sit in a tenth question that is never asked.
        exam.questionCount = wordItems.size() / MAX_CHOICE;
        return exam;
    }

    // Builds up to ten fill-in questions; choice ids are the word id plus 1000000 plus the choice position.
    private Exam buildRandomQuiz(int length ) {

        // Up to ten random words longer than the blank count, so makeFillinPuzzle can always place
        // that many blanks before the last letter.
        Exam exam = new Exam();
        currentIndex = 0;

        // quizMode 0 or 1 names the flag column; 2 uses saved words, which the dialog only allows
        // with at least 12 saved.
        String tableName = (quizMode == 0? "basic" :  (quizMode == 1? "com3000" : ""));
        String query = String.format(Locale.US,
                "SELECT word_id, word FROM ee_word WHERE %s = 1 AND word_id <> 152103 AND length(word) > %d ORDER BY random() DESC LIMIT 0, 10",  tableName, length);
        // Same limit and length rule as above, over saved words instead of a flag column.
        if ( quizMode == 2) {

            query = String.format(Locale.US,
                    "SELECT word_id, word FROM ee_word WHERE saved > 0 AND length(word) > %d ORDER BY random() DESC LIMIT 0, 10", length);
        }
        List<WordDatabase.WordItem> wordItems = database.queryWordItems(query);

        for( int i = 0 ; i < wordItems.size(); i++) {
            WordDatabase.WordItem wordItem  =  wordItems.get(i);
            // puzzle[0] is the masked word, puzzle[1] the correct slot as text, puzzle[2] to
            // puzzle[5] the four options.
            List<String> puzzle  = makeFillinPuzzle(wordItem.word, length);
            Question question = new Question();
            for(int x=0; x < 4; x++){
                Choice choice = new Choice();
                choice.text = puzzle.get(x + 2);
                choice.id  = wordItem.wordId + 1000000 + x;
                question.choices[x] = choice;
                // Parsed from the puzzle on each pass; only the slot it names becomes the answer.
                int correctIndex = Integer.parseInt( puzzle.get(1));
                if ( x == correctIndex) {
                    question.word = wordItem.word;
                    question.meaning = puzzle.get(0);
                    question.answer = wordItem.wordId + 1000000 + x;
                }
            }

            exam.questions[i] = question;
        }
        // Fewer matching words mean fewer questions; no padding is added.
        exam.questionCount = wordItems.size() ;
        return exam;
    }


    /**
     * Wall-clock milliseconds; exam start and end times come from here.
     */
    private long currentTimeMillis() {

        Date date= new Date();
        long time = date.getTime();
        return time;
    }

    /**
     * Grouping separators in English style, e.g. 1234567 becomes "1,234,567".
     */
    private String formatNumber(int n) {
        String formattedStr = String.format(Locale.ENGLISH, "%,d",
                n);
        return formattedStr;
    }

    /**
     * Shows the stored interstitial when ads are set up and enabled. The callbacks keep adShowing
     * current and clear interstitialAd once the ad is shown or fails, so no ad is shown twice.
     */
    private int tryShowInterstitialAd() {

        int oop = 0;
        // Without ad setup or with ads disabled nothing is shown and 0 is returned.
        if ( !adLoaded || adsDisabled) {
            adShowing = false;
            return oop;
        }


        if (interstitialAd != null) {

            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {


                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d("TAG", "The ad was dismissed.");
                    adShowing = false;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    Log.d("TAG", "The ad failed to show.");
                    adShowing = false;
                    interstitialAd = null;

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Clear the reference so the same ad is not shown a second time.

                    interstitialAd = null;
                    Log.d("TAG", "The ad was shown.");
                    adShowing = true;
                }
            });
            // show hands the ad to the SDK; the callbacks above run afterwards.
            interstitialAd.show(this);
            // Returns 1 only if a callback has already cleared the slot by the time show returns;
            // otherwise 0.
            if (interstitialAd == null) {
                oop = 1;
            }
        } else {
            adShowing = false;
        }

        return oop;

    }

    // Lets the user move a word to one of the saved lists; "default" is list 1.
    private void showSaveToListDialog(int wordId) {
        // Word is always saved somewhere: spinner entry 0 is the default list with id 1, and entry
        // p > 0 maps to savedLists[p - 1], since the names array is shifted by one.
        Dialog dialog = new Dialog(this);
        dialog.setContentView(2131492895);
        dialog.setTitle(getString(2131886113));
        List savedLists = database.querySavedLists("SELECT list_id, name FROM saved_list WHERE list_id > 1 ORDER BY name");
        // One extra slot for the leading "default" entry; other lists come from saved_list rows
        // with id above 1, sorted by name.
        String[] names = new String[savedLists.size() + 1];
        names[0] = "default";
        for (int i = 0; i < savedLists.size(); i++) {
            names[i + 1] = ((WordDatabase.SavedList) savedLists.get(i)).name;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = (Spinner) dialog.findViewById(2131296483);
        spinner.setAdapter(adapter);
        spinner.setSelection(0);
        ((Button) dialog.findViewById(2131296370)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ((Button) dialog.findViewById(2131296371)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = spinner.getSelectedItemPosition();
                // The position is shifted back by one to index the query result.
                if (position > 0) {
                    WordDatabase.SavedList savedList = (WordDatabase.SavedList) savedLists.get(position - 1);
                    database.setWordSaved(wordId, savedList.listId);
                } else {
                    database.setWordSaved(wordId, 1);
                }
                dialog.dismiss();
                // Reopens the word page so its save button changes from bookmark to folder.
                showWordFor(MainActivity.this, wordId);
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Static flag with accessors; nothing in this file reads or writes it apart from them.
     */
    static boolean canSpeak() {
        return can_speak;
    }

    static void setCanSpeak(boolean canSpeak) {
        can_speak = canSpeak;
    }

    /**
     * Static bridges to private builders for JsBridge and callbacks; each takes the activity
     * explicitly.
     */
    static String buildListeningQuestionHtmlFor(MainActivity a, int index) {
        return a.buildListeningQuestionHtml(index);
    }
    static String buildReviewHtmlFor(MainActivity a, int index) {
        return a.buildReviewHtml(index);
    }

    static String getHeaderText(MainActivity a) {
        return a.buildResultHtml();
    }
    static void showSavedWordsFor(MainActivity a, int listId) {
        a.showSavedWords(listId);
    }

    static void showSaveDialog(MainActivity a, int index) {
        a.showSaveToListDialog(index);
    }

    static int tryShowAd(MainActivity a) {
        return a.tryShowInterstitialAd();
    }

    static void showSavedListsFor(MainActivity a ) {
        a.showSavedLists();

    }

    static void showSavedBookmarksFor(MainActivity a) {
        a.showSavedBookmarks();

    }
    static void writeIntFileFor(MainActivity a, String s, int score) {
        a.writeIntFile(s, score);
    }

    static void writeTextFileFor(MainActivity a , String s, String s1) {
        a.writeTextFile(s, s1);
    }

    /**
     * Incremented each time buildResultHtml scores a run.
     */
    static int examFinished;
    static String sourceTextAreaString = "";
    static int arialFontSize;
    static int searchboxFontSize;


    // smallest power of ten above n, at most 10^9
    private int getDigitScale(int n)
    {
        // Starts at 10 and multiplies until it exceeds n, at most eight times. Examples: 5 gives
        // 10, 10 gives 100, 347 gives 1000; 1,500,000,000 stops at 1,000,000,000, so distractors
        // then fall below the answer.
        int ret = 10, i;

        for ( i = 0; i < 8; i++)
        {
            if ( ret > n){
                break;
            }
            else
                ret *= 10;

        }

        return ret;
    }


    /**
     * Shows a dialog that adds a new saved list.
     */

    private void showAddListDialog() {

        // The entered text is a list name despite the add_word names; the dialog cannot be
        // dismissed by tapping outside.
        final Dialog add_word_dialog = new Dialog(this);
        add_word_dialog.setContentView(R.layout.add_dialog);
        add_word_dialog.setTitle(getString(R.string.add_word_dialog_title));

        final EditText et_word = (EditText) add_word_dialog.findViewById(R.id.et_word);
        Long.toString(System.currentTimeMillis() / 1000);

        Button btn_dialog_cancel = (Button) add_word_dialog.findViewById(R.id.btn_dialog_cancel);
        btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add_word_dialog.dismiss();
            }
        });

        Button btn_dialog_add = (Button) add_word_dialog.findViewById(R.id.btn_dialog_add);
        btn_dialog_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String word = et_word.getText().toString();

                // An empty name is refused with an alert and the dialog stays open.
                if (word.isEmpty()) {
                    showAlert(getString(R.string.empty_word));
                    return;
                }

                // After adding, the list page is re-rendered with the new list and the dialog
                // closes.
                database.addSavedList(word);

                showSavedListsFor(MainActivity.this);

                add_word_dialog.dismiss();
            }
        });

        add_word_dialog.setCancelable(false);
        add_word_dialog.show();
    }


    /**
     * Default synonym style: all synonyms on one line as links that call searchword with the
     * synonym.
     */
    private String buildSynonymsHtml(String synonyms)
    {
        String[] words = synonyms.split(",");
        StringBuilder sb = new StringBuilder();

        // Empty entries, e.g. from "a,,b", are skipped below, but the label is written even if
        // every entry is empty.
        sb.append("<i><b>synonyms:</b></i> ");

        for (String word : words)
        {
            String trimmed = word.trim();
            // Backslash-escaping single quotes keeps a word such as "o'clock" from ending the
            // JavaScript string literal inside the link.
            if (!trimmed.equals(""))
            {
                // escape quotes for the javascript call
                String quoted = trimmed.replace("'", "\\'");
                sb.append("<a href=\"javascript:searchword('");
                sb.append(quoted);
                sb.append("')\">");
                sb.append(trimmed);
                sb.append("</a>&nbsp; ");
            }
        }

        return sb.append("<br>").toString();
    }


    /**
     * Title for category pages: the English name, then " - " and the UI-language name when the UI
     * is not English, then " #group" when the category has several groups.
     */
    private String buildCategoryTitle()
    {
        // Only the first row of the category query is used.
        Map<String, String> category = (Map<String, String>) database.getCategory(categoryId).get(0);

        // Key of the UI language from languageTable, used as the column name in the category row.
        String language = getLanguageCode();

        String title = String.format(Locale.US, "%s", category.get("english"));

        if ( !Objects.equals(language, "english") )
            title = String.format(Locale.US, "%s - %s", category.get("english"), category.get(language));

        // Uses currentGroupId, the group the user opened.
        if ( groupCount > 1 )
            return String.format(Locale.US, "%s #%d", title, currentGroupId);

        return title;
    }


    /**
     * Start screen for the hard exam; its button calls js_start_hard_exam, which stamps the start
     * time and shows the first question.
     */
    private String buildHardExamStartHtml()
    {
        String buffer = "";
        buffer += "<script>function start_hard_exam() { Android.js_start_hard_exam(); } </script>";
        buffer += "<table width='100%' cellpadding='10'>";
        buffer += "<tr><td align='left'>" + getResources().getString(2131886208) + "</td></tr>";

        buffer += "<tr><td></td></tr>";
        buffer += "<tr><td align='center'>";
        buffer += "<input type=\"button\" value=\"Start\" style=\"font-size: 20px;\" onclick='start_hard_exam()'>";
        buffer += "</td></tr>";

        return buffer;
    }


    /**
     * Start screen for the medium exam; its button calls js_start_medium_exam.
     */
    private String buildMediumExamStartHtml()
    {
        String buffer = "";
        buffer += "<script>function start_medium_exam() { Android.js_start_medium_exam(); } </script>";
        buffer += "<table width='100%' cellpadding='10'>";
        buffer += "<tr><td align='left'>" + getResources().getString(2131886209) + "</td></tr>";

        buffer += "<tr><td></td></tr>";
        buffer += "<tr><td align='center'>";
        buffer += "<input type=\"button\" value=\"Start\" style=\"font-size: 20px;\" onclick='start_medium_exam()'>";
        buffer += "</td></tr>";

        return buffer;
    }


    /**
     * Medium exam question: like the hard exam, a tap records the pick and jumps to the next
     * question, but no timer advances it on its own.
     */
    private String buildMediumExamQuestionHtml(int whichQuestion)
    {
        StringBuilder sb = new StringBuilder();

        // The word is spoken on every load of this page.
        sb.append("<script>function speakword() { Android.jsSpeak(document.getElementById('rightword').value); }  function chooseword(id) { Android.jsChooseWord(id);  document.getElementById('row_' + id).style.backgroundColor = '#D3D3D3';  Android.js_load_next_medium_exam_listening_word(); } </script>");

        sb.append("<table width='100%' cellpadding='10'>");

        sb.append("<input type=\"hidden\" id=\"rightword\" value=\"");
        sb.append(session.questions[whichQuestion].word);
        sb.append("\" >");

        sb.append("<tr><td align='left'>");
        sb.append(getResources().getString(2131886209));
        sb.append("</td></tr>");

        sb.append("<tr><td align='left'>");
        // The counter comes from currentIndex, not whichQuestion.
        sb.append(String.format(Locale.getDefault(),"%s %d of %d", getResources().getString(R.string.numquiz_question), currentIndex+1, session.questionCount));
        sb.append("</td></tr>");

        // Rows are labelled A to D in choice order and carry the choice id used by chooseword.
        for ( int j=0; j < 4; j++)
        {
            String text = session.questions[whichQuestion].choices[j].text;

            int id = session.questions[whichQuestion].choices[j].id;

            String letter = String.format(Locale.US, "%c. ", (char)(j + 'A'));

            sb.append( "<tr id='row_" + id + "'" + " onclick=\"chooseword(" + id + ")\"><td style='border-bottom: 1px solid #ddd;'>" + letter + text + "</td></tr>");
        }

        sb.append("<tr><td></td></tr>");

        sb.append("</table><script>speakword()</script>");

        return sb.toString();
    }


    /**
     * Static getters for private instance fields, used by anonymous classes in this file.
     */
    static ImageButton getMenuButton(MainActivity activity) {
        return activity.menuButton;
    }


    static int getCurrentListId(MainActivity activity) {

        return activity.currentListId;
    }

    static String getCurrentView(MainActivity activity) {
        return activity.currentView;
    }


    static int getCurrentPage(MainActivity activity) {
        return activity.currentPage;
    }


    static BillingManager getBillingManager(MainActivity activity) {
        return activity.billingManager;
    }


    static boolean isBannerLoadRequested(MainActivity activity) {
        return activity.bannerLoadRequested;
    }


    static FrameLayout getAdContainer(MainActivity activity) {
        return activity.adContainer;
    }


    static boolean isSettingQueryText(MainActivity activity) {
        return activity.settingQueryText;
    }


    static String getTag(MainActivity activity) {
        return activity.logTag;
    }


    /**
     * Number quiz page: the spelled-out number is shown and spoken in English, and the choices are
     * digits or ordinals. formulae 1 speaks on load.
     */
    private String buildListeningQuizHtml(int whichQuestion, int formulae)
    {
        StringBuilder sb = new StringBuilder();

        // Speaks through jsSpeak, which switches the engine to English first.
        sb.append("<script>function speakword() { Android.jsSpeak(document.getElementById('rightword').value); }</script>");

        sb.append("<script>function chooseword(id) { Android.jsChooseWord(id); var selid = document.getElementById('sel').value; if ( selid != null && selid != '') document.getElementById('row_' + selid).style.backgroundColor = '';   document.getElementById('sel').value=  id;  document.getElementById('row_' + id).style.backgroundColor = '#D3D3D3'; }</script>");

        sb.append("<script>function load_next_number_quiz() {Android.js_load_next_number_quiz(); }</script>");

        sb.append("<script>function submit_listening_exam() {Android.js_submit_listening_exam(); }</script>");

        sb.append("<table width='100%' cellpadding='10'>");

        sb.append("<tr><td align='left'>");
        sb.append(getResources().getString(R.string.listening_quiz_message));
        sb.append("</td></tr>");

        // The question word is the spelled-out form, e.g. "three hundred forty-seven".
        sb.append("<tr><td align='center' style=\"font-size: 20px;\">");
        sb.append(session.questions[whichQuestion].word);
        sb.append("</td></tr>");


        sb.append("<tr><td align='center'><input type='hidden' id=\"sel\" >");  // selected number

        sb.append("<input type=\"hidden\" id=\"rightword\" value=\"");
        sb.append(session.questions[whichQuestion].word);
        sb.append("\" >");

        // speaker button
        sb.append("<input type=\"button\" value=\"&#x1F50A;\"  style=\"font-size: 40px;\" onclick=\"speakword()\">");

        sb.append("</td></tr>");

        sb.append("<tr><td align='left'>");
        sb.append(String.format(Locale.getDefault(),"%s %d of %d", getResources().getString(R.string.numquiz_question), currentIndex+1, session.questionCount));
        sb.append("</td></tr>");

        for ( int j=0; j < 4; j++)
        {
            String text = session.questions[whichQuestion].choices[j].text;

            int id = session.questions[whichQuestion].choices[j].id;

            String letter = String.format(Locale.US, "%c. ", (char)(j + 'A'));

            sb.append( "<tr id='row_" + id + "'" + " onclick=\"chooseword(" + id + ")\"><td style='border-bottom: 1px solid #ddd;'>" + letter + text + "</td></tr>");
        }


        // Next calls js_load_next_number_quiz; the last question submits through
        // js_submit_listening_exam.
        if ( currentIndex < session.questionCount-1) {

            sb.append("<tr><td align='center'><input type=\"button\" value=\"" + getResources().getString(R.string.next_quiz) + "\" style=\"font-size: 30px;\" onclick='load_next_number_quiz()'></td></tr>");

        } else {

            sb.append("<tr><td align='center'><input type=\"button\" value=\"" + getResources().getString(R.string.submit_quiz) + "\" style=\"font-size: 30px;\" onclick='submit_listening_exam()'></td></tr>");
        }


        sb.append("</table>");

        sb.append("</table>");

        // Unlike the translation pages, speech here does not check adShowing.
        if ( formulae ==1)
        {
            sb.append("<script>speakword()</script>");
        }


        return sb.toString();

    }


    /**
     * Scores session and builds the result page. Counts are reset first, so scoring again gives
     * the same totals, though endTime moves and examFinished grows on each call.
     */
    private String buildResultHtml()
    {
        StringBuilder buffer = new StringBuilder();

        // The end time is taken when scoring happens, so elapsed covers start to result page.
        session.endTime = currentTimeMillis();

        session.correctCount = 0;
        session.wrongCount = 0;

        // Every question up to questionCount is scored; wrong ones are recorded in order, so the
        // wrong-answer walkthrough visits them by position.
        for ( int i = 0; i < session.questionCount; i++ )
        {
            if ( session.questions[i].chosen == session.questions[i].answer)
                session.correctCount++;
            else {
                // choiceIds holds 50 entries, so questionCount must stay at or below 50.
                session.choiceIds[session.wrongCount++] = i;
            }
        }

        // Percentage as float, e.g. 7 right of 10 gives 70.0. A questionCount of 0 would make this
        // 0/0, NaN, and no title would match.
        session.score = session.correctCount * 100.0f / session.questionCount;
        session.elapsed = session.endTime - session.startTime;

        // Static counter across all runs in this process.
        examFinished++;


        // 100 gets result_title1, 90 to 99.9 result_title2, 80 to 89.9 result_title3, anything
        // lower an empty title. Example: 9 of 10 is 90, result_title2.
        if (session.score == 100 ) {
            session.title = getResources().getString( R.string.result_title1);
        }
        else  if ( session.score  >= 90)
        {
            session.title = getResources().getString( R.string.result_title2);
        }
        else  if ( session.score  >= 80)
        {
            session.title = getResources().getString( R.string.result_title3);
        }
        else session.title = "";


        buffer.append("<script>function start_new_listening_exam() { Android.js_start_new_listening_exam(); } ");

        buffer.append("function review_listening_exam() { Android.js_review_listening_exam(); } ");

        buffer.append("function start_new_fillin_exam() { Android.js_start_new_fillin_exam(); } ");
        buffer.append("function start_new_number_quiz() { Android.js_start_new_number_quiz(); } ");

        buffer.append("function start_new_quiz_option(option) { Android.js_start_new_quiz_option(option); } ");

        buffer.append("</script>");

        buffer.append("<table width='100%' cellpadding='10'>");
        buffer.append("<tr><td align='center' style='font-size: 30px; margin-top: 5px'>" + String.format(Locale.US, "%s %d/%d", getResources().getString(R.string.exam_result), session.correctCount, session.questionCount) + "</td></tr>");

        buffer.append("<tr><td align='center' style='font-size: 25px; margin-top: 5px'>" + String.format(Locale.US, "%s %s", getResources().getString(R.string.exam_duration), formatDuration(session.elapsed)) + "</td></tr>");
        buffer.append("<tr><td align='center' style='font-size: 25px; margin-top: 5px'>" + session.title  + "</td></tr>");

        // The button for wrong answers appears only when at least one answer was wrong.
        if ( session.correctCount < session.questionCount)
        {
            buffer.append("<tr><td align='center'><input type='button' style='font-size: 20px; margin-top: 5px' value=\"" + getResources().getString(R.string.review) + "\" onclick='review_listening_exam()'></td></tr>");
        }

        // The restart button matches examType2, as on the last wrong-answer page.
        if ( examType2.equals("fillin_exam"))
        {
            buffer.append("<tr><td align='center'><input type='button' style='font-size: 20px; margin-top: 5px' value=\"" + getResources().getString(R.string.start_new_exam) + "\" onclick='start_new_fillin_exam()'></td></tr>");

        }
        else if ( examType2.equals("number quiz"))
        {
            buffer.append("<tr><td align='center'><input type='button' style='font-size: 20px; margin-top: 5px' value=\"" + getResources().getString(R.string.start_new_exam) + "\" onclick='start_new_number_quiz()'></td></tr>");
        }
        else if ( examType2.equals("fromtolang_quiz") || examType2.equals("tofromlang_quiz"))
        {
            buffer.append("<tr><td align='center'><input type='button' style='font-size: 20px; margin-top: 5px' value=\"" + getResources().getString(R.string.start_new_exam) + "\" onclick='start_new_quiz_option(\"" + examType2 + "\")'></td></tr>");
        }
        else
        {
            buffer.append("<tr><td align='center'><input type='button' style='font-size: 20px; margin-top: 5px' value=\"" + getResources().getString(R.string.start_new_exam) + "\" onclick='start_new_listening_exam()'></td></tr>");
        }


        buffer.append("</table>");

        return buffer.toString();
    }


    /**
     * Number quiz page variant whose next button calls js_load_next_num_english_other_quiz; it
     * speaks in English.
     */
    private String buildNumberQuizHtml(int whichQuestion, int formulae)
    {


        StringBuilder sb = new StringBuilder();

        try {


            // English speech through jsSpeak; the next variant below speaks in otherLanguage
            // instead.
            sb.append("<script>function speakword() { Android.jsSpeak(document.getElementById('rightword').value); }</script>");

            sb.append("<script>function chooseword(id) { Android.jsChooseWord(id); var selid = document.getElementById('sel').value;  if ( selid != null && selid != '') document.getElementById('row_' + selid).style.backgroundColor = '';   document.getElementById('sel').value=  id;  document.getElementById('row_' + id).style.backgroundColor = '#D3D3D3'; }</script>");

            sb.append("<script>function load_next_num_english_other_quiz() {Android.js_load_next_num_english_other_quiz(); }</script>");

            sb.append("<script>function submit_quiz() {Android.js_submit_quiz(); }</script>");

            sb.append("<table width='100%' cellpadding='10'>");

            sb.append("<tr><td align='left'>");
            sb.append(getResources().getString(2131886332));
            sb.append("</td></tr>");

            sb.append("<tr><td align='center' style=\"font-size: 40px; margin-top: 5px\">");
            sb.append(session.questions[whichQuestion].word);
            sb.append("</td></tr>");


            sb.append("<tr><td align='center'><input type='hidden' id=\"sel\" >");  // selected number

            sb.append("<input type=\"hidden\" id=\"rightword\" value=\"");
            sb.append(session.questions[whichQuestion].word);
            sb.append("\" >");

            // speaker button
            sb.append("<input type=\"button\" value=\"&#x1F50A;\"  style=\"font-size: 40px; margin-top: 5px\" onclick=\"speakword()\">");

            sb.append("</td></tr>");

            sb.append("<tr><td align='left'>");
            sb.append(String.format(Locale.getDefault(), "%s %d of %d", getResources().getString(R.string.numquiz_question), currentIndex + 1, session.questionCount));
            sb.append("</td></tr>");

            for (int j = 0; j < 4; j++) {
                String text = session.questions[whichQuestion].choices[j].text;

                int id = session.questions[whichQuestion].choices[j].id;

                String letter = String.format(Locale.US, "%c. ", (char) (j + 'A'));

                sb.append("<tr id='row_" + id + "'" + " onclick=\"chooseword(" + id + ")\"><td style='border-bottom: 1px solid #ddd;'>" + letter + text + "</td></tr>");
            }


            if (currentIndex < session.questionCount - 1) {

                sb.append("<tr><td align='center'><input type=\"button\" value=\"" + getResources().getString(R.string.next_quiz) + "\" style=\"font-size: 30px;\" onclick='load_next_num_english_other_quiz()'></td></tr>");

            } else {

                sb.append("<tr><td align='center'><input type=\"button\" value=\"" + getResources().getString(R.string.submit_quiz) + "\" style=\"font-size: 30px;\" onclick='submit_quiz()'></td></tr>");
            }


            sb.append("</table>");

            // Automatic speech is skipped while an interstitial is showing.
            if (formulae == 1 && !adShowing) {
                sb.append("<script>speakword()</script>");
            }
        }
        catch(Exception e)
        {

        }


        return sb.toString();

    }


    /**
     * Same layout as buildNumberQuizHtml, but speech uses js_speak_other_lang and next calls
     * js_load_next_num_other_english_quiz.
     */
    private String buildOtherQuizHtml(int whichQuestion, int formulae)
    {



        StringBuilder sb = new StringBuilder();


        try {

            // Speaks in otherLanguage, the language of the question word.
            sb.append("<script>function speakword() { Android.js_speak_other_lang(document.getElementById('rightword').value); }</script>");

            sb.append("<script>function chooseword(id) { Android.jsChooseWord(id); var selid = document.getElementById('sel').value;  if ( selid != null && selid != '') document.getElementById('row_' + selid).style.backgroundColor = '';   document.getElementById('sel').value=  id;  document.getElementById('row_' + id).style.backgroundColor = '#D3D3D3'; }</script>");

            sb.append("<script>function load_next_num_other_english_quiz() {Android.js_load_next_num_other_english_quiz(); }</script>");

            sb.append("<script>function submit_quiz() {Android.js_submit_quiz(); }</script>");

            sb.append("<table width='100%' cellpadding='10'>");

            sb.append("<tr><td align='left'>");
            sb.append(getResources().getString(2131886332));
            sb.append("</td></tr>");

            sb.append("<tr><td align='center' style=\"font-size: 40px; margin-top: 5px\">");
            sb.append(session.questions[whichQuestion].word);
            sb.append("</td></tr>");


            sb.append("<tr><td align='center'><input type='hidden' id=\"sel\" >");  // selected number

            sb.append("<input type=\"hidden\" id=\"rightword\" value=\"");
            sb.append(session.questions[whichQuestion].word);
            sb.append("\" >");

            // speaker button
            sb.append("<input type=\"button\" value=\"&#x1F50A;\"  style=\"font-size: 40px; margin-top: 5px\" onclick=\"speakword()\">");

            sb.append("</td></tr>");


            sb.append("<tr><td align='left'>");
            sb.append(String.format(Locale.getDefault(), "%s %d of %d", getResources().getString(R.string.numquiz_question), currentIndex + 1, session.questionCount));
            sb.append("</td></tr>");

            for (int j = 0; j < 4; j++) {
                String text = session.questions[whichQuestion].choices[j].text;

                int id = session.questions[whichQuestion].choices[j].id;

                String letter = String.format(Locale.US, "%c. ", (char) (j + 'A'));

                sb.append("<tr id='row_" + id + "'" + " onclick=\"chooseword(" + id + ")\"><td style='border-bottom: 1px solid #ddd;'>" + letter + text + "</td></tr>");
            }


            if (currentIndex < session.questionCount - 1) {

                sb.append("<tr><td align='center'><input type=\"button\" value=\"" + getResources().getString(R.string.next_quiz) + "\" style=\"font-size: 30px;\" onclick='load_next_num_other_english_quiz()'></td></tr>");

            } else {

                sb.append("<tr><td align='center'><input type=\"button\" value=\"" + getResources().getString(R.string.submit_quiz) + "\" style=\"font-size: 30px;\" onclick='submit_quiz()'></td></tr>");
            }


            sb.append("</table>");

            if (formulae == 1 && !adShowing) {
                sb.append("<script>speakword()</script>");
            }


        }
        catch(Exception e)
        {

        }

        return sb.toString();

    }


    /**
     * Starts a translation quiz directly, without a setup dialog.
     */
    private void loadExam(String whichexam)
    {
            // examType2 is set before building so the result page and the wrong-answer pages pick
            // the restart button for this mode.
            examType2 = whichexam;

            session = buildTranslationQuiz(whichexam);


            // The first word is spoken only if no interstitial covers the screen.
            boolean formulae = (! adShowing);

            // buildTranslationQuiz has just reset currentIndex to 0.
            loadHtml(buildQuizHtml(currentIndex, formulae ? 1 : 0));

            // The start time is stamped after the first page is handed to the WebView.
            session.startTime = currentTimeMillis();


    }

    /**
     * Static text fields and flags; quizStarted is cleared by openPage each time a page is opened
     * by name.
     */
    static String word_for_meaning_list = "with show more button";
    static long lastTimestamp;
    static boolean quizStarted;
    static int displayCounter;

    /**
     * Ordinal spelling in which only the last part is an ordinal. Examples: 21 gives
     * "twenty-first", 300 "three hundredth", 1200 "one thousand two hundredth", 1,000,000 "one
     * millionth".
     */
    private String numberToWords2(int number) {
        String s = "";
        // 0 to 20 map straight to ordinalWord.
        if (number <= 20) {
            s = ordinalWord(number);
        } else if (number < 100) {
            int remainder = number%10;
            int value = number - remainder;
            if (remainder > 0) {
                s = numberWord(value) + "-" + ordinalWord(remainder);
            } else {
                s = ordinalWord(value);
            }
        } else if (number < 1000) {
            // For hundreds and above the leading part uses cardinal words and the rest recurses
            // into this method, so the ordinal ending lands on the final part.
            int remainder = number%100;
            int value = (number - remainder)/100;
            if (remainder > 0) {
                s = numberWord(value) + " hundred " + numberToWords2(remainder);
            } else {
                // A round amount takes the ordinal of the unit word, e.g. 500 gives "five
                // hundredth".
                s = numberToWords(value) + " hundredth";
            }
        } else if (number < 1000000) {
            int remainder = number%1000;
            int value = (number - remainder)/1000;
            if (remainder > 0) {
                s = numberToWords(value) + " thousand " + numberToWords2(remainder);
            } else {
                s = numberToWords(value) + " thousandth";
            }
        } else if (number < 1000000000) {
            int remainder = number%1000000;
            int value = (number - remainder)/1000000;
            if (remainder > 0) {
                s = numberToWords(value) + " million " + numberToWords2(remainder);
            } else {
                s = numberToWords(value) + " millionth";
            }
        } else if (number < 2000000000) {
            int remainder = number%1000000000;
            int value = (number - remainder)/1000000000;
            if (remainder > 0) {
                s = numberToWords(value) + " billion " + numberToWords2(remainder);
            } else {
                s = numberToWords(value) + " billionth";
            }
        }
        return s;
    }

    /**
     * WebView calls must run on the UI thread, so callers on bridge threads post through
     * runOnUiThread first. The page has no base URL; about:blank stands in its history.
     */
    public void loadHtml(final String html_page) {
        final WebView webView = findViewById(R.id.online_dictionary_output);
        // Each new page starts at the top.
        webView.loadDataWithBaseURL(null, html_page, "text/html", "utf-8", "about:blank");
        // reset scroll to top
        webView.scrollTo(0, 0);
    }

    /**
     * Builds and loads a flag-column word list on the UI thread; used by jsViewSpecialWords page
     * buttons.
     */
    public void showWordPage(final String label, final int current_page) {
        runOnUiThread(new Runnable() {
            public void run() {
                String html_page = buildWordListHtml(label, current_page);
                loadHtml(html_page);
            }
        });
    }

    // loads the given page and scrolls to the meaning at the given position
    public void runMeaningScrolled(final String html_page, final int position) {
        // Loads without the scroll reset that loadHtml performs, so the appended script decides
        // the position.
        runOnUiThread(new Runnable() {
            public void run() {
                final WebView webView = findViewById(R.id.online_dictionary_output);
                // The scroll runs in the page itself, once the page is parsed.
                webView.loadDataWithBaseURL(null, html_page + "<script>document.getElementById(\"meaningtop_" + position + "\").scrollIntoView()</script>", "text/html", "utf-8", "about:blank");
            }
        });
    }

    /**
     * UI-thread wrapper for a saved-list page; used by page buttons and by markWordDone.
     */
    public void showSavedWordsPage(final int list_id, final int current_page) {
        runOnUiThread(new Runnable() {
            public void run() {
                String html_page = buildSavedWordsHtml(list_id, current_page);
                loadHtml(html_page);
            }
        });
    }

    /**
     * Maps a page name to an action. Any name outside the seven listed gives -1 and opens nothing;
     * quizStarted is cleared either way.
     */
    public void openPage(String pageName) {
        quizStarted = false;
        // Filling, listening and number quizzes open their setup dialogs, translation quizzes
        // start at once, and the group and bilingual lists load directly.
        int pageType = switch (pageName) {
            case "filling_quiz" -> 0;
            case "fromtolang_quiz" -> 1;
            case "tofromlang_quiz" -> 2;
            case "listening_quiz" -> 3;
            case "number_quiz" -> 4;
            case "show_group" -> 5;
            case "bilingual_list" -> 6;
            default -> -1;
        };
        // Both translation modes go to loadExam, which reads the mode to decide the direction.
        switch (pageType) {
            case 0 -> showQuizDialog();
            case 1, 2 -> loadExam(pageName);
            case 3 -> showExamDialog();
            case 4 -> showNumberQuizDialog();
            case 5 -> {
                String html_page = buildGroupListHtml();
                loadHtml(html_page);
            }
            case 6 -> {
                String html_page = buildBilingualListHtml();
                loadHtml(html_page);
            }
        }
    }

    /**
     * Scores the current session and shows the result page.
     */
    public void returnHtml() {
        String html_page = buildResultHtml();
        loadHtml(html_page);
    }

    /**
     * Codes 41 to 47 label the related forms in the rel_words field; any other code gives an empty
     * label.
     */
    public String getGrammarForm(int index) {
        return switch (index) {
            case 41 -> "plural noun";
            case 42 -> "3rd person present";
            case 43 -> "past tense";
            case 44 -> "past participle";
            case 45 -> "gerund";
            case 46 -> "comparative adjective";
            case 47 -> "superlative adjective";
            default -> "";
        };
    }

    /**
     * Sets the static category, then shows its group list through openPage.
     */
    public void openWordGroup(int categoryId) {
        MainActivity.categoryId = categoryId;
        searchWord2("show_group");
    }

    /**
     * Rebuilds the list page named by currentView on the UI thread; an empty currentView leaves
     * the page unchanged.
     */
    public void reloadWordList() {
        runOnUiThread(new Runnable() {
            public void run() {
                // Saved-word pages need the list id and page number kept by buildSavedWordsHtml.
                if (getCurrentView(MainActivity.this).equals("saved_word")) {
                    loadHtml(buildSavedWordsHtml(getCurrentListId(MainActivity.this), getCurrentPage(MainActivity.this)));
                } else if (!getCurrentView(MainActivity.this).isEmpty()) {
                    loadHtml(buildWordListHtml(MainActivity.getCurrentView(MainActivity.this), getCurrentPage(MainActivity.this)));
                }
            }
        });
    }

    /**
     * groupId 0 comes from categories without groups, from execfunc on the category list; it
     * selects group 1 and forces groupCount to 1 so back buttons return to the category list.
     */
    public void openBilingualList(int categoryId, int groupId) {
        MainActivity.categoryId = categoryId;
        currentGroupId = 1;
        // A positive group id comes from the group list and is used as given.
        if (groupId > 0) {
            currentGroupId = groupId;
        } else {
            MainActivity.groupCount = 1;
        }
        searchWord2("bilingual_list");
    }

    /**
     * Two-column table of the current group: dictCategory words with pronunciation on the left,
     * dictSubCategory words on the right, each with a speaker. Below are quiz buttons for both
     * directions and a back button.
     */
    public String buildBilingualListHtml() {
        StringBuilder layoutBuilder = new StringBuilder();

        // get results from dictionary
        List<Map<String, String>> rs = database.getWordsInGroup(categoryId, currentGroupId);
        // setbold makes only the word being spoken bold, by resetting every element of class
        // "word" first.
        layoutBuilder.append("<script>function setbold(id) { var listelem = document.getElementsByClassName(\"word\");  for(var i=0; i < listelem.length; i++) { listelem[i].style.fontWeight = \"normal\"; } document.getElementById(id).style.fontWeight = \"bold\"; }</script>");
        layoutBuilder.append("<script>function speak(id) {setbold(id); Android.jsSpeak(document.getElementById(id).innerText);} </script>");
        layoutBuilder.append("<script>function scrollto(id) { elem = document.getElementById(id); elem.scrollIntoView(); } </script>");
        // speak_other passes the language key, which applyLanguageFor matches in the first column
        // of languageTable.
        layoutBuilder.append("<script>function speak_other(id, lang) { setbold(id); Android.jsSpeakOther(document.getElementById(id).innerText, lang);} </script>");
        layoutBuilder.append("<table width='100%' cellpadding='10'>");

        String main_output = buildCategoryTitle();
        layoutBuilder.append("<tr><td align='left' colspan='3' style=\"font-size: 30px;\">");
        layoutBuilder.append(main_output);
        layoutBuilder.append("</td></tr>");

        // column names
        layoutBuilder.append("<tr>");
        layoutBuilder.append("<td style='border-bottom: 1px solid #ddd;'><b>");
        layoutBuilder.append(getLanguageName(dictCategory));
        layoutBuilder.append("</b></td>");
        layoutBuilder.append("<td style='border-bottom: 1px solid #ddd;'><b>");
        layoutBuilder.append(getLanguageName(dictSubCategory));
        layoutBuilder.append("</b></td>");
        layoutBuilder.append("</tr>");

        // Each row gets ids eng_i and other_i for the speakers and top_i for scrolling.
        for (int i = 0; i < rs.size(); i++) {
            Map<String, String> data = rs.get(i);
            String linkId1 = String.format(Locale.US, "eng_%d", i);
            String linkId2 = String.format(Locale.US, "other_%d", i);
            String linkId0 = String.format(Locale.US, "top_%d", i);

            layoutBuilder.append("<tr id=\"");
            layoutBuilder.append(linkId0);
            layoutBuilder.append("\">");
            layoutBuilder.append("<td style='border-bottom: 1px solid #ddd;border-right: 1px solid #ddd;'>");
            layoutBuilder.append("<span class=\"word\" id=\"");
            layoutBuilder.append(linkId1);
            layoutBuilder.append("\" >");
            layoutBuilder.append(data.get(dictCategory));
            layoutBuilder.append("</span>");
            layoutBuilder.append("<br>");
            layoutBuilder.append(data.get("pronunciation"));
            layoutBuilder.append("<input type=\"button\" value=\"&#x1F50A;\" style=\"float: right;\" onclick=\"speak_other('");
            layoutBuilder.append(linkId1);
            layoutBuilder.append("','");
            layoutBuilder.append(dictCategory);
            layoutBuilder.append("')\">");
            layoutBuilder.append("</td>");
            layoutBuilder.append("<td style='border-bottom: 1px solid #ddd;'>");
            layoutBuilder.append("<span class=\"word\" id=\"");
            layoutBuilder.append(linkId2);
            layoutBuilder.append("\" >");
            layoutBuilder.append(data.get(dictSubCategory));
            layoutBuilder.append("</span>");
            layoutBuilder.append("<input type=\"button\" value=\"&#x1F50A;\" style=\"float: right;\" onclick=\"speak_other('");
            layoutBuilder.append(linkId2);
            layoutBuilder.append("','");
            layoutBuilder.append(dictSubCategory);
            layoutBuilder.append("')\">");
            layoutBuilder.append("</td>");
            layoutBuilder.append("</tr>");
        }

        // The two quiz buttons pass their mode name to js_quiz_option, which opens it through
        // openPage.
        layoutBuilder.append("<script>function exec_quiz_option(option) {Android.js_quiz_option(option);}</script>");
        // set - Quiz with english-other
        layoutBuilder.append("<tr><td colspan='3' align='center'>");
        String current_text = "";
        current_text = String.format("%s %s - %s", getResources().getString(R.string.label_quiz).toUpperCase(Locale.getDefault())
                , getLanguageName(dictCategory).toUpperCase(Locale.getDefault()), getLanguageName(dictSubCategory).toUpperCase(Locale.getDefault()));
        layoutBuilder.append("<input type=\"button\" style=\"font-size: 15px;\" value=\"");
        layoutBuilder.append(current_text);
        layoutBuilder.append("\" style=\"margin-top: 5px\" onclick=\"exec_quiz_option('fromtolang_quiz')\">");
        layoutBuilder.append("</td></tr>");
        // set - Quiz with other-english
        layoutBuilder.append("<tr><td colspan='3' align='center'>");
        current_text = String.format("%s %s - %s", getResources().getString(R.string.label_quiz).toUpperCase(Locale.getDefault())
                , getLanguageName(dictSubCategory).toUpperCase(Locale.getDefault()), getLanguageName(dictCategory).toUpperCase(Locale.getDefault()));
        layoutBuilder.append("<input type=\"button\" style=\"font-size: 15px;\" value=\"");
        layoutBuilder.append(current_text);
        layoutBuilder.append("\" style=\"margin-top: 5px\" onclick=\"exec_quiz_option('tofromlang_quiz')\">");
        layoutBuilder.append("</td></tr>");

        // Back button target as in buildQuizHtml: the group list when the category has several
        // groups, otherwise the category list.
        if (MainActivity.groupCount > 1) {
            // return to list
            layoutBuilder.append("<script>function goback() {Android.js_execute_show_group(");
            layoutBuilder.append(categoryId);
            layoutBuilder.append(");}</script>");
        } else {
            // return to category
            layoutBuilder.append("<script>function goback() {Android.js_show_dict_cat('");
            layoutBuilder.append(dictCategory);
            layoutBuilder.append("','");
            layoutBuilder.append(dictSubCategory);
            layoutBuilder.append("')}</script>");
        }
        layoutBuilder.append("<tr><td colspan='3' align='center'>");
        layoutBuilder.append("<input type=\"button\" style=\"font-size: 30px; margin-top: 5px\" value=\"&#x1F519;\" style=\"margin-top: 5px\" onclick=\"goback()\">");
        layoutBuilder.append("</td></tr>");

        layoutBuilder.append("</table>");
        return layoutBuilder.toString();
    }

    /**
     * Fixed true, so every check that calls it takes the branch that shows the content.
     */
    public boolean usesBanner() {
        return true;
    }

    /**
     * Group list of the current category: one row per group from 1 to max_group, each calling
     * js_execute_word_list_option with the category and group.
     */
    public String buildGroupListHtml() {
        // read category from dictionary
        List<Map<String, String>> list = database.getCategory(categoryId);

        // Only the first category row is read.
        Map<String, String> data = list.get(0);
        String search_column = getLanguageCode();
        StringBuilder layoutBuilder = new StringBuilder();

        // get js function to search text
        layoutBuilder.append("<script>function execfunc(catid, groupid) {Android.js_execute_word_list_option(catid, groupid);}</script>");
        layoutBuilder.append("<table width='100%' cellpadding='10'>");

        String main_output = "";
        main_output = String.format(Locale.US, "%s", data.get("english"));
        if (search_column != "english") {
            main_output = String.format(Locale.US, "%s - %s", data.get("english"), data.get(search_column));
        }
        layoutBuilder.append("<tr><td align='left' colspan='3' style=\"font-size: 30px;\">");
        layoutBuilder.append(main_output);
        layoutBuilder.append("</td></tr>");

        // max_group sets the static groupCount; without the column the category counts as one
        // group.
        String max_group = data.get("max_group");
        MainActivity.groupCount = 1;
        if (max_group != null) MainActivity.groupCount = Integer.parseInt(max_group);

        // Rows are numbered from 1, matching currentGroupId in openBilingualList.
        for (int i = 0; i < MainActivity.groupCount; i++) {
            int m = i + 1;
            layoutBuilder.append("<tr>");
            layoutBuilder.append("<td style='border-bottom: 1px solid #ddd;border-right: 1px solid #ddd;' onclick=\"execfunc(");
            layoutBuilder.append(categoryId);
            layoutBuilder.append(",");
            layoutBuilder.append(m);
            layoutBuilder.append(")\">");
            main_output = String.format(Locale.US, "%s #%d", data.get(search_column), m);
            layoutBuilder.append(main_output);
            layoutBuilder.append("</td>");
            layoutBuilder.append("</tr>");
        }
        // The back button returns to the category list of the current language pair.
        layoutBuilder.append("<script>function backtocat() {Android.js_show_dict_cat('");
        layoutBuilder.append(dictCategory);
        layoutBuilder.append("','");
        layoutBuilder.append(dictSubCategory);
        layoutBuilder.append("')}</script>");
        // back button
        layoutBuilder.append("<tr><td colspan='3' align='center'>");
        layoutBuilder.append("<input type=\"button\" style=\"font-size: 30px; margin-top: 5px\" value=\"&#x1F519;\" style=\"margin-top: 5px\" onclick=\"backtocat()\">");
        layoutBuilder.append("</td></tr>");

        layoutBuilder.append("</table>");
        return layoutBuilder.toString();
    }

    /**
     * True only when a consent object exists, ads are enabled and the platform reports consent as
     * REQUIRED; the privacy menu item is shown only then.
     */
    public boolean isConsentRequired() {
        return consentForm != null && !adsDisabled &&
                consentForm.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED;
    }

    /**
     * Compares label with the second column of languageTable, the ISO code, and checks the row's
     * language and country with the engine; unknown codes return false.
     */
    protected boolean isLanguageAvailableByName(String label) {
        String language = "";
        String country = "";
        // The first matching row wins, so "zh" uses the CN row.
        for (String[] lang : languageTable) {
            if (label.equals(lang[1])) {
                language = lang[1];
                country = lang[2];
                break;
            }
        }

        if (!language.equals("")) {
            return isLocaleAvailable(language, country);
        }
        return false;

    }

    /**
     * isLanguageAvailable returns negative codes for missing or unsupported languages, 0 for
     * language-only support and 1 or more when the country is also supported; only 1 or more
     * counts here.
     */
    public boolean isLocaleAvailable(String language, String country) {
        try {
            Locale loc = new Locale(language, country);
            // Any exception, including a null engine, gives false.
            if (tts.isLanguageAvailable(loc) >= 1) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
        }
        return false;
    }

    // check if cooling down
    public boolean isAdCooldownActive() {
        // adLoadTime is stamped in onCreate and when purchases disappear, so menu actions and
        // button taps are refused for the first five seconds. Example: 3 s after launch is
        // refused, 6 s is allowed.
        long diff = System.currentTimeMillis() - adLoadTime;
        long seconds = diff / 1000;
        return !adsDisabled && seconds < 5;
    }

    /**
     * Page of user lists with buttons to add, rename and delete; list id 1, the default list, is
     * left out, so it cannot be renamed or deleted here.
     */
    public String buildSavedListsHtml() {
        // reloadWordList treats this tag as a flag column name.
        currentView = "bookmark";
        // get data from sqlite
        String query_text = "SELECT list_id, name FROM saved_list WHERE list_id > 1 ORDER BY list_id";
        // Lists are sorted by id, so new lists appear at the end.
        List<WordDatabase.SavedList> list = database.querySavedLists(query_text);

        StringBuilder layoutBuilder = new StringBuilder();

        // javascript
        layoutBuilder.append("<script>function searchtext(id) {Android.jsSearch(document.getElementById(id).innerText);  } function deletelist(id) {Android.jsDeleteList(id); } function addnewlist() {Android.jsAddNewList(); } function editlist(id) {Android.jsEditList(id); } function viewsavedwords(list_id, page) {Android.jsViewSavedWords(list_id, page);  } </script>");
        layoutBuilder.append("<table width='100%' cellpadding='10'>");
        // add new list
        layoutBuilder.append("<tr><td colspan='2' align='left'>");
        String sTranslation = getString(R.string.new_list);
        layoutBuilder.append("<input type=\"button\" value=\"");
        layoutBuilder.append(sTranslation);
        layoutBuilder.append("\" style=\"margin-top: 5px\" onclick=\"addnewlist()\">");
        layoutBuilder.append("</td></tr>");

        // Tapping a row opens page 1 of that list's words; the edit and delete buttons pass the
        // list id.
        for (int i = 0; i < list.size(); i++) {
            WordDatabase.SavedList wordList = list.get(i);
            String main_output = wordList.name;
            String linkId = String.valueOf(wordList.listId);

            layoutBuilder.append("<tr><td style='border-bottom: 1px solid #ddd;' onclick=\" viewsavedwords(");
            layoutBuilder.append(linkId);
            layoutBuilder.append(", 1)\">");
            layoutBuilder.append("&#9758; ");
            layoutBuilder.append("<i id=\"list_");
            layoutBuilder.append(i);
            layoutBuilder.append("\" style=\"color:#0e13e9;\">");
            layoutBuilder.append(main_output);
            layoutBuilder.append("</i> ");
            layoutBuilder.append("</td>");
            // edit button
            layoutBuilder.append("<td style='width: 100px'>");
            layoutBuilder.append("<input type=\"button\" value=\"&#x270E;\" style=\"margin-top: 5px\" onclick=\"editlist(");
            layoutBuilder.append(linkId);
            layoutBuilder.append(")\">&nbsp;&nbsp;&nbsp; ");
            // delete button
            layoutBuilder.append("<input type=\"button\" value=\"&#x274C;\" style=\"margin-top: 5px\" onclick=\"deletelist(");
            layoutBuilder.append(linkId);
            layoutBuilder.append(")\">");

            layoutBuilder.append("</td>");
            layoutBuilder.append("</tr>");
        }
        // An empty result still shows the new-list button, with a "no list" row beneath it.
        if (list.size() == 0) {
            layoutBuilder.append("<tr><td colspan='2' align='center'>");
            layoutBuilder.append(getString(R.string.no_saved_list_found));
            layoutBuilder.append("</td></tr>");
        }

        layoutBuilder.append("</table>");
        return layoutBuilder.toString();
    }


    /**
     * Maps the UI language code in the current_language resource to its language key through the
     * second column of languageTable; an unknown code gives "english".
     */
    public String getLanguageCode() {
        // The resource string follows the app's locale, so the result changes after setLanguage
        // restarts the activity.
        String selected_language = getResources().getString(R.string.current_language);
        String language = "english";
        for (String[] lang : languageTable) {
            if (selected_language.equals(lang[1])) {
                language = lang[0];
                break;
            }
        }
        return language;
    }

    /**
     * Prefix search returning up to 50 matching words as tappable rows; no match returns an empty
     * string rather than an empty table.
     */
    public String buildSearchResultsHtml(String word) {
        StringBuilder layoutBuilder = new StringBuilder();
        // Doubling single quotes keeps the word inside the SQL string literal, e.g. "o'c" becomes
        // "o''c"; null becomes an empty string, which matches every word.
        word = (word != null) ? word.replaceAll("'", "''") : "";

        // get results from dictionary
        String query_text = "SELECT word_id, word FROM ee_word WHERE word like '%s%%' ORDER BY upper_case, word LIMIT 0, 50";
        // After formatting, "%%" becomes a single "%", the LIKE wildcard after the prefix.
        query_text = String.format(query_text, word);
        List<WordDatabase.WordItem> list = database.queryWordItems(query_text);
        // javascript
        layoutBuilder.append("<script>function searchtext(id) { Android.jsSearch(document.getElementById(id).innerText); }</script>");
        layoutBuilder.append("<table width='100%' cellpadding='10'>");
        // The rows are appended to a copy of the script and table opening.
        StringBuilder output = new StringBuilder(layoutBuilder);
        String main_output;
        for (int i = 0; i < list.size(); i++) {
            WordDatabase.WordItem wordItem = list.get(i);
            main_output = wordItem.word;
            layoutBuilder = new StringBuilder();
            layoutBuilder.append("<tr onclick=\"searchtext('word_");
            layoutBuilder.append(i);
            layoutBuilder.append("')\">");
            layoutBuilder.append("<td style='border-bottom: 1px solid #ddd;'>&#9758; ");
            layoutBuilder.append("<i id=\"word_");
            layoutBuilder.append(i);
            layoutBuilder.append("\" style=\"color:#0e13e9;\">");
            layoutBuilder.append(main_output);
            layoutBuilder.append("</i></td>");
            layoutBuilder.append("</tr>");
            output.append(layoutBuilder);
        }
        output.append("</table>");
        // Without results the whole output, script included, is dropped.
        if (list.size() == 0) {
            output = new StringBuilder();
        }

        return output.toString();
    }

    /**
     * Lists words whose flag column equals 1, 50 per page, most used first. It records the column
     * and page in currentView and currentPage for reloadWordList.
     */
    public String buildWordListHtml(String condition_field, int current_page) {
        currentView = condition_field;
        this.currentPage = current_page;
        StringBuilder layoutBuilder = new StringBuilder();
        String query_text;
        StringBuilder output = new StringBuilder();

        // get results from dictionary
        query_text = "SELECT word_id, word FROM ee_word WHERE %s = 1 ORDER BY used_count DESC, word LIMIT %d, %d";
        // Page p starts at row (p - 1) × 50; the column name is quoted by quoteIdentifier before
        // it reaches the SQL.
        query_text = String.format(Locale.ENGLISH, query_text, quoteIdentifier(condition_field), (current_page - 1) * 50, 50);
        List<WordDatabase.WordItem> list = database.queryWordItems(query_text);
        // javascript
        layoutBuilder.append("<script>function searchtext(id) {Android.jsSearch(document.getElementById(id).innerText);  }");
        layoutBuilder.append("function viewspecialwords(condfield, page) {Android.jsViewSpecialWords(condfield, page);  } </script></script>");

        layoutBuilder.append("<table width='100%' cellpadding='10'>");
        // The output starts with the script and table opening; rows are appended after.
        output = new StringBuilder(layoutBuilder);
        // count the list's words
        int number_of_words = database.queryInt(String.format(Locale.ENGLISH, "SELECT count(*) AS total FROM ee_word WHERE %s = 1", quoteIdentifier(condition_field)), "total");

        String main_output;
        for (int i = 0; i < list.size(); i++) {
            WordDatabase.WordItem wordItem = list.get(i);
            main_output = wordItem.word;
            layoutBuilder = new StringBuilder();
            layoutBuilder.append("<tr onclick=\"searchtext('word_");
            layoutBuilder.append(i);
            layoutBuilder.append("')\"><td style='border-bottom: 1px solid #ddd;'>");
            layoutBuilder.append("&#9758; ");
            layoutBuilder.append("<i id=\"word_");
            layoutBuilder.append(i);
            layoutBuilder.append("\" style=\"color:#0e13e9;\">");
            layoutBuilder.append(main_output);
            layoutBuilder.append("</i> ");
            layoutBuilder.append("</td></tr>");

            output.append(layoutBuilder);
        }
        // append page links
        if (list.size() > 0) {
            String current_text;
            current_text = "Page ";
            StringBuilder other_pages = new StringBuilder(current_text);
            // Page count rounds up: 120 words give 2 full pages plus a partial one, so 3.
            int page_count = number_of_words / 50;
            if ((number_of_words % 50) != 0) page_count += 1;
            // With a single page no buttons appear; otherwise every page except the current one
            // gets a button.
            if (page_count > 1) {
                for (int i = 1; i <= page_count; i++) {
                    if (i != current_page) {
                        current_text = "<input type=\"button\" value=\"%d\" style=\"margin-top: 5px\" onclick=\"viewspecialwords('%s', %d)\">&nbsp;&nbsp;";
                        current_text = String.format(Locale.US, current_text, i, condition_field, i);
                        other_pages.append(current_text);
                    }
                }

                layoutBuilder = new StringBuilder();
                layoutBuilder.append("<tr><td colspan='2' align='center'>");
                layoutBuilder.append(other_pages);
                layoutBuilder.append("</td></tr>");

                output.append(layoutBuilder);
            }

        }
        output.append("</table>");
        return output.toString();
    }

    /**
     * SQL double-quoted identifier with embedded double quotes doubled, e.g. ab"c becomes "ab""c".
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Advances the hard listening exam after delay milliseconds on the main looper, unless
     * currentIndex has already moved past expectedIndex. On advance it loads the next question,
     * which schedules its own timer, or the result page after the last question.
     */
    public void scheduleDelayedStart(final int delay, final int expectedIndex) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Exceptions are logged, not rethrown, so a failure only stops the automatic
                // advance.
                try {
                    // check if has been forwarded by previous call
                    if ( expectedIndex == MainActivity.currentIndex ) {
                        // increase counter
                        MainActivity.currentIndex += 1;
                        if ( MainActivity.currentIndex < MainActivity.this.session.questionCount ) {
                            MainActivity.buildListeningQuestionHtmlFor(MainActivity.this, MainActivity.currentIndex);
                        } else {
                            String html_page = MainActivity.getHeaderText(MainActivity.this);
                            loadHtml(html_page);
                        }
                    }
                } catch ( Exception e ) {
                    Log.d("Test", "delayedStart(): " + e.getMessage());
                }
            }
        }, delay);
    }

    /**
     * Lists that hold at least one word, with their word counts; the inner join leaves out empty
     * lists and includes the default list 1 when it holds words.
     */
    public String buildSavedBookmarksHtml() {
        currentView = "savedbookmark";
        // get results from dictionary
        List<Map<String, String>> list = database.query(
                "SELECT s.list_id, s.name, count(*) AS total FROM saved_list s JOIN ee_word ew ON s.list_id = ew.saved GROUP by s.list_id ORDER BY s.name");

        StringBuilder layoutBuilder = new StringBuilder();

        // javascript
        layoutBuilder.append("<script>function viewlist(id) {Android.jsViewList(id); } </script>");
        layoutBuilder.append("<table width='100%' cellpadding='10'>");
        // The heading row appears only when at least one list qualifies.
        if ( list.size() > 0 ) {
            layoutBuilder.append("<tr><td colspan='2' align='left'>");
            layoutBuilder.append(getString(R.string.label_words_have_been_bookmarked));
            layoutBuilder.append("</td></tr>");
        }

        for (int i = 0; i < list.size(); i++) {
            Map<String, String> saveList = list.get(i);
            String main_output = saveList.get("name");
            String linkId = String.valueOf(saveList.get("list_id"));
            String total = String.valueOf(saveList.get("total"));
            layoutBuilder.append("<tr><td style='border-bottom: 1px solid #ddd;' onclick=\"viewlist(");
            layoutBuilder.append(linkId);
            layoutBuilder.append(")\">");
            layoutBuilder.append("&#9758; ");
            layoutBuilder.append("<i style=\"color:#0e13e9;\">");
            layoutBuilder.append(main_output);
            layoutBuilder.append(" (").append(total).append(")");
            layoutBuilder.append("</i> ");
            layoutBuilder.append("</td>");
            layoutBuilder.append("</tr>");
        }
        if (list.size() == 0) {
            layoutBuilder.append("<tr><td align='center'>");
            layoutBuilder.append(getString(R.string.no_saved_list_found));
            layoutBuilder.append("</td></tr>");
        }

        layoutBuilder.append("</table>");
        return layoutBuilder.toString();
    }

    /**
     * Wraps the base context with the stored locale before super, so every resource lookup in this
     * activity uses the chosen language; the static localePreferences is created here first.
     */
    @Override
    protected void attachBaseContext(Context base) {
        // Replaced by setLanguage when the user picks another language.
        localePreferences = new LocalePreferences(base);
        Context context = localePreferences.wrapContext(base);
        super.attachBaseContext(context);
    }


    /**
     * langIndex is the voice spinner position, maxChoices the cap used by delayedStart,
     * searchCount counts started lookups, firstWordId the first word shown on the last word page.
     */
    static int langIndex = 0, maxChoices=10, searchCount = 0,firstWordId = 0;
    /**
     * adLoadTime starts the five-second cooldown; lastInterstitialTime is stamped when purchases
     * change.
     */
    static long adLoadTime, lastInterstitialTime, lastEventTime;


    /**
     * One page, 50 words, of the list whose id is listId, each with a remove button. currentView
     * and currentPage are recorded so reloadWordList can rebuild it.
     */
    public String buildSavedWordsHtml(int listId, int currentPage) {

        String html = "";
        if(!usesBanner()) {
            return getString(R.string.isgoto);
        }

        currentView = "saved_word";
        this.currentPage = currentPage;
        // Words are sorted alphabetically and page p starts at row (p - 1) × 50.
        String sql = String.format(Locale.ENGLISH, "SELECT ew.word_id, ew.word, ew.saved FROM ee_word ew "
                + "WHERE ew.saved = %d ORDER BY ew.word LIMIT %d, %d", listId, (currentPage - 1) * 50, 50);

        List<WordDatabase.WordItem> wordItems = database.queryWordItems(sql);

        int counter = 0;
        StringBuilder sb = new StringBuilder();
        String word;
        int recordCount=0;
        sb.append("<script>function searchtext(id) {Android.jsSearch(document.getElementById(id).innerText);  } function unsave(list_id, id) {Android.jsUnSaveWord(list_id, id); } function gobackviewbookmars() {Android.jsGoBackViewBookmarks();}function viewsavedwords(list_id, page) {Android.jsViewSavedWords(list_id, page);  } </script>");
        sb.append("<table width='100%' cellpadding='10'>");

        sb.append("<tr><td align='left'>");
        sb.append("<input type=\"button\" value=\" &#x1F519; \" style=\"margin-top: 5px\" onclick=\"gobackviewbookmars()\">");
        sb.append("</td></tr>");

        for(WordDatabase.WordItem theWord : wordItems) {
            word = theWord.word;
            String wordId = String.valueOf(theWord.wordId);
            String list_id = String.valueOf(theWord.saved);
            // The total is counted once, on the first row, using that row's list id; an empty page
            // leaves recordCount at 0 and no page buttons appear.
            if(!list_id.isEmpty() && counter == 0) {
                sql = String.format(Locale.US, "SELECT count(*) AS total FROM ee_word WHERE saved = %s", list_id);
                database.queryString(sql, "total");
                recordCount = database.queryInt(sql, "total");
            }

            sb.append("<tr><td style='border-bottom: 1px solid #ddd;' onclick=\"searchtext('word_").append(counter).append("')\">");
            sb.append("&#9758; ").append("<i id=\"word_").append(counter).append("\" style=\"color:#0e13e9;\">").append(word).append("</i> ").append("</td>");

            // Remove-from-list button
            sb.append("<td style='width: 30px'>");
            // unsave passes the list id then the word id; jsUnSaveWord clears the word and reopens
            // page 1 of that list.
            String save_btn =   "<input type=\"button\" value=\"&#x274C;\" style=\"margin-top: 5px\" onclick=\"unsave(" + list_id + "," + wordId + ")\">";
            sb.append(save_btn).append("</td>");
            sb.append("</tr>");

            counter++;
        }

        html = sb.toString();
        if(wordItems.size() > 0) {
            // Page count rounds up, e.g. 101 words give 3 pages; buttons are added only when there
            // is more than one page.
            int pageTotal = recordCount / 50 ;
            int truc = recordCount % 50;
            if(truc != 0) {
                pageTotal++;
            }
            if(pageTotal > 1) {
                sb = new StringBuilder();
                String pageNote = "Page ";
                for(int i = 1; i <= pageTotal; i++) {
                    if(i != currentPage) {
                        String pageButton = "<input type=\"button\" value=\"%d\" style=\"margin-top: 5px\" onclick=\"viewsavedwords(%d, %d)\">&nbsp;&nbsp;";
                        String part = "";
                        part = String.format(Locale.US, pageButton, i, listId, i);
                        sb.append(part);
                    }
                }
                html += "<tr><td colspan='2' align='center'>" + pageNote + sb.toString() + "</td></tr>";
            }
        }
        html += "</table>";
        return html;
    }

    public void doNothing() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
        }});
    }
    /**
     * Builds the word page. Meanings come by id when wordId is positive, otherwise by word; header
     * data comes from the first meaning row, and the rows are grouped by word type with only the
     * first meaning of each type visible until expanded.
     */
    public String buildWordHtml(String word, int wordId, boolean isOnlineMode) {
        String html = "";
        List<Map<String, String>> meanings = new ArrayList<>();

        // A positive id skips the text lookup entirely; showWordHtml and showMoreMeanings pass an
        // empty word.
        if(wordId > 0) {
            meanings = database.getMeaningsByWordId(wordId, showMoreLabel);
        } else {
            meanings = database.getMeaningsByWord(word, showMoreLabel);
        }

        String seeAlso = "";
        // With no meanings, a related word id is tried and its meanings are used instead.
        if(meanings.isEmpty()) {
            wordId = database.getWordIdByRelation(word);

            if(wordId > 0) {
                List<Map<String, String>> otherMeanings = database.getMeaningsByWordId(wordId, showMoreLabel);
                for(int i = 0; i < otherMeanings.size(); i++) {
                    meanings.add(otherMeanings.get(i));
                }
            }
        } else {
            // When meanings exist, a related word, if any, becomes a "see also" link.
            String otherWord = database.getWordByRelation(word);
            if(!otherWord.isEmpty()) {
                seeAlso = "<a href=\"javascript:searchword('" + otherWord.replaceAll("'", "\\\\'") + "')\">" +
                        otherWord + "</a>&nbsp; ";
            }
        }


        String antonym1 = "";
        // Restarted for each page so ids start at meaning_1; meaning_0 is the headline word.
        meaningCounter = 0;
        StringBuilder wordTypesSB = new StringBuilder();
        String word_id, word_type, next_word_type, savedWord, meaning, examples, uk, rhyme, syns, antonyms, see_also, rel_words, toMean;
        String relGroup1 = "", lastWordType = "", toMean1 = "", saves0 = "", uk0 = "", see_also1 = "";
        boolean is_first_row = true;
        // Counts meanings shown under the current word type; it resets at each new type.
        int displayedIndex = 0;// Meanings shown so far for the current word type
        int wordTypeId;

        // Rows are expected grouped by word type; a type that reappears after another starts a new
        // heading.
        for(int i = 0; i < meanings.size(); i++) {
            Map<String, String> mean = meanings.get(i);
            toMean = database.decodeField(mean.get("word"));

            word_id = String.valueOf(mean.get("word_id"));
            database.parseId(mean.get("mid"));
            word_type = database.decodeField(mean.get("word_type"));
            // The next row's type tells whether this row is the last of its type, which decides
            // where the expand buttons go.
            if((i + 1) < meanings.size()) {
                next_word_type = database.decodeField(meanings.get(i+1).get("word_type"));
            } else {
                next_word_type = "";
            }

            savedWord = database.decodeField(mean.get("saved"));

            meaning = database.decodeField(mean.get("meaning"));
            meaning = database.decrypt(meaning);

            examples = database.decodeField(mean.get("examples"));
            examples = database.decrypt(examples);

            uk = database.decodeField(mean.get("uk"));
            uk =  database.decrypt(uk);

            rhyme = database.decodeField(mean.get("syllable"));
            rhyme =  database.decrypt(rhyme);

            syns = database.decodeField(mean.get("synwords"));
            antonyms = database.decodeField(mean.get("antonyms"));
            see_also = database.decodeField(mean.get("see_also"));
            rel_words = database.decodeField(mean.get("rel_words"));

            database.parseId(database.decodeField(mean.get("wmid")));
            database.parseId(database.decodeField(mean.get("display")));
            wordTypeId = database.parseId(database.decodeField(mean.get("wtid")));
            database.parseId(database.decodeField(mean.get("total_hide")));

            // Headline, save button, pronunciation, syllables, antonyms, see-also and related
            // forms all come from the first row only.
            if(i == 0) {
                firstWordId = database.parseId(word_id);
                // A saved value above 0 is the id of the list holding the word, so the button
                // opens that list; otherwise it offers to save the word.
                if (!savedWord.isEmpty() && Integer.parseInt(savedWord) > 0) {
                    saves0 = "<input type=\"button\" value=\"&#x1F4C2;\" style=\"margin-top: 5px\" onclick=\"viewsavedwords(" + savedWord + ", 1)\">";
                } else {
                    saves0 = "<input type=\"button\" value=\"&#x1F516;\" style=\"margin-top: 5px\" onclick=\"saveword(" + word_id + ")\">";
                }

                // Pronunciation and syllables share one block, shown later under the headline.
                if(!uk.isEmpty())  {
                    uk0 = "<b>pronunciation:</b> &nbsp;[" + uk + "]<br>";
                }

                if (!rhyme.isEmpty()) {
                    uk0 = uk0 + "<b>syllables:</b> &nbsp;" + rhyme + "<br>";
                }


                // Antonyms become search links, with quotes escaped for the JavaScript string.
                if(!antonyms.isEmpty()) {
                    String words[] = antonyms.split(",");
                    antonym1 = "<b>antonyms:</b> ";
                    for(String otherWord : words) {
                        otherWord = otherWord.trim();
                        if(!otherWord.isEmpty()) {
                            // In the replacement string "\\\\'" yields a backslash before the
                            // quote.
                            String escapedWord = otherWord.replaceAll("'", "\\\\'");
                            antonym1 += "<a href=\"javascript:searchword('" + escapedWord + "')\">" + otherWord + "</a>&nbsp; ";
                        }
                    }
                }

                if(!see_also.isEmpty()) {
                    String words[] = see_also.split(",");
                    for(String otherWord : words) {
                        otherWord = otherWord.trim();
                        if(!otherWord.isEmpty()) {
                            see_also1 += "<a href=\"javascript:searchword('" + otherWord.replaceAll("'", "\\\\'") + "')\">" + otherWord + "</a>&nbsp; ";
                        }
                    }
                }

                if(!seeAlso.isEmpty()) {
                    see_also1 += seeAlso;
                }

                // Related forms come as "code=form" pairs; the code picks the label through
                // getGrammarForm and the form gets its own speakable span.
                if(!rel_words.isEmpty()) {
                    String words[] = rel_words.split(",");
                    for(String value : words) {
                        value = value.trim();
                        meaningCounter++;
                        // Each entry needs a "=" followed by text, since part[1] is read.
                        String part[] = value.split("=");
                        if(!relGroup1.isEmpty()) {
                            relGroup1 += "<br>";
                        }
                        relGroup1 += "<b>" + getGrammarForm(database.parseId(part[0])) + ":</b> &nbsp;<span id=\"meaning_" + meaningCounter + "\">" + part[1] + "</span>";
                        relGroup1 += "&nbsp;<input type=\"button\" value=\"&#x1F50A;\" style=\"margin-top: 5px\" onclick=\"speak('meaning_" + meaningCounter + "')\">";
                    }
                }
            } else {
                // Later rows keep the headline from the first row.
                toMean = toMean1;
            }

            // A new word type closes the previous type's cell and opens a grey heading plus a cell
            // with id wordtype_<wtid>.
            if(lastWordType.compareTo(word_type) != 0) {
                if(!is_first_row) {
                    wordTypesSB.append("<br></td></tr>");
                }

                wordTypesSB.append("<tr><td style=\"padding: 8px 15px; background-color: #f5f5f5;\">");
                wordTypesSB.append("<b>").append(word_type).append("</b></td></tr>");
                wordTypesSB.append("<tr><td id='wordtype_").append(wordTypeId).append("'>");

                lastWordType = word_type;
                is_first_row = false;
                displayedIndex = 0;
            }

            if(!meaning.isEmpty()) {
                meaningCounter++;

                // After the first meaning of a type, each meaning is wrapped in a hidden span of
                // class wordtype_<wtid>, which expand_word_type reveals.
                if(displayedIndex > 0) {
                    wordTypesSB.append("<span class='wordtype_").append(wordTypeId).append("' style='display: " + "none' ").append("><br>");
                } else {
                    wordTypesSB.append("<span>");
                }

                wordTypesSB.append("&#9758; ").append("<span id=\"meaning_").append(meaningCounter).append("\">").append(meaning).append("</span>&nbsp;&nbsp;");
                wordTypesSB.append("<input type=\"button\" value=\"&#x1F50A;\" style=\"margin-top: 5px\" onclick=\"speak('meaning_").append(meaningCounter).append("')\"> <br>");

                if(!examples.isEmpty()) {
                    // Examples are separated by "=="; each becomes its own speakable italic line.
                    String values[] = examples.split("==");

                    for(String value : values) {
                        meaningCounter++;
                        value = value.trim();
                        wordTypesSB.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;").append("&#9673; ").append("<i id=\"meaning_").append(meaningCounter).append("\" style=\"color:#0e13e9;\">").append(value).append("</i>");
                        wordTypesSB.append("&nbsp;&nbsp;").append("<input type=\"button\" value=\"&#x1F50A;\" style=\"margin-top: 5px\" onclick=\"speak('meaning_").append(meaningCounter).append("')\"> <br>");
                    }
                }

                if(!syns.isEmpty()) {
                    // Synonyms follow displayGroup: "hide" omits them, "separate" uses one line
                    // each, anything else one line of links.
                    if(!displayGroup.equals("hide")) {
                        if (displayGroup.equals("separate")) {
                            wordTypesSB.append(buildSynonymHtml(syns));
                        } else {
                            wordTypesSB.append(buildSynonymsHtml(syns));
                        }
                    }
                }

                wordTypesSB.append("</span>");

                displayedIndex++;
            }

            // After the last row of a type that has more than one meaning, expand and collapse
            // buttons are added. Example: types [noun, noun, verb] give buttons after the second
            // noun; the single verb meaning gets none.
            if(displayedIndex > 1 && next_word_type.compareTo(word_type) != 0) {
                wordTypesSB.append("<p style='width: 100%; text-align:center'>");
                wordTypesSB.append("<input type=\"button\" id='ebtn_").append(wordTypeId).append("' value=\"").append("......... &#x25BC;\" onclick=\"expand_word_type(").append(wordTypeId).append(")\">");
                wordTypesSB.append("<input type=\"button\" id='cbtn_").append(wordTypeId).append("' value=\"").append("......... &#x25B2;\" style=\"display:none\" onclick=\"close_word_type(").append(wordTypeId).append(")\">");
                wordTypesSB.append("</p>");
            }

            // Keeps the first row's word for the next row and for the headline after the loop.
            toMean1 = toMean;
        }

        html = "<script>function speak(id) { Android.jsSpeak(document.getElementById(id).innerText); } function searchtext(id) {Android.jsSearch(document.getElementById(id).innerText);} function searchword(word) {Android.jsSearch(word);} function saveword(id) {Android.jsSaveWord(id);}  function viewsavedwords(list_id, page) {Android.jsViewSavedWords(list_id, page);}function goback() {Android.jsGoBack();}function changedisplay() {Android.jsChangeDisplay();}function showmore(word_id, wtid, seq) {Android.jsShowmore(word_id, wtid, seq);} function showless(word_id, wmid, seq) {Android.jsShowless(word_id, wmid, seq);}" +
                " function show_basic_words() {Android.jsBasicWords();} function show_common_words() {Android.jsCommonWords();} function show_listening_exam() {Android.jsListeningExam();} function show_function_list() {Android.jsShowFuncList();} function expand_word_type(wtid) {javascript:document.getElementById('ebtn_' + wtid).style.display='none'; javascript:document.getElementById('cbtn_' + wtid).style.display='initial'; javascript:document.querySelectorAll('.wordtype_' + wtid).forEach(a=>a.style.display = 'initial');} function close_word_type(wtid) {javascript:document.getElementById('cbtn_' + wtid).style.display='none'; javascript:document.getElementById('ebtn_' + wtid).style.display='initial'; javascript:document.querySelectorAll('.wordtype_' + wtid).forEach(a=>a.style.display = 'none');} </script>" +
                "<table>";

        // Without meanings the page shows the HTML-encoded search text with a speaker and a "Word
        // not found" line.
        if(meanings.isEmpty()) {
            html += "<tr><td>" +
                    "<span style=\"font-size: 40px; color: #0000A0;\" id=\"meaning_0\">" + TextUtils.htmlEncode(word) + "</span></td>";
            html += "<td><input type=\"button\" id=\"speak_0\" value=\"&#x1F50A;\" style=\"margin-top: 5px\" onclick=\"speak('meaning_0')\"></td></tr>";
            html += "<tr><td colspan=\"2\">Word not found</td></tr>";
        } else {
            // The headline row carries the speaker, the save or open-list button, a back button to
            // the last list and a home button.
            html += "<tr><td><table><tr><td>";
            html += "<span style=\"font-size: 40px; color: #0000A0;\" id=\"meaning_0\" >" + toMean1 + "</span></td><td>" +
                    "<input type=\"button\" id=\"speak_0\" value=\"&#x1F50A;\" style=\"margin-top: 5px\" onclick=\"speak('meaning_0')\">&nbsp;&nbsp;"
                    + saves0 + "&nbsp;&nbsp;"
                    + "<input type=\"button\" value=\"&#x1F519;\" style=\"margin-top: 5px\" onclick=\"goback()\">&nbsp;&nbsp;"
                    + "<input type=\"button\" value=\"&#8962;\" style=\"margin-top: 5px\" onclick=\"show_function_list()\">"
                    + "</td></tr></table></td></tr>";

            // usesBanner is always true, so these blocks show in both branches of isOnlineMode.
            if(!uk0.isEmpty()) {
                if(!isOnlineMode) {
                    if(usesBanner()) {
                        html += "<tr><td>" + uk0 + "</td></tr>";
                    } else {
                        html += "<tr><td><b>pronunciation:</b> &nbsp;<i>please connect to network to view or upgrade Pro version to view when offline.</i></td></tr>";
                    }
                } else {
                    html += "<tr><td>" + uk0 + "</td></tr>";
                }
            }

            if(!relGroup1.isEmpty()) {
                if(!isOnlineMode) {
                    if(usesBanner()) {
                        html += "<tr><td>" + relGroup1 + "</td></tr>";
                    }
                } else {
                    html += "<tr><td>" + relGroup1 + "</td></tr>";
                }
            }

            if(!antonym1.isEmpty()) {
                if (!isOnlineMode) {
                    if(usesBanner()) {
                        html += "<tr><td>" + antonym1 + "</td></tr>";
                    } else {
                        html += "<tr><td><b>antonym:</b> &nbsp;<i>please connect to network to view or upgrade Pro version to view when offline.</i></td></tr>";
                    }
                } else {
                    html += "<tr><td>" + antonym1 + "</td></tr>";
                }
            }

            // Closes the cell of the last word type when at least one type was written.
            if(!is_first_row) {
                wordTypesSB.append("<br></td></tr>");
            }

            html += wordTypesSB.toString();

            // The see-also section appears only when there is at least one link.
            if(usesBanner() && !see_also1.isEmpty()) {
                html += "<tr><td style=\"padding: 8px 15px; background-color: #f5f5f5;\">";
                html += "<b>See also</b></td></tr>";
                html += "<tr><td>";
                html += see_also1;
                html += "<br><br></td></tr>";
            }
        }

        html += "</table>";
        return html;
    }

    /**
     * Runs on the UI thread. Any purchase containing one of the three premium product ids disables
     * ads and hides the banner container; a purchase arriving after a subscription launch also
     * shows the how_to_pay page once.
     */
    @Override
    public void onPurchasesChanged(final List purchases) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stamped on every purchase update, whatever it contains.
                lastInterstitialTime = System.currentTimeMillis();
                for(Purchase purchase : (List<Purchase>) purchases) {
                    // Product ids are compared exactly against the purchase's product list.
                    if(purchase.getProducts().contains("speakingdictionary.premium")
                            || purchase.getProducts().contains("speakingdictionary.proversion")
                            || purchase.getProducts().contains("speakingdictionary.pre1month")) {
                        adsDisabled = true;
                    }

                    // Runs per purchase in the list, so an empty list never reaches it.
                    if(adsDisabled || subscriptionLaunched) {
                        if(subscriptionLaunched) {
                            loadHtml(getResources().getString(R.string.how_to_pay));
                            subscriptionLaunched = false;
                        }
                        if(getAdContainer(MainActivity.this) != null) {
                            getAdContainer(MainActivity.this).setVisibility(View.GONE);
                        }
                    }
                }

                // An empty purchase list while ads are disabled re-enables them, restarts the
                // consent flow and restarts the five-second cooldown.
                if(adsDisabled && purchases.size() == 0) {
                    adsDisabled = false;
                    initConsentFlow();
                    adLoadTime = System.currentTimeMillis();
                }
            }
        });
    }

    /**
     * The new instance goes through attachBaseContext again, so a changed locale takes effect;
     * static fields keep their values.
     */
    public void restartActivity() {
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Bridge methods run off the UI thread, so the save dialog is posted there.
     */
    public void showSaveDialogOnUiThread(int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSaveDialog(MainActivity.this, position);
    }});}

    /**
     * Looks up a word from a page link: it fills the search box and starts a "search" lookup on
     * the UI thread.
     */
    public void searchWord(String word) {
        searchCount++;
        currentWord = word;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag makes the TextWatcher ignore this programmatic change, so no hint
                // lookup starts alongside the search.
                setSettingQueryText(MainActivity.this, true);
                ((EditText)findViewById(R.id.query)).setText(currentWord, TextView.BufferType.EDITABLE);
                setSettingQueryText(MainActivity.this, false);
                // A delay of 0 shows the result without the TaskRunner delay; LookupTask still
                // adds getAdDelay before loading the word page.
                new TaskRunner().runWithDelay(new LookupTask(currentWord, "search"), 0);
    }});}

    /**
     * Shares plain text holding the app name and its store link through the system chooser.
     */
    public void shareApp() {
        String packageName = getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String appName = getString(R.string.app_name);
        // The link is built from the package name, so it points at this app's listing.
        String storeUrl = "https://play.google.com/store/apps/details?id=" + packageName;
        String shareText = appName + "\n\n" + storeUrl + "\n\n";
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        String shareWith = getString(R.string.browse_with);
        startActivity(Intent.createChooser(intent, shareWith + " \"" + appName + "\" " + getString(R.string.or)));
    }

    /**
     * Voice settings dialog. Spinners are preselected from the current values, and confirm saves
     * voice, rate and pitch to their files, then reapplies them through a ProgressTask.
     */
    public void showSettingsDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog);
        dialog.setTitle("Setting");

        Button dialogButton = (Button) dialog.findViewById(R.id.cancelButton);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Selection by position; langIndex must stay within the spinner's entries.
        final Spinner spinner = (Spinner) dialog.findViewById(R.id.langSpinner);
        spinner.setSelection(langIndex);

        final Spinner speechSpinner = (Spinner) dialog.findViewById(R.id.speedSpinner);
        // Rate and pitch spinners are matched by label text, e.g. "1.00"; if nothing matches, the
        // spinner keeps its first entry.
        for(int i = 0; i < speechSpinner.getAdapter().getCount(); i++) {
            if(speechSpinner.getItemAtPosition(i).toString().equals(speechRate)) {
                speechSpinner.setSelection(i);
                break;
            }
        }

        final Spinner pitchSpinner = (Spinner) dialog.findViewById(R.id.pitchSpinner);
        for(int i = 0; i < pitchSpinner.getAdapter().getCount(); i++) {
            if(pitchSpinner.getItemAtPosition(i).toString().equals(pitch)) {
                pitchSpinner.setSelection(i);
                break;
            }
        }

        Button confirmButton = (Button) dialog.findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voice position maps to an English accent in applyVoiceSettings: 0 US, 1 GB,
                // 2 AU, 3 IN, others US.
                langIndex = spinner.getSelectedItemPosition();
                writeIntFileFor(MainActivity.this, LANG_CONFIG_FILE, langIndex);

                speechRate = speechSpinner.getSelectedItem().toString();
                writeTextFileFor(MainActivity.this, SPEECH_CONFIG_FILE, speechRate);

                pitch =pitchSpinner.getSelectedItem().toString();
                writeTextFileFor(MainActivity.this, PITCH_CONFIG_FILE, pitch);
                dialog.dismiss();
                // The ProgressTask shows a loading dialog at once, applies the voice settings and
                // closes after 3000 ms, or almost at once when ads are disabled.
                new TaskRunner().runWithDelay(new ProgressTask(""), 3000);
        }});

        dialog.show();
    }

    /**
     * Delay before LookupTask tries to show an interstitial.
     */
    int getDelayMillis() {
        return 3000;
    }

    /**
     * Billing readiness sets isPremium, which showPurchaseDialog requires.
     */
    @Override
    public void onBillingReady() {
        isPremium = true;
    }

    @Override
    public void onBillingFailed() {
        isPremium = false;
    }

    /**
     * busy is true while a LookupTask runs; button taps and keyboard search are ignored until
     * onResult clears it.
     */
    static boolean      busy;
    static int          quizCount;
    static int          mistakeCount;
    static int          highScore;
    static boolean      hasMistake;
    static long         noMistakeTime;
    int             pageIndex;
    /**
     * The activity itself, captured for dialogs built inside listeners.
     */
    final Context context		 		= this;

    /**
     * Wait before LookupTask loads its result. With ads on, the interstitial attempt is scheduled
     * 3 s out and the page 6 s out, so the attempt comes first.
     */
    int getAdDelay()
    {
        if (adsDisabled) {
            return 0;
        } else {
            return 6000;
        }
    }

    /**
     * Display name for a language key from the app's string resources; any other key, "vietnamese"
     * and the listed ones aside, gives an empty name.
     */
    public String getLanguageName(String language)
    {
        String name = "";
        switch(language) {
            case "spanish":
                name = getResources().getString(2131886382);
                break;
            case "english":
                name = getResources().getString(2131886172);
                break;
            case "french":
                name = getResources().getString(2131886184);
                break;
            case "german":
                name = getResources().getString(2131886185);
                break;
            case "chinese_traditional":
                name = getResources().getString(2131886140);
                break;
            case "japanese":
                name = getResources().getString(2131886202);
                break;
            case "hindi":
                name = getResources().getString(2131886188);
                break;
            case "vietnamese":
                name = getResources().getString(2131886401);
                break;
            case "chinese_simplified":
                name = getResources().getString(2131886139);
                break;
            case "indonesian":
                name = getResources().getString(2131886192);
                break;
            case "portuguese":
                name = getResources().getString(2131886349);
                break;
        }

        return name;
    }

    /**
     * Page 1 of the basic word list.
     */
    public void showWordListPage()
    {
        String page1 = buildBasicWordList(1);
        loadHtml(page1);
    }

    /**
     * Lists language pairs: row 0 of languageTable paired with each other row, so ten rows.
     * Tapping one calls js_show_dict_cat with both keys.
     */
    public String showCategoryPage() {

        String buf = "<script>function execfunc(fromlang, tolang) {Android.js_show_dict_cat(fromlang, tolang);}</script>";
        buf += "<table width='100%' cellpadding='10'>";
        int selectedIndex = 0;
        // Starts at 1 so English is not paired with itself.
        for (int n=1; n < languageTable.length; n++) {
            String option = String.format("%s - %s", getLanguageName(languageTable[0][0]), getLanguageName(languageTable[n][0]));

            // The keys are quoted for the JavaScript call.
            String catString = String.format("'%s', '%s'", languageTable[0][0], languageTable[n][0]);

            buf += "<tr onclick=\"execfunc("+ catString+")\"><td style='border-bottom: 1px solid #ddd;'><p style=\"color:#0e13e9;\">&#9758;  " + option + "</p> </td></tr>";
        }

        // selectedIndex ends as the row whose ISO code equals the device language, or stays 0.
        for (int n = 0; n < languageTable.length; n++) {
            // Compares the second column of each pair with the device language code stored in
            // deviceLanguage.
            if (languageTable[n][1].equals(deviceLanguage)) {
                selectedIndex = n;
                break;
            }
        }

        // The back button returns to the home page.
        String script = "<script>function homepage() {Android.jsShowFuncList()}</script>";
        buf += script;

        buf += "<tr><td colspan='3' align='center'>";
        buf += "<input type=\"button\" style=\"font-size: 30px; margin-top: 5px\" value=\"&#x1F519;\" style=\"margin-top: 5px\" onclick=\"homepage()\">";

        buf += "</td></tr>";
        buf += "</table>";

        loadHtml( buf );

        return buf;
    }

    /**
     * Lists the categories for the current language pair, labelled in the UI language. Categories
     * with several groups open their group list; the rest open the bilingual list with group 0.
     */
    public String showWordListInLang() {

        // Each entry is a map holding cat_id, max_group and one name per language key.
        ArrayList groups = database.getAllCategories();

        String script = "<script>function execfunc(id) {Android.js_execute_word_list_option(id, 0);}</script>";
        script += "<script>function show_group(id) {Android.js_execute_show_group(id);}</script>";

        String buf = script;
        buf += "<table width='100%' cellpadding='10'>";

        String dictTitle = String.format(Locale.US, "%s - %s",
                                         getLanguageName(dictCategory),
                                         getLanguageName(dictSubCategory));

        buf += "<tr><td align='left' style=\"font-size: 30px;\">"; buf += dictTitle; buf += "</td></tr>";

        String langCode = getLanguageCode();

        for (int i = 0; i < groups.size(); i++) {
            Map<String, String> map = (Map<String, String>) groups.get(i);
            // The label comes from the column named by the UI-language key.
            String label = map.get( langCode );
            String categoryId = map.get("cat_id");
            String maxGroup = map.get("max_group");
            int num = 1;
            // Without a max_group value the category counts as one group.
            if (maxGroup != null)
                num = Integer.parseInt(maxGroup);
            // Multi-group categories go to the group list; single-group ones straight to the
            // bilingual list.
            if (num > 1)
            {
                buf += "<tr onclick=\"show_group(" + categoryId + ")\"><td style='border-bottom: 1px solid #ddd;'><p style=\"color:#0e13e9;\">&#9758;  " + label + "</p> </td></tr>";
            }
            else
                buf += "<tr onclick=\"execfunc("+ categoryId +")\"><td style='border-bottom: 1px solid #ddd;'><p style=\"color:#0e13e9;\">&#9758;  " + label + "</p> </td></tr>";
        }

        // Back returns to the language pair list through the select_keywords_group menu action.
        String script4 = "<script>function goback() {Android.js_show_word_list_in_other_lang();}</script>";
        buf += script4;

        buf += "<tr><td colspan='3' align='center'>";
        buf += "<input type=\"button\" style=\"font-size: 30px; margin-top: 5px\" value=\"&#x1F519;\" style=\"margin-top: 5px\" onclick=\"goback()\">"; buf += "</td></tr>";

        buf += "</table>";

        loadHtml( buf );

        return buf;
    }

    /**
     * Page 1 of the com3000 word list.
     */
    public void showCommon3000WordsPage()
    {
        String page1 = buildCommon3000WordList(1);
        loadHtml(page1);
    }

    /**
     * Handles the search button and the menu button; both are refused during the ad cooldown and
     * while a lookup is busy.
     */
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // Same five-second cooldown as onMenuAction.
        if (isAdCooldownActive()) {
            showAlert(getResources().getString(2131886193));
            return;
        }
        // A running lookup blocks further taps until LookupTask clears busy.
        if (busy) {
            return;
        }

        int id;
        inBackground = false;

        id = v.getId();

        // The id of the button onCreate registers as sButton.
        if (id == 2131296512) {

            try {
                // The id of the search box, the same view onCreate gets as searchText.
                EditText wordEdit = findViewById(2131296456);
                String searchWord = wordEdit.getText().toString();
                if (!searchWord.equals("")) {
                    searchCount ++;
                    new TaskRunner().runWithDelay(new LookupTask(searchWord, "search"), 0);
                }

            } catch (Exception e) {
            }

        } else if( id==2131296715 ) {
            // The daily rating prompt is checked on every press of this button, before the menu appears.
            showDailyRatingPrompt();

            // Popup for the menu button, using the same menu resource as onCreateOptionsMenu.
            final PopupMenu v2 = new PopupMenu(this, menuButton);
            v2.getMenuInflater().inflate(2131623940, v2.getMenu());
            // The consent item is visible only when consent is required.
            v2.getMenu().findItem(2131296671).setVisible(isConsentRequired());
            v2.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Submenus are built anew on each tap, anchored to the menu button.
                    switch (item.getItemId()) {
                        case 2131296671:
                            // Opens the platform's privacy options form; its result callback does
                            // nothing.
                            UserMessagingPlatform.showPrivacyOptionsForm(MainActivity.this, e -> { });
                            break;

                        case 2131296358:
                            // Nested menus are anchored to the view from getMenuButton rather
                            // than to the outer menu, which is already closing.
                            final PopupMenu v2 = new PopupMenu(MainActivity.this, getMenuButton(MainActivity.this));
                            v2.getMenuInflater().inflate(2131623936, v2.getMenu());
                            v2.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case 2131296545:
                                            loadHtml(buildSavedBookmarksHtml());
                                            break;
                                        case 2131296823:
                                            loadHtml(buildSavedListsHtml());
                                            break;
                                    }
                                    return true;
                                }
                            });
                            v2.show();
                            break;

                        // Returns to the home page.
                        case 2131296499:
                            showHomePage();
                            break;

                        // Submenu of word lists and quizzes; the quiz entries go through
                        // searchWord2, which opens their setup dialogs.
                        case 2131296527:
                            final PopupMenu v3 = new PopupMenu(MainActivity.this, getMenuButton(MainActivity.this));
                            v3.getMenuInflater().inflate(2131623938, v3.getMenu());
                            v3.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                                @Override
                                public boolean onMenuItemClick(MenuItem item) {

                                    switch (item.getItemId()) {
                                        case 2131296352:
                                            showWordListPage();
                                            break;

                                        case 2131296401:
                                            showCommon3000WordsPage();
                                            break;

                                        case 2131296402:
                                            loadHtml(buildCommon600WordListFor(MainActivity.this, 1));
                                            break;

                                        case 2131296474:
                                            searchWord2("filling_quiz");
                                            break;

                                        case 2131296539:
                                            searchWord2("listening_quiz");
                                            break;

                                        case 2131296628:
                                            searchWord2("number_quiz");
                                            break;

                                        case 2131296833:
                                            showCategoryPage();
                                            break;
                                    }
                                    return true;
                                }
                            });
                            v3.show();
                            break;

                        // Submenu with about, more apps, privacy options, share and help.
                        case 2131296581:
                            final PopupMenu v5 = new PopupMenu(MainActivity.this, getMenuButton(MainActivity.this));
                            v5.getMenuInflater().inflate(2131623937, v5.getMenu());
                            // The consent item is shown only when consent is required;
                            // onCreateOptionsMenu and the top popup apply the same rule.
                            v5.getMenu().findItem(2131296671).setVisible(isConsentRequired());
                            v5.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                                @Override
                                public boolean onMenuItemClick(MenuItem item) {

                                    switch (item.getItemId()) {
                                        case 2131296270:
                                            loadHtml(buildAboutHtmlFor(MainActivity.this));
                                            break;

                                        case 2131296582:
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://apps.example/more_apps.php")));
                                            break;

                                        case 2131296671:
                                            UserMessagingPlatform.showPrivacyOptionsForm(MainActivity.this, e -> { });
                                            break;

                                        case 2131296716:
                                            shareApp();
                                            break;

                                        case 2131296790:
                                            loadHtml(helpPageHtml);
                                            break;
                                    }
                                    return true;
                                }
                            });
                            v5.show();
                            break;

                        // Submenu with the voice settings and the language dialog.
                        case 2131296714:
                            final PopupMenu v4 = new PopupMenu(MainActivity.this, getMenuButton(MainActivity.this));
                            v4.getMenuInflater().inflate(2131623939, v4.getMenu());
                            v4.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case 2131296388:
                                            showSettingsDialog();
                                            break;
                                        case 2131296389:
                                            showLanguageDialog();
                                            break;
                                    }
                                    return true;
                                }
                            });
                            v4.show();
                            break;

                        case 2131296813:
                            // Without ads disabled, this entry opens the purchase dialog instead
                            // of the subscriptions page.
                            if (adsDisabled)
                            {
                                loadHtml( buildSubscriptionHtml() );
                            } else {
                                showPurchaseDialog();
                            }

                            break;
                    }
                    return true;
                }
            });

            v2.show();
        }
    }

    /**
     * Reapplies the stored locale to this activity after a configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // The wrapped context returned here is not used; only the call's side effects on the
        // activity's resources count.
        localePreferences.wrapContext(this);
    }

    /**
     * Sets up this instance: reads saved settings, wires the WebView and its bridge, defers the
     * database and billing to the first pre-draw, starts consent and shows the home page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492892);

        // Extras from the first launch in this process only.
        if (launchExtras == null) {
            launchExtras = getIntent().getExtras();
        }

        // Absent files give defaults: voice 0, rate and pitch "1.00", synonyms "group", meaning
        // display "with show more button".
        langIndex = readIntFromFile( LANG_CONFIG_FILE );
        speechRate = readTextFile(SPEECH_CONFIG_FILE, "1.00" );
        pitch = readTextFile(PITCH_CONFIG_FILE, "1.00" );

        displayGroup = readTextFile(synonymConfigFile,"group" );
        showMoreLabel = readTextFile(meaningConfigFile, "with show more button" );

        // Starts the five-second cooldown, so menu and button taps are refused right after launch.
        adLoadTime = System.currentTimeMillis();
        searchCount = 0;
        wordIndex = 0;
        pageIndex = 0;
        voiceLanguage = "";

        setTitle("Speaking Dictionary");

        // The page view; loadHtml looks up its own WebView by id each time.
        webView = (WebView) findViewById(2131296827);

        activity = this;

        // JavaScript must be on for the page scripts and the "Android" bridge calls.
        webView.getSettings().setJavaScriptEnabled(true);
        JsBridge jsBridge = new JsBridge(getApplicationContext());

        // Creating the bridge also creates the speech engine stored in tts.
        webView.addJavascriptInterface(jsBridge, "Android");

        final ImageButton sButton = findViewById(2131296512);

        sButton.setOnClickListener(this);

        // Later replaced in initAds by a lookup of R.id.adContainer.
        adContainer = findViewById(2131296328);

        final View contentView = findViewById(android.R.id.content);

        // The database and billing manager are created once, just before the first frame, and the
        // listener removes itself so this runs once per instance.
        contentView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {

                        // touchDatabase runs right after creation and before any page query.
                        database = new WordDatabase(getApplicationContext());
                        database.touchDatabase();

                        // The activity is both the context and the purchase listener.
                        setBillingManager(MainActivity.this, new BillingManager(MainActivity.this, MainActivity.this));

                        // Returning true lets the first frame draw.
                        contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });

        // Consent runs before the first frame; ads start when it allows.
        initConsentFlow();

        // Analytics instance used in onStart.
        analytics = FirebaseAnalytics.getInstance(this);

        menuButton = (ImageButton) findViewById(2131296715);
        menuButton.setOnClickListener(this);

        EditText searchText = (EditText) findViewById(2131296456);

        // The keyboard's search action starts a lookup like the search button, but checks busy
        // here instead of in onClick, and it skips the cooldown.
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    try {
                        EditText wordEdit = findViewById(2131296456);
                        String searchWord = wordEdit.getText().toString();
                        // Empty text and a running lookup are ignored, though the action still
                        // counts as handled.
                        if (!searchWord.equals("") && !busy) {
                            searchCount ++;
                            new TaskRunner().runWithDelay(new LookupTask(searchWord, "search"), 0);
                        }
                    } catch (Exception e) {

                    }
                    return true;
                }
                return false;
            }
        });

        // Each typed change can start a hint lookup that lists words beginning with the text.
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing is ignored while searchWord fills in the box. When hintEnabled is false a hint
                // lookup runs at once and lastHintWord is cleared; otherwise the word is only
                // stored in lastHintWord.
                if (!isSettingQueryText(MainActivity.this)) {
                    EditText editText = (EditText) findViewById(2131296456);
                    currentWord = editText.getText().toString();
                    Log.e("Enter word", currentWord);
                    if (!currentWord.equals("")) {
                        if (!hintEnabled) {

                            new TaskRunner().runWithDelay(new LookupTask(currentWord, "hint"), 0);

                            lastHintWord = "";
                        } else {
                            lastHintWord = currentWord;
                        }
                    }
                }
            }
        });

        // Help page from seven string resources, closed with a button that opens the tutorial
        // video through jsGotoVideo.
        helpPageHtml = "<html><script>function gotovideo() { Android.jsGotoVideo();  }</script>";
        helpPageHtml += getResources().getString(2131886194);
        helpPageHtml += "<br>";
        helpPageHtml += getResources().getString(2131886195);
        helpPageHtml += "<br>";
        helpPageHtml += getResources().getString(2131886196);
        helpPageHtml += "<br>";
        helpPageHtml += getResources().getString(2131886197);
        helpPageHtml += "<br>";
        helpPageHtml += getResources().getString(2131886198);
        helpPageHtml += "<br>";
        helpPageHtml += getResources().getString(2131886199);
        helpPageHtml += "<br>";
        helpPageHtml += getResources().getString(2131886200);
        helpPageHtml += " <input type=\"button\" value=\"&#x1F4F9;\" style=\"margin-top: 5px\" onclick=\"gotovideo()\">";

        // The home page needs no database, so it can show before the first pre-draw creates it.
        showHomePage();

        // Read last; showCategoryPage compares it with the ISO codes in languageTable.
        deviceLanguage = Locale.getDefault().getLanguage();
    }

    /**
     * The privacy item uses the same consent rule as the popups.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(2131623940, menu);
        // isConsentRequired is false until consent data exists; invalidateOptionsMenu in
        // onConsentInfoUpdated rebuilds this menu.
        menu.findItem(2131296671).setVisible(isConsentRequired());
        return true;
    }

    /**
     * Releases the waiting interstitial, the billing connection and the speech engine when the
     * activity ends.
     */
    @Override
    public void onDestroy() {

        // interstitialAd is static, so clearing it keeps a finished activity's ad out of the next
        // instance.
        if ( interstitialAd != null) {
            interstitialAd = null;
        }

        // billingManager is null when the activity ends before its first frame.
        BillingManager billingManager = this.billingManager;
        if (billingManager != null)
            billingManager.destroy();

        // The bridge's speech engine is this activity's: its service binding ends with it.
        if (tts != null)
            tts.shutdown();

        super.onDestroy();
    }

    /**
     * No option item is handled here; the framework default decides.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    public void onPause()
    {
        super.onPause();
    }

    /**
     * Coming back to the foreground clears inBackground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        inBackground = false;
    }

    /**
     * Logs an "app_open" analytics event on every start, including returns from the background.
     */
    public void onStart() {
        super.onStart();
        Bundle params = new Bundle();
        analytics.logEvent( "app_open", params);
    }

    /**
     * Marks the activity as in the background before stopping.
     */
    public void onStop() {
        inBackground = true;
        super.onStop();
    }

    /**
     * Setup dialog for the fill-in quiz: word source and number of blanks. Start builds the quiz,
     * loads the first question and stamps the start time; back returns to the home page.
     */
    public void showQuizDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(2131492916);

        dialog.setTitle(2131886183);

        Button templateBtn = dialog.findViewById(2131296370);

        // Back closes the dialog and reloads the home page.
        templateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showHomePage();
            }
        });

        final Spinner quizSpinner = (Spinner) dialog.findViewById(2131296379);
        final Spinner quesTotal = (Spinner) dialog.findViewById(2131296473);

        Button startQuiz = dialog.findViewById(2131296372);

        startQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Source: 0 basic, 1 com3000, 2 saved words.
                quizMode = quizSpinner.getSelectedItemPosition();

                // Spinner positions start at zero, so the first entry means one missing letter, the
                // third means three.
                blankCount = quesTotal.getSelectedItemPosition() + 1;

                // The saved-word source needs at least 12 saved words; with fewer an alert appears
                // and the dialog stays open.
                if (quizMode == 2) {

                    String query = "SELECT count(*) AS total FROM ee_word WHERE saved > 0 ";
                    database.queryString(query, "total");
                    int savedWordCount = database.queryInt(query, "total");

                    // The count comes from queryInt; the queryString call above does not affect
                    // it.
                    if ( savedWordCount < 12 )
                    {
                        String title = context.getResources().getString(2131886114);
                        showAlert(title);
                        return;
                    }
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }

                // blankCount sets how many letters each word loses and also the minimum word
                // length.
                session = buildRandomQuiz( blankCount );

                // Set after building and before loading so the result and wrong-answer pages know
                // the quiz kind.
                examType2 = "fillin_exam";
                boolean base = !adShowing;

                // The first word is spoken unless an interstitial is showing.
                loadHtml( buildFillinExamHtml(currentIndex, base ? 1 : 0) );
                session.startTime = getNowMillis(MainActivity.this);

            }
        });

        dialog.show();
    }

    /**
     * Home page with seven entries; each row sends its id to jsExecuteFunction, which runs
     * onMenuAction with it.
     */
    public String showHomePage() {

        String buf = "<script>function execfunc(id) {Android.jsExecuteFunction(id); }</script></script>";
        buf += "<table width='100%' cellpadding='10'>";

        // Each row pairs a label string with the id that jsExecuteFunction receives back
        int[][] items = {{2131886112, 2131296352}, {2131886164, 2131296401}, {2131886163, 2131296402},
                {2131886210, 2131296539}, {2131886183, 2131296474}, {2131886333, 2131296628}, {2131886409, 2131296833}};

        // Seven rows, matching the length of items.
        for (int n = 0; n < 7; n++) {
            String label = getResources().getString(items[n][0]);
            int functionId = items[n][1];
            buf += "<tr onclick=\"execfunc(" + functionId + ")\"><td style='border-bottom: 1px solid #ddd;'><p style=\"color:#0e13e9;\">&#9758;  " + label + "</p> </td></tr>";
        }

        buf += "</table>";

        loadHtml( buf );

        return buf;
    }

	/**
	 * Static state used by bridge methods and the timer in delayedStart.
	 */
	static long savedTime;
	/**
	 * Exam dialog difficulty: 0 easy, 1 medium, 2 hard.
	 */
	static int examOption;
	static int listPosition;
	static int listCount;
	
	// wait one of the choices
	static int delayCounter;
	
	/**
	 * Static text buffers with empty initial values.
	 */
	static String textBuffer = "";
	static String htmlBuffer = "";
	private static boolean started;
	static String statusText = "";
	private ImageButton imageButton;
	
	
	/**
	 * Shows a message with a Close button on the UI thread, so any thread can call it; exceptions
	 * while building or showing are ignored.
	 */
	public void showAlert(final String message) {
		 
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The builder uses the activity, which a dialog needs as its window context.
                try {	
                	AlertDialog.Builder builder = new AlertDialog.Builder(
							MainActivity.this);
					builder.setTitle("");
					builder.setMessage(message);
					builder.setPositiveButton("Close",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int id) {
											dialog.dismiss();
										}
									});
					builder.show();
				
				} catch (Exception e) {
					
				}
            }
        });
    
	}
	
	/**
	 * Setup dialog for the word exam: source and difficulty. Start builds a practice quiz and
	 * opens the first page for the chosen difficulty.
	 */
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
		    
				// Source spinner: 0 basic, 1 com3000, 2 saved words, read by buildPracticeQuiz.
				examMode = spinner3.getSelectedItemPosition();
				
				// Difficulty: 0 easy, 1 medium, 2 hard.
				examOption = spinner4.getSelectedItemPosition();
				
				// Saved-word exams are checked for enough saved words before the dialog closes.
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

			// Up to ten questions of four words each; questionCount may be smaller for saved
			// words.
			session = buildPracticeQuiz();

			// The result page reads this to offer the listening restart button.
			examType2 = "choose_word_exam";

			boolean show_example = !adShowing;
				
 // Easy starts at once with a timed start; medium and hard first show a start screen, whose button
 // stamps the start time.
 switch (examOption) {
				
				case 0:
					
					// The first easy question is spoken unless an interstitial is showing.
					loadHtml(buildListeningExamHtml(currentIndex,show_example ? 1 : 0));   // load the markup language
					
					session.startTime = getNowMillis(MainActivity.this);

					break;

				case 1:
					
					// The medium start screen leads to js_start_medium_exam.
					loadHtml(buildMediumExamStartHtml());   // load the markup language

					break;
					
				case 2:
					
					// The hard start screen leads to js_start_hard_exam, which also starts the
					// per-question timers.
					loadHtml(buildHardExamStartHtml());   // load the markup language

					break;
				
				}
				
		   }
		  });
		 
		  dialog.show();

		 }
	
		// After 6 seconds, counts up to maxChoices; once reached, clears the pending flag.
		public void delayedStart(final String reference) {

			// Each call posts one run 6000 ms later; the reference argument is not read.
			int milliseconds = 6000;
            
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable ()
            {
                @Override
                public void run() 
                {    
                
                	try {
                		
                		// Counts up to maxChoices (10); the call that finds the counter already at
                		// 10 clears delayPending instead. After js_speak_all_numbers resets the
                		// counter, the eleventh run clears the flag.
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
	
	/**
	 * Setup dialog for the number quiz: the level spinner sets examType, then the quiz is built
	 * and its first page loaded with a timed start.
	 */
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
		    
				// Stores the first spinner in quizMode; buildNumberQuiz does not read it.
				quizMode = spinner3.getSelectedItemPosition();
				
				// Level 0 to 8 for digitThreshold; 8 mixes levels across the ten questions.
				examType = spinner5.getSelectedItemPosition();
				
				dialog.dismiss();

			// The dialog closes before building, so this quiz has no minimum-count check.
			session = buildNumberQuizFor(MainActivity.this);

			// Tag with a space, matched exactly by the result and wrong-answer pages.
			examType2 = "number quiz";

			boolean show_example = !adShowing;
				
				loadHtml(buildListeningQuizHtml(currentIndex, 
																show_example ? 1 : 0));   // load the markup language
					
					session.startTime = getNowMillis(MainActivity.this);

		   }
		  });
		 
		  dialog.show();

		 }
	
	/**
	 * UI-thread wrapper so jsChangeDisplay can open the dialog.
	 */
	public void showDisplaySettings() {
		
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
				
				showDisplaySettingsDialog();
            }
        });
    }
	
	/**
	 * Display settings dialog: synonym style and meaning display. Apply saves both, closes, and
	 * reopens the last word page so the change shows.
	 */
	public void showDisplaySettingsDialog() {
		 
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

			// Both spinners are preselected by matching their labels to the current values; no
			// match leaves the first entry.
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
		    
			   // Saved as the spinner labels, which buildWordHtml compares with "hide" and
			   // "separate".
			   displayGroup = spinner6.getSelectedItem().toString();
	
			   writeTextFileFor(MainActivity.this,synonymConfigFile,displayGroup);
			   
			   showMoreLabel = spinner7.getSelectedItem().toString();
			   
			   writeTextFileFor(MainActivity.this,meaningConfigFile,showMoreLabel);
			   
				dialog.dismiss();

				// go to selected word...
				if (firstWordId > 0) {
					
					// firstWordId is the first word shown on the last word page; 0 means no word
					// page has been shown yet.
					showWordFor(MainActivity.this,firstWordId);
					
				}
				
		   }
		  });
		 
		  dialog.show();

		 }
	
	/**
	 * Opens a page by name through openPage.
	 */
	public void searchWord2(String word) {
		
		 openPage(word);
		
	}


    /**
     * Resets the meaning's display state in the database, rebuilds the word page and scrolls back
     * to position top.
     */
    public void showFewerMeanings(final int wordId, 
									final int meaningId, 
									final int top) {

	runOnUiThread(new Runnable() {
		@Override
		public void run() {
			
			// The database change comes before the rebuild so the new page reflects it.
			database.resetMeaningDisplay(meaningId);
			
			String wordHtml = buildWordHtml("",wordId,MainActivity.adsDisabled);
			
			// runMeaningScrolled loads the page with a script that scrolls to the element
			// meaningtop_<top>.
			runMeaningScrolled(wordHtml,top);
		}
		
	});
    
    }

    
    /**
     * Sets an English voice from langIndex plus rate and pitch, and shows them in textView_voice.
     * runOnUiThread runs the work immediately on the UI thread, so a UI-thread caller gets 1 on
     * success; from another thread the method returns 0 before the work runs.
     */
    public int applyVoiceSettings() {
    	
    	// A one-element array lets the runnable write a result the outer method can read.
    	final int[] result = new int[1];
    	
    	result[0] = 0;
    	
    	runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				// Starts as "IN", so index 3 keeps that label while the others overwrite it.
				String language = "IN";
				
				TextView textView = (TextView)findViewById(R.id.textView_voice);
				
				try {
					
					// Voice positions: 0 US, 1 GB, 2 AU, 3 IN, anything else US.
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
						
						tts.setLanguage(new Locale("en", "IN"));

					}
					else {
						
						tts.setLanguage(new Locale("en", "US"));
						
						language = "US";
						
					}
					
					// Recorded as "en" whatever the accent, so applyLanguageFor skips later
					// English requests until another language is applied.
					voiceLanguage = "en";						
					
					// Set before the rate and pitch are parsed, so a parse failure after this
					// point still returns 1.
					result[0] = 1;
					
					String label = String.format(Locale.US,"Voice: %s - Speech rate: %s - Pitch: %s ",language,speechRate,pitch);
					
					textView.setText(label);
					
					// The rate and pitch strings come from spinner labels or files, e.g. "1.00".
					float rateFloat = Float.parseFloat(speechRate);
					
					tts.setSpeechRate(rateFloat);
					
					float pitchFloat = Float.parseFloat(pitch);
					
					tts.setPitch(pitchFloat);
					
				} catch (Exception e) {
					
				}
				
			}
			
		});
        
        // On the UI thread this already holds the runnable's result; elsewhere it is still 0.
        return result[0];
        
    }
    
    /**
     * Switches the engine to a language and country when the engine supports both. Like
     * applyVoiceSettings it returns the result only to UI-thread callers; unsupported pairs show
     * an alert and give 0.
     */
    public int setLanguageLocale(final String language, final String countryCode){
        
    	final int[] result = new int[1];

    	result[0] = 0;

    	// Runs at once when already on the UI thread, as in the bridge speech runnables.
    	runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					
					Locale loc = new Locale(language, countryCode);
					
					// LANG_COUNTRY_AVAILABLE or better is required; language-only support is
					// refused.
					if (tts.isLanguageAvailable(loc) >= TextToSpeech.LANG_COUNTRY_AVAILABLE) {
						
						tts.setLanguage(loc);
						
						// Stores the country code, e.g. "VN", in voiceLanguage.
						voiceLanguage = countryCode;
						
						result[0] = 1;
						
					}
					else {
						
						// The alert is posted, so the caller continues before it appears.
						String message = getResources().getString(R.string.s_language_not_available);
						
						showAlert(message);
						
					}
					
				} catch (Exception e) {
					
				}
				
			}
			
		});
        
        // 1 only when the engine accepted the locale within this call.
        return result[0];
    
    }


	/**
	 * Shows one more meaning of the word type, then rebuilds the page and scrolls to position top.
	 */
	public void showMoreMeanings(final int wordId, 
				final int wordTypeId,
				final int top) {
    
    runOnUiThread(new Runnable() {
	
		@Override
		public void run() {
			
			// Show one more meaning first, then rebuild, so the page reflects the new meaning state at
			// the same scroll offset.
			database.showNextMeaning(wordId, wordTypeId);
			
			String wordHtml = buildWordHtml("",wordId,MainActivity.adsDisabled);
			
			runMeaningScrolled(wordHtml,top);
       
		}
	
	});
    
}
    
    
    /**
     * Picks the UI language; each entry calls setLanguage with its code, which saves it and
     * restarts the activity. The last entry, "Cancel", matches no branch and only closes the
     * dialog.
     */
    public void showLanguageDialog() {
		
		final Dialog dialog = new Dialog(this);
  
		dialog.setContentView(R.layout.a_language);
		
		final ListView list = (ListView)dialog.findViewById(R.id.lv_levels);
						
		Locale.getDefault().getLanguage();
		
		// Labels are compared exactly in the branches below.
		final String[] languageArray = { "English", "Espa\u00f1ol", "\u0939\u093f\u0902\u0926\u0940" ,"\u7b80\u4f53\u4e2d\u6587","\u7e41\u9ad4\u4e2d\u6587", "Ti\u1EBFng Vi\u1EC7t", "Cancel" };
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, languageArray);
		
		list.setAdapter(adapter);
		
		// The dialog closes before any language change.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view,
				final int position, long id) {
						    	 
				   dialog.dismiss();
		           
		           // position indexes languageArray directly.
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
		        	   
		        	   // Traditional Chinese passes "TW", which setLanguage stores as "tw".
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
		
		dialog.setCancelable(false);
		
		dialog.show();
	
	}
    
    /**
     * Saves the language code, applies it through LocalePreferences and restarts so
     * attachBaseContext loads the new resources.
     */
    public void setLanguage(String language, String countryCode) {
    	
    	// Every other value sets languageCode; "zh" with "TW" becomes "tw".
    	if (!language.equals("Cancel")) {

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
    	
    	// Written even when languageCode did not change.
    	writeTextFile(otherTranConfigFile, languageCode);

    	// A new LocalePreferences replaces the static one before the locale is stored.
    	localePreferences = new LocalePreferences(context);

    	localePreferences.setLocaleAndWrap(context, language, countryCode);

		// The restart takes the new locale; static state stays.
		restartActivity();
    
	}

    /**
     * Offers the one-month subscription. Without billing ready (isPremium false) an alert appears
     * instead of the dialog.
     */
    public void showPurchaseDialog() {

		// isPremium here means the billing connection reported ready.
		if (!isPremium) {

			String message = getString(R.string.s_premium_asked);

			showAlert(message);

			return;

		}

		// Yes launches the subscription; No just closes.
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

		// Yes closes the dialog and starts the purchase flow.
		buttonStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

				// The subscription launch is followed at once by setting subscriptionLaunched, without waiting
				// for a purchase result.
				getBillingManager(MainActivity.this).launchSubscription("speakingdictionary.pre1month", "prepaid1month");

				subscriptionLaunched = true;

			}
		});

		dialog.show();

	}
	
	// Finds the language code and country for a language name or code, then switches the voice to it.
	protected int applyLanguageFor(String language){

		// Empty when no row matches; then neither branch below matches "en".
		String targetCode = "";
		String targetCountry = "";
		
		// Accepts either a language key such as "spanish" or an ISO code such as "es"; the first
		// row that matches wins.
		for (final String[] languageTranslation : languageTable) {
		    if (language.equals(languageTranslation[0]) || 
		    		language.equals(languageTranslation[1])) {
		    	
		    	targetCode = languageTranslation[1];
		    	targetCountry = languageTranslation[2];
		    	break;
		    	
		    }
		}

    	// English always goes through applyVoiceSettings, which records "en" in voiceLanguage, so
    	// a repeat request for English returns 1 without touching the engine.
    	if (targetCode.equals("en")) {
    		
    		if (!voiceLanguage.equals(targetCode)) {
        		
        		int result = applyVoiceSettings();
        		
    			return result;

        	}
        	else {
        		
    			return 1;

        	}
    		
    	}
    	else {
    		
    		// Other languages go through setLanguageLocale, which returns its result only on the
    		// UI thread.
    		if (!voiceLanguage.equals(targetCode)) {
        		
        		int result = setLanguageLocale(targetCode,targetCountry);
        		
    			return result;

        	}
        	else {
        		
    			return 1;
        	}
    	}	
	}

	/**
	 * Takes a word out of its list and reopens page 1 of the list. page carries the list id sent
	 * by unsave(list_id, id).
	 */
	public void markWordDone(final int page,
							 final int wordId) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Clearing happens first, so the reopened page no longer shows the word.
				database.clearWordSaved(wordId);

				// The list id goes in as showSavedWordsPage's list argument.
				showSavedWordsPage(page, 1);

			}

		});

	}



    // Bridge exposed to the page's JavaScript
    public class JsBridge{


        Context context;



        //Text to speech
        JsBridge(Context c){
            context  = c;

            // Assigns the activity's tts field, not a field of the bridge. Building a second
            // JsBridge replaces the engine every speakText call uses; onCreate has cleared
            // voiceLanguage, so the next speak applies the voice settings to it.
            tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {


                @Override

                public void onInit(int status) {

                }

            });

        }

        /**
         * Opens the new-list dialog on the UI thread.
         */
        @JavascriptInterface
        public void jsAddNewList(){



            runOnUiThread(() -> showAddListDialog());


        }
        /**
         * Opens the rename dialog for the list id from the page.
         */
        @JavascriptInterface
        public void jsEditList(int listID){

            MainActivity.showRenameDialogFor(MainActivity.this,listID);


        }
        /**
         * Back button of the word page: rebuilds the list page named by currentView.
         */
        @JavascriptInterface
        public void jsGoBack(){



            reloadWordList();


        }
        /**
         * Back button of a saved-word page: the bookmarks overview.
         */
        @JavascriptInterface
        public void jsGoBackViewBookmarks(){


            showSavedBookmarksFor(MainActivity.this);


        }
        /**
         * Opens the saved-list page.
         */
        @JavascriptInterface
        public void jsviewBookmarkFolder(){


            showSavedListsFor(MainActivity.this);


        }
        /**
         * Asks before deleting the list.
         */
        @JavascriptInterface
        public void jsDeleteList(int listID){



            MainActivity.showDeleteDialogFor(MainActivity.this,listID);


        }
        /**
         * Opens page 1 of the list's words.
         */
        @JavascriptInterface
        public void jsViewList(int listID){



            showSavedWordsFor(MainActivity.this, listID);


        }
        /**
         * Page button of a flag-column list: the column name and the page number.
         */
        @JavascriptInterface
        public void jsViewSpecialWords(String searchTerm, int operator){


            showWordPage(searchTerm, operator);

        }
        /**
         * Page button of a saved list: list id and page number.
         */
        @JavascriptInterface
        public void jsViewSavedWords(final int first, final int second){


            showSavedWordsPage(first, second);

        }



        /**
         * Records the tapped choice on the question currentIndex points at. It runs on the bridge
         * thread, and the pages call it before their next or submit calls, so the pick lands on
         * the question shown.
         */
        @JavascriptInterface
        public void jsChooseWord(int userChoice){

            // A later tap on the same question overwrites the earlier pick.
            session.questions[currentIndex].chosen = userChoice;


        }
        /**
         * Speaks in English: applyLanguageFor("en") runs on the UI thread, so its result is final
         * when checked.
         */
        @JavascriptInterface
        public void jsSpeak(final String message){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    // A failed language switch skips speaking.
                    if (applyLanguageFor("en") == 1) {

                        speakText(message);

                    }

                }
            });

        }
        /**
         * Speaks in the language given by key or ISO code; the bilingual page passes keys such as
         * "spanish".
         */
        @JavascriptInterface
        public void jsSpeakOther(final String message, final String langCode){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Speech happens only when the engine accepted that language.
                    if (applyLanguageFor(langCode) == 1) {

                        speakText(message);

                    }

                }
            });

        }
        /**
         * The int named langCode carries the word id passed by saveword(word_id).
         */
        @JavascriptInterface
        public void jsSaveWord(int langCode){

            showSaveDialogOnUiThread(langCode);


        }
        /**
         * offset is the list id and startRow the word id from unsave(list_id, id).
         */
        @JavascriptInterface
        public void jsUnSaveWord(final int offset, final int startRow){

            markWordDone(offset, startRow);



        }
        /**
         * Searches for text from a tapped link or element.
         */
        @JavascriptInterface
        public void jsSearch(String text){


            searchWord(text);


        }
        /**
         * Hides extra meanings and returns to the same scroll position.
         */
        @JavascriptInterface
        public void jsShowless(final int wordId, final int meaningId, final int top){

            showFewerMeanings(wordId,meaningId,top);


        }
        /**
         * Shows one more meaning and returns to the same scroll position.
         */
        @JavascriptInterface
        public void jsShowmore(final int wordId, final int wordTypeId, final int top){

            showMoreMeanings(wordId,wordTypeId,top);


        }
        /**
         * usesBanner is true, so the basic list page loads.
         */
        @JavascriptInterface
        public void jsBasicWords(){


            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The check and the page build run on the UI thread.
                    boolean premium = usesBanner();
                    if (!premium) {
                        showAlert(getString(R.string.only_premium));
                    } else {


                        String text = buildBasicWordListFor(MainActivity.this, 1);


                        loadHtml(text);
                    }

                }
            });


        }
        @JavascriptInterface
        public void jsCommonWords(){


            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same gate as jsBasicWords, but the page text comes from buildCommon3000WordListFor
                    // instead of buildBasicWordListFor.
                    boolean premium = usesBanner();
                    if (!premium) {
                        showAlert(getString(R.string.only_premium));
                    } else {


                        String text = buildCommon3000WordListFor(MainActivity.this, 1);


                        loadHtml(text);
                    }

                }
            });




        }
        /**
         * Opens the language pair list.
         */
        @JavascriptInterface
        public void jsShowBilingualList(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    showCategoryPage();

                }
            });


        }

        /**
         * Opens the display settings dialog on the UI thread.
         */
        @JavascriptInterface
        public void jsChangeDisplay(){


            showDisplaySettings();


        }
        /**
         * Home button of the word page.
         */
        @JavascriptInterface
        public void jsShowFuncList(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    showHomePage();


                }
            });


        }

        /**
         * Home-page rows send ids from showHomePage; onMenuAction applies the cooldown and
         * dispatches.
         */
        @JavascriptInterface
        public void jsExecuteFunction(final int addressing){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    onMenuActionFor(MainActivity.this, addressing);


                }
            });



        }
        /**
         * Opens the listening exam dialog.
         */
        @JavascriptInterface
        public void jsListeningExam(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    searchWord2("listening_quiz");


                }
            });


        }
        /**
         * Opens a page by name through searchWord2.
         */
        @JavascriptInterface
        public void js_color_quiz(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    searchWord2("color_quiz");


                }
            });


        }

        /**
         * Goes through onMenuAction, so the five-second cooldown applies here too.
         */
        @JavascriptInterface
        public void js_show_word_list_in_other_lang(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    onMenuActionFor(MainActivity.this, R.id.select_keywords_group);


                }
            });


        }
        /**
         * Stores the language pair first, since showWordListInLang reads both fields for its title
         * and links.
         */
        @JavascriptInterface
        public void js_show_dict_cat(final String selection, final String tier){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // selection becomes the first language and tier the second.
                    dictCategory = selection;
                    dictSubCategory = tier;

                    showWordListInLang();


                }
            });


        }
        /**
         * Opens the store's subscription management page for this package; if no activity handles
         * the link, a chooser is shown instead.
         */
        @JavascriptInterface
        public void js_go_to_manage_subs(){


            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    String pack = "speakingdictionary.premonth";
                    // The product id and package are fixed in the link.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + pack + "&package=jalnotra.speakdictionary"));
                    try {
                        // startActivity throws ActivityNotFoundException when nothing can open the
                        // link.
                        MainActivity.this.startActivity(browserIntent);
                    } catch (ActivityNotFoundException e) {
                        MainActivity.this.startActivity(Intent.createChooser(browserIntent, null));
                    }



                }
            });


        }

        /**
         * Opens any link from the about page in an external viewer, with a chooser fallback.
         */
        @JavascriptInterface
        public void js_go_to_website(final String url){


            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        MainActivity.this.startActivity(browserIntent);
                    } catch (ActivityNotFoundException e) {
                        MainActivity.this.startActivity(Intent.createChooser(browserIntent, null));
                    }

                }
            });


        }

        /**
         * Share button of the about page.
         */
        @JavascriptInterface
        public void js_share_app(){



            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    shareApp();


                }
            });




        }
        /**
         * Next button for the number quiz variant: currentIndex advances first, then the next
         * question loads while one remains, otherwise the result page.
         */
        @JavascriptInterface
        public void js_load_next_num_english_other_quiz(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // currentIndex changes on the UI thread; jsChooseWord reads it on the bridge
                    // thread.
                    currentIndex++;
                    if (currentIndex < session.questionCount) {

                        String text = buildNumberQuizHtml(currentIndex, 1);

                        loadHtml(text);

                    } else {



                        // getHeaderText forwards to buildResultHtml, which scores the run.
                        String text = getHeaderText(MainActivity.this);

                        loadHtml(text);
                    }

                }
            });



        }
        /**
         * Same advance pattern, with pages spoken in otherLanguage.
         */
        @JavascriptInterface
        public void js_load_next_num_other_english_quiz(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    currentIndex++;
                    if (currentIndex < session.questionCount) {

                        String text = buildOtherQuizHtml(currentIndex, 1);

                        loadHtml(text);

                    } else {



                        String text = getHeaderText(MainActivity.this);

                        loadHtml(text);
                    }

                }
            });




        }
        /**
         * Same advance pattern for buildListeningQuizHtml.
         */
        @JavascriptInterface
        public void js_load_next_number_quiz(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    currentIndex++;
                    if (currentIndex < session.questionCount) {

                        String text = buildListeningQuizHtml(currentIndex, 1);

                        loadHtml(text);

                    } else {

                        String text = getHeaderText(MainActivity.this);

                        loadHtml(text);
                    }

                }
            });




        }
        /**
         * Same advance pattern for the color quiz.
         */
        @JavascriptInterface
        public void js_load_next_color_quiz(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    currentIndex++;
                    if (currentIndex < session.questionCount) {

                        String text = buildColorQuizPageFor(MainActivity.this, currentIndex, 1);

                        loadHtml(text);

                    } else {

                        String text = getHeaderText(MainActivity.this);

                        loadHtml(text);
                    }

                }
            });


        }
        /**
         * Same advance pattern for the translation quizzes.
         */
        @JavascriptInterface
        public void js_load_next_quiz(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    currentIndex++;
                    if (currentIndex < session.questionCount) {

                        String text = buildQuizHtml(currentIndex, 1);

                        loadHtml(text);
                    } else {

                        String text = getHeaderText(MainActivity.this);

                        loadHtml(text);
                    }

                }
            });



        }

        /**
         * Stores the two numbers in dailyCount and quizNumberB, then opens the named page through
         * searchWord2.
         */
        @JavascriptInterface
        public void js_other_english_quiz_number(final int first, final int second){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    dailyCount = first;
                    quizNumberB = second;
                    searchWord2("other_english_quiz_number");


                }
            });


        }
        /**
         * Same as above with the other page name.
         */
        @JavascriptInterface
        public void js_english_other_quiz_number(final int first, final int second){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    dailyCount = first;
                    quizNumberB = second;
                    searchWord2("english_other_quiz_number");


                }
            });


        }
        /**
         * Easy exam next button: same advance pattern.
         */
        @JavascriptInterface
        public void js_load_next_easy_exam_listening_word(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    currentIndex++;
                    if (currentIndex < session.questionCount) {

                        String text = buildListeningExamHtml(currentIndex, 1);

                        loadHtml(text);

                    } else {

                        String text = getHeaderText(MainActivity.this);

                        loadHtml(text);
                    }

                }
            });

        }
        /**
         * Medium exam: called right after a tap, so each answer advances at once.
         */
        @JavascriptInterface
        public void js_load_next_medium_exam_listening_word(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    currentIndex++;
                    if (currentIndex < session.questionCount) {

                        String text = buildMediumExamQuestionHtml(currentIndex);

                        loadHtml(text);

                    } else {



                        String text = getHeaderText(MainActivity.this);

                        loadHtml(text);
                    }

                }
            });




        }

        /**
         * Hard exam: called right after a tap; buildListeningQuestionHtml loads its page and
         * starts the next timer.
         */
        @JavascriptInterface
        public void js_load_next_hard_exam_listening_word(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Increment happens first. Below questionCount the next question comes from
                    // buildListeningQuestionHtml; otherwise the header text loads.
                    currentIndex++;
                    if (currentIndex < session.questionCount) {

                        buildListeningQuestionHtml(currentIndex);

                    } else {



                        String text = getHeaderText(MainActivity.this);

                        loadHtml(text);
                    }

                }
            });




        }
        /**
         * The hard exam's start button stamps the start time, then shows the question at
         * currentIndex, 0 after buildPracticeQuiz, which also starts its timer.
         */
        @JavascriptInterface
        public void js_start_hard_exam(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Stamped when the first question appears, not when the dialog closed.
                    session.startTime = getNowMillis(MainActivity.this);
                    buildListeningQuestionHtml(currentIndex);

                }
            });




        }
        /**
         * Medium exam start button: shows the question at currentIndex.
         */
        @JavascriptInterface
        public void js_start_medium_exam(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The start time is stamped only at the first question.
                    if(currentIndex == 0){


                        session.startTime = getNowMillis(MainActivity.this);

                    }
                    String text = buildMediumExamQuestionHtml(currentIndex);

                    loadHtml(text);

                }
            });




        }
        /**
         * Fill-in next button: same advance pattern.
         */
        @JavascriptInterface
        public void js_load_next_fillin_exam_listening_word(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    currentIndex++;
                    if (currentIndex < session.questionCount) {

                        String text = buildFillinExamHtml(currentIndex, 1);

                        loadHtml(text);

                    } else {

                        String text = getHeaderText(MainActivity.this);

                        loadHtml(text);
                    }

                }
            });



        }
        /**
         * Restart buttons go through openPage, so listening and number quizzes reopen their setup
         * dialogs.
         */
        @JavascriptInterface
        public void js_start_new_listening_exam(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    String extra = "listening_quiz";

                    searchWord2(extra);



                }
            });



        }
        /**
         * Reopens the number quiz dialog.
         */
        @JavascriptInterface
        public void js_start_new_number_quiz(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    String extra = "number_quiz";

                    searchWord2(extra);



                }
            });


        }

        /**
         * Restarts a translation quiz by mode name; openPage sends both modes straight to
         * loadExam.
         */
        @JavascriptInterface
        public void js_start_new_quiz_option(final String quizOption){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {



                    searchWord2(quizOption);



                }
            });


        }

        /**
         * Quiz buttons of the bilingual list pass "fromtolang_quiz" or "tofromlang_quiz".
         */
        @JavascriptInterface
        public void js_quiz_option(final String quizOption){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {



                    searchWord2(quizOption);



                }
            });


        }
        /**
         * Opens a fixed page of more apps, with a chooser fallback.
         */
        @JavascriptInterface
        public void js_other_app(){



            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    String url = "http://appmaker.example/more_apps.php";
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        MainActivity.this.startActivity(browserIntent);
                    } catch (ActivityNotFoundException e) {
                        MainActivity.this.startActivity(Intent.createChooser(browserIntent, null));
                    }


                }
            });


        }
        /**
         * Reopens the fill-in quiz dialog.
         */
        @JavascriptInterface
        public void js_start_new_fillin_exam(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    String extra = "filling_quiz";

                    searchWord2(extra);



                }
            });



        }
        /**
         * Starts the wrong-answer walkthrough at choiceIds[0], the first wrong question; the page
         * builder loads itself.
         */
        @JavascriptInterface
        public void js_review_listening_exam(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // session.currentQuestion is 0 in a new Exam, so the counter starts at "No.
                    // 1".
                    buildReviewHtmlFor(MainActivity.this, session.choiceIds[0]);


                }
            });


        }

        @JavascriptInterface
        public void js_load_next_review(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Increment happens first, so entry 0 is never repeated. The run covers
                    // choiceIds[0] up to choiceIds[wrongCount - 1], and later calls past that
                    // do nothing.
                    session.currentQuestion++;

                    if(session.currentQuestion < session.wrongCount){
                        buildReviewHtmlFor(MainActivity.this, session.choiceIds[session.currentQuestion]);

                    }


                }
            });


        }

        @JavascriptInterface
        public void jsPurchaseRemoveAd(){



            doNothing();




        }
        /**
         * Opens the developer's store page; startActivity runs on the bridge thread here.
         */
        @JavascriptInterface
        public void jsMoreApp(){


            String url = "https://play.google.com/store/apps/dev?id=0000000000000000000";
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                MainActivity.this.startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                MainActivity.this.startActivity(Intent.createChooser(browserIntent, null));
            }





        }
        /**
         * Advances the number quiz variant; its page is spoken on load unless a lookup is busy.
         */
        @JavascriptInterface
        public void js_load_next_english_other_quiz(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    currentIndex++;
                    // busy turns off automatic speech for the new page.
                    Boolean b = busy;
                    int quizNumber = 1;
                    if(b){

                        quizNumber = 0;

                    }


                    String text = buildNumberQuizHtml(currentIndex, quizNumber);

                    loadHtml(text);

                }
            });




        }
        /**
         * Opens the tutorial video link; the return skips the chooser when a viewer was found.
         */
        @JavascriptInterface
        public void jsGotoVideo(){

            String url = "http://appmaker.example/speakdict_video.php";
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            try {
                startActivity(browserIntent);
                return;
            } catch (ActivityNotFoundException e) {
            }

            // Reached only after ActivityNotFoundException.
            startActivity(Intent.createChooser(browserIntent, null));





        }
        /**
         * Opens a fixed social media page the same way as jsGotoVideo.
         */
        @JavascriptInterface
        public void jsGotoFacebook(){

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://facebook.com/example.page"));

            try {
                startActivity(browserIntent);
                return;
            } catch (ActivityNotFoundException e) {
            }

            startActivity(Intent.createChooser(browserIntent, null));






        }
        /**
         * Speaks in otherLanguage, which the translation quiz set to the question word's language.
         */
        @JavascriptInterface
        public void js_speak_other_lang(final String message){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Read at the time of the call, so it follows the latest built quiz.
                    String langCode = otherLanguage;
                    if (applyLanguageFor(langCode) == 1) {

                        speakText(message);

                    }

                }
            });




        }
        /**
         * Resets the counter and sets delayPending, then starts one delayed step if the engine
         * supports the given ISO code.
         */
        @JavascriptInterface
        public void js_speak_all_numbers(final String langCode){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Reset before the availability check, so an unsupported code leaves
                    // delayPending set.
                    delayCounter = 0;
                    delayPending = true;

                    // isLanguageAvailableByName matches ISO codes only.
                    if(isLanguageAvailableByName(langCode)){
                        delayedStart(langCode);
                    }



                }
            });




        }
        /**
         * Submit button of the last question: currentIndex moves to questionCount, then the run is
         * scored and the result shown.
         */
        @JavascriptInterface
        public void js_submit_quiz(){


            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The increment keeps further jsChooseWord calls from landing on the last
                    // question.
                    currentIndex++;
                    returnHtml();

                }
            });


        }
        /**
         * Same submit flow for the listening, fill-in and number quiz pages.
         */
        @JavascriptInterface
        public void js_submit_listening_exam(){


            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    currentIndex++;
                    returnHtml();

                }
            });


        }




        /**
         * Shows the help page built in onCreate.
         */
        @JavascriptInterface
        public void js_how_to_use(){



            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    String text = helpPageHtml;
                    loadHtml(text);


                }
            });


        }


        /**
         * tier is the category id and selection the group id; 0 marks a category without groups.
         */
        @JavascriptInterface
        public void js_execute_word_list_option(final int tier, final int selection){


            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    openBilingualList(tier, selection);


                }
            });


        }
        /**
         * Opens the group list of the category with this id.
         */
        @JavascriptInterface
        public void js_execute_show_group(final int index){


            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    openWordGroup(index);


                }
            });


        }



        /**
         * Stores the score in lastScore, then opens the named page.
         */
        @JavascriptInterface
        public void jsShowLeaningNumber(final int score){


            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    MainActivity.lastScore = score;
                    searchWord2("learn_number");



                }
            });





        }
        @JavascriptInterface
        public void jsShowNumberRangeOption(){


            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });



        }

        // Speaks the text, cut off before the first '(' if there is one
        private void speakText(String text) {
            // Text is cut at the first '(', char code 40. Example: "run (verb)" is spoken as "run
            // ". Null and empty text pass through unchanged.
            if (text != null && text.length() > 0) {
                // indexOf with an int searches for that character, here '('.
                int bracketIndex = text.indexOf(40);
                if (bracketIndex != -1) {
                    text = text.substring(0, bracketIndex);
                }
            }

            // QUEUE_FLUSH: each call drops whatever is still queued or being spoken.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);

        }

    }

    /**
     * Static so attachBaseContext can create it before onCreate and setLanguage can replace it.
     */
    public static LocalePreferences localePreferences;
    /**
     * Zero-based position in session.questions; builders reset it to 0, the advance handlers
     * increment it and jsChooseWord reads it.
     */
    static int currentIndex;
    /**
     * Static text field with an empty initial value.
     */
    static String currentTitle = "";
    static int quizNumberB;
    static int displayMode;
    static int pageNumber;
    static int languageIndex;


    static {
        // Initial values for a fresh process; lastRatingPromptTime 0 makes the first rating prompt
        // eligible at once.
        lastAdLoadTime = 0;
        lastInterstitialTime = 0;
        lastRatingPromptTime = 0;
        MainActivity.adShowing = false;
        MainActivity.helpPageHtml = "";
        MainActivity.otherLanguage = "";
        MainActivity.busy = false;

        MainActivity.currentIndex = 0;

        MainActivity.delayCounter = 0;
        MainActivity.delayPending = false;
        MainActivity.dictCategory = "";
        MainActivity.dictSubCategory = "";
        MainActivity.deviceLanguage = "";

    }


	
		/**
		 * runWithDelay calls onComplete on the caller's thread, then runs DelayedTask on a pool
		 * thread, which calls call() and posts onResult to the main looper after the adjusted
		 * delay.
		 */
		public static class TaskRunner {
			/**
			 * All results are delivered through the main looper.
			 */
			private final Handler mainHandler = new Handler(Looper.getMainLooper());
			/**
			 * Each TaskRunner has its own cached thread pool; idle threads end after the pool's
			 * keep-alive.
			 */
			private final Executor executor = Executors.newCachedThreadPool();

			/**
			 * Any exception from onComplete or from scheduling is swallowed, and the task then
			 * never reaches call.
			 */
			public void runWithDelay(final ResultCallback task, int delay) {
				try
				{
					// Runs synchronously on the caller's thread, before the background work.
					task.onComplete();
					// The delay passed here is adjusted inside DelayedTask.
					DelayedTask delayedR = new DelayedTask(mainHandler, task,delay);
					executor.execute(delayedR);
				}
				catch (Exception e)
				{}
			}


			/**
			 * Delivers a result to the callback's onResult on whatever thread runs it, here the
			 * main thread.
			 */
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


			/**
			 * Runs the task's call on a pool thread, then posts the result to the main thread
			 * after the adjusted delay.
			 */
			public static class DelayedTask implements Runnable {
				private final ResultCallback task;
				private final Handler handler;
				/**
				 * Requested delay in milliseconds; only positive values with ads enabled are kept.
				 */
				private int delay;

				public DelayedTask(Handler hdl, ResultCallback task, int delay) {
					this.handler = hdl;
					this.task = task;
					this.delay = delay;
				}



				/**
				 * An exception from call is swallowed, so onResult never runs and that task's
				 * loading state is not cleared.
				 */
				public void run() {
					try 
					{
						// call runs on the pool thread; the tasks in this file post their UI work
						// themselves.
						final Object result = task.call();
						
						// Delay rules: ads disabled gives 0, a non-positive request gives 0,
						// otherwise the request. Example: the settings dialog asks 3000 and gets
						// 3000 with ads on, 0 with ads off.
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

						// The delayed runnable posts again through handler, so onResult runs one
						// main-loop message after the delay ends.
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


		/**
		 * Shows a loading dialog while the voice settings are reapplied, then dismisses it.
		 */
		public class ProgressTask implements ResultCallback {
			String message;
			AlertDialog dialog = null;

			public ProgressTask(String msg) {
				message = msg;
			}



			/**
			 * Called synchronously by runWithDelay; the dialog is created on the UI thread before
			 * onResult is posted, so dismiss finds it.
			 */
			public void onComplete() {
				runOnUiThread(new Runnable() {
						public void run() {
							try {
								// Built on the activity, which a dialog needs as its window
								// context.
								dialog = new AlertDialog.Builder(getMainActivity()).create();
								dialog.setMessage(getMainActivity().getResources().getString(R.string.loading));
								dialog.setCancelable(false);

								dialog.show();
							} catch (Exception e) {}
						}
					});
			}

			/**
			 * Posted after the TaskRunner delay; dismiss runs on the UI thread.
			 */
			public void onResult(Object value) {
				runOnUiThread(new Runnable() {
						public void run() {
							dialog.dismiss();
						}
					});
			}

			/**
			 * Runs on a pool thread; applyVoiceSettings is posted to the UI thread and its result
			 * is not read.
			 */
			public Object call() {

				// The nested post queues applyVoiceSettings as a separate UI message.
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

			/**
			 * Reaches the outer activity from the inner runnables.
			 */
			private MainActivity getMainActivity() {
				return MainActivity.this;
			}
		}

		
		
		
		
		/**
		 * One lookup: "hint" lists words starting with the text, "search" loads a word page, and
		 * page names open that page. It shows a placeholder first, may try an interstitial and
		 * loads the result after getAdDelay.
		 */
		public class LookupTask implements ResultCallback {
			AlertDialog dialog = null;
			String mode;
			String text;
			boolean running = false;
			/**
			 * These limits are not read by the methods below.
			 */
			int timeoutSeconds = 60;
			int attempts = 0;
			
			public LookupTask(String text, String mode) {
				this.mode = mode;
				this.text = text;
			}



			/**
			 * Called synchronously by runWithDelay: marks the app busy, shows the not_found text
			 * as a placeholder page and preloads an interstitial.
			 */
			public void onComplete() {
				runOnUiThread(new Runnable() {
						public void run() {
							running = false;
							String html = "";
							// The placeholder stays until onResult loads the real page.
							html += getResources().getString(R.string.not_found);
							html += "<br>";
							// Set before the lookup finishes; the onResult branches that open a
							// page, load a word or show the hint list clear it.
							busy = true;
							
							loadHtml(html);
							
							// Preloading here gives the interstitial time to arrive before call
							// tries to show it.
							loadInterstitialAd();
						}
					});
			}

			/**
			 * Posted after the TaskRunner delay. Every branch clears hintEnabled and busy, at once
			 * or after getAdDelay.
			 */
			public void onResult(Object value) {
				runOnUiThread(new Runnable() {
						public void run() {
							// Hint results show at once, with no ad delay.
							if (mode.equals("hint"))
							{
								hintEnabled = false;
								// A hint word saved while this lookup ran is looked up next and
								// then cleared, so only the latest waiting word is handled. busy is
								// cleared first: the chained lookup's onComplete sets it again.
								if (!lastHintWord.equals(""))
								{
									busy = false;
									TaskRunner r = new TaskRunner();
									LookupTask lt = new LookupTask(lastHintWord, "hint");
									r.runWithDelay(lt, 0);
									lastHintWord = "";
								}
								else
								{
									loadHtml(buildSearchResultsHtml(text));
									busy = false;
								}
							}
							else if (mode.equals("listening_quiz") || mode.equals("filling_quiz") || mode.equals("number_quiz") || mode.equals("learn_number") || mode.equals("english_other_quiz_number") || mode.equals("other_english_quiz_number") || mode.equals("bilingual_list") || mode.equals("fromtolang_quiz") || mode.equals("tofromlang_quiz"))
							{
								// Page names wait getAdDelay, 6000 ms with ads on, before openPage
								// runs.
								int progressDelay = 0;
								progressDelay = getAdDelay();
								// busy and hintEnabled stay set until the page opens.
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
							// Word lookups wait the same ad delay.
							int loadDelay = getAdDelay();
																				
								new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										public void run() {
											hintEnabled = false;
											// Built from currentWord, the box text or the word
											// passed to searchWord, not from this task's text.
											loadHtml(buildWordHtml(currentWord, 0, adsDisabled));
											busy = false;
										}
									}, loadDelay);
							}
						}
					});
			}

			/**
			 * Runs on the pool thread: sets hintEnabled on the UI thread and, for non-hint lookups
			 * with ads on, schedules an interstitial attempt getDelayMillis (3000 ms) later.
			 */
			public Object call() {
				

				runOnUiThread(new Runnable() {
						public void run() {
							// From now until onResult, typing only updates lastHintWord.
							hintEnabled = true;
							// Hint lookups never show interstitials.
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
		 * Callable supplies call(), run on a pool thread; onComplete runs first on the caller's
		 * thread and onResult last on the main thread.
		 */
		public interface ResultCallback extends Callable {
			/**
			 * Receives call's return value, which is null for both tasks here.
			 */
			void onResult(Object value);
			/**
			 * Runs synchronously inside runWithDelay before any background work.
			 */
			void onComplete();
		}
}
