package jalnotra.speakdictionary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import consent.ConsentHelper;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import app.dictionary.LocalePreferences;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, BillingManager.PurchaseListener {

    /**
     * These fields are static, so their values are shared by every instance and survive activity
     * recreation within the same process.
     */
    static int          quizNumber;
    static long         adLoadTime;
    static boolean      busy;
    static int          currentIndex;
    static int          quizMode;
    static String       commonWordsLabel = "";
    static int          quizCount;
    static int          mistakeCount;
    static int          highScore;
    static boolean      hasMistake;
    static String       dictCategory = "";
    static String       dictSubCategory = "";

    public static LocalePreferences localePreferences;

    static InterstitialAd interstitialAd;
    static int          searchCount;
    static WordDatabase database;
    static String LANG_CONFIG_FILE = "sd_lang.ini";
    static long         noMistakeTime;
    static String            SPEECH_CONFIG_FILE  = "sd_speech.ini";
    static String PITCH_CONFIG_FILE = "sd_pitch.ini";
    static String synonymConfigFile = "synonym_config.ini";
    static String meaningConfigFile = "meaning_config.ini";
    static int			  	langIndex;
    static String speechRate = "1.00";
    static String pitch = "1.00";
    static String helpPageHtml = "";
    static String lastHintWord = "";
    static boolean hintEnabled;
    static boolean inBackground;
    static boolean adsDisabled;
    static  Bundle launchExtras;
    static String displayGroup = "group";
    static String showMoreLabel = "with show more button";
    static int          answerTotal;
    static String       examType2 = "";
    static boolean adShowing;

    int				wordIndex;
    int             pageIndex;
    Activity activity;
    private FirebaseAnalytics analytics;
    private ImageButton speakButton;
    private BillingManager billingManager;
    Exam session;
    private FrameLayout adContainer;
    String currentWord = "";
    /**
     * Kept as a field so anonymous listeners and dialogs can reach the activity as a Context.
     */
    final Context context		 		= this;
    private final String logTag = MainActivity.class.getSimpleName();
    WebView 		webView 			= null;

    /**
     * Extends the raw Callable, so implementers must also supply call() alongside these two
     * methods.
     */
    public interface ResultCallback extends Callable {
        void onResult(Object result);

        void onComplete();
    };

    /**
     * Returns 6000 normally and 0 when ads are disabled, so callers that wait on this value do not
     * wait at all without ads.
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
     * Maps a language key to its display name; an unknown key returns an empty string rather than
     * null.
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

    public void showWordListPage()
    {
        String page1 = getBasicLabel(1);
        loadHtml(page1);
    }

    public String showCategoryPage() {

        String buf = "<script>function execfunc(fromlang, tolang) {Android.js_show_dict_cat(fromlang, tolang);}</script>";
        buf += "<table width='100%' cellpadding='10'>";
        int selectedIndex = 0;
        // Starts at 1 because entry 0 is the source language; each row pairs it with one other
        // entry, such as entry 0 with entry 3.
        for (int n=1; n < languagePairs.length; n++) {
            String option = String.format("%s - %s", getLanguageName(languagePairs[0][0]), getLanguageName(languagePairs[n][0]));

            // The keys are wrapped in single quotes so the generated onclick passes them to
            // execfunc as JavaScript strings.
            String catString = String.format("'%s', '%s'", languagePairs[0][0], languagePairs[n][0]);

            buf += "<tr onclick=\"execfunc("+ catString+")\"><td style='border-bottom: 1px solid #ddd;'><p style=\"color:#0e13e9;\">&#9758;  " + option + "</p> </td></tr>";
        }

        for (int n = 0; n < languagePairs.length; n++) {
            // Compares the second column of each pair with the device language code stored in
            // commonWordsLabel.
            if (languagePairs[n][1].equals(commonWordsLabel)) {
                selectedIndex = n;
                break;
            }
        }

        String script = "<script>function homepage() {Android.jsShowFuncList()}</script>";
        buf += script;

        buf += "<tr><td colspan='3' align='center'>";
        buf += "<input type=\"button\" style=\"font-size: 30px; margin-top: 5px\" value=\"&#x1F519;\" style=\"margin-top: 5px\" onclick=\"homepage()\">";

        buf += "</td></tr>";
        buf += "</table>";

        loadHtml( buf );

        return buf;
    }

    public String showWordListInLang() {

        ArrayList groups = database.getAllCategories();

        String script = "<script>function execfunc(id) {Android.js_execute_word_list_option(id, 0);}</script>";
        script += "<script>function show_group(id) {Android.js_execute_show_group(id);}</script>";

        String buf = script;
        buf += "<table width='100%' cellpadding='10'>";

        // Formatted with Locale.US so the separator layout does not change with the device locale.
        String dictTitle = String.format(Locale.US, "%s - %s",
                                         getLanguageName(dictCategory),
                                         getLanguageName(dictSubCategory));

        buf += "<tr><td align='left' style=\"font-size: 30px;\">"; buf += dictTitle; buf += "</td></tr>";

        String langCode = getLanguageCode();

        for (int i = 0; i < groups.size(); i++) {
            Map<String, String> map = (Map<String, String>) groups.get(i);
            String label = map.get( langCode );
            String categoryId = map.get("cat_id");
            String maxGroup = map.get("max_group");
            int num = 1;
            // A category without max_group counts as one group; Integer.parseInt throws if the
            // value is not a whole number.
            if (maxGroup != null)
                num = Integer.parseInt(maxGroup);
            // Categories with more than one group open a group picker; single-group categories go
            // straight to the word list with option 0.
            if (num > 1)
            {
                buf += "<tr onclick=\"show_group(" + categoryId + ")\"><td style='border-bottom: 1px solid #ddd;'><p style=\"color:#0e13e9;\">&#9758;  " + label + "</p> </td></tr>";
            }
            else
                buf += "<tr onclick=\"execfunc("+ categoryId +")\"><td style='border-bottom: 1px solid #ddd;'><p style=\"color:#0e13e9;\">&#9758;  " + label + "</p> </td></tr>";
        }

        String script4 = "<script>function goback() {Android.js_show_word_list_in_other_lang();}</script>";
        buf += script4;

        buf += "<tr><td colspan='3' align='center'>";
        buf += "<input type=\"button\" style=\"font-size: 30px; margin-top: 5px\" value=\"&#x1F519;\" style=\"margin-top: 5px\" onclick=\"goback()\">"; buf += "</td></tr>";

        buf += "</table>";

        loadHtml( buf );

        return buf;
    }

    public void showQuizMenuPage()
    {
        String page1 = getCom3000Label(1);
        loadHtml(page1);
    }

    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // The cooldown check comes before the busy check, so during a cooldown the user gets an
        // alert, while clicks made while busy are dropped without any message.
        if (isAdCooldownActive()) {
            showAlert(getResources().getString(2131886193));
            return;
        }
        if (busy) {
            return;
        }

        int id;
        // Any click that passes the guards marks the app as in the foreground again, the same flag
        // onResume clears and onStop sets.
        inBackground = false;

        id = v.getId();

        if (id == 2131296512) {

            try {
                EditText wordEdit = findViewById(2131296456);
                String searchWord = wordEdit.getText().toString();
                // An empty search box does nothing; searchCount only counts searches actually
                // started.
                if (!searchWord.equals("")) {
                    searchCount ++;
                    new TaskRunner().runWithDelay(new LookupTask(searchWord, "search"), 0);
                }

            } catch (Exception e) {
            }

        } else if( id==2131296715 ) {
            // The daily ad is triggered on every press of this button, before the menu appears.
            showDailyAd();

            final PopupMenu v2 = new PopupMenu(this, speakButton);
            v2.getMenuInflater().inflate(2131623940, v2.getMenu());
            v2.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case 2131296358:
                            // Nested menus are anchored to the view from getSpeakButton rather
                            // than to the outer menu, which is already closing.
                            final PopupMenu v2 = new PopupMenu(MainActivity.this, getSpeakButton(MainActivity.this));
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

                        case 2131296499:
                            showHomePage();
                            break;

                        case 2131296527:
                            final PopupMenu v3 = new PopupMenu(MainActivity.this, getSpeakButton(MainActivity.this));
                            v3.getMenuInflater().inflate(2131623938, v3.getMenu());
                            v3.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                                @Override
                                public boolean onMenuItemClick(MenuItem item) {

                                    switch (item.getItemId()) {
                                        case 2131296352:
                                            showWordListPage();
                                            break;

                                        case 2131296401:
                                            showQuizMenuPage();
                                            break;

                                        case 2131296402:
                                            loadHtml(getWordLabel(MainActivity.this, 1));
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

                        case 2131296581:
                            final PopupMenu v5 = new PopupMenu(MainActivity.this, getSpeakButton(MainActivity.this));
                            v5.getMenuInflater().inflate(2131623937, v5.getMenu());
                            // The consent item is shown only when consent is required;
                            // onCreateOptionsMenu applies the same rule to the action bar menu.
                            v5.getMenu().findItem(2131296671).setVisible(isConsentRequired());
                            v5.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                                @Override
                                public boolean onMenuItemClick(MenuItem item) {

                                    switch (item.getItemId()) {
                                        case 2131296270:
                                            loadHtml(getCurrentText(MainActivity.this));
                                            break;

                                        case 2131296582:
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://apps.example/more_apps.php")));
                                            break;

                                        case 2131296671:
                                            ConsentHelper.showPrivacyOptions(MainActivity.this, e -> { });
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

                        case 2131296714:
                            final PopupMenu v4 = new PopupMenu(MainActivity.this, getSpeakButton(MainActivity.this));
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
                            // of the exam page.
                            if (adsDisabled)
                            {
                                loadHtml( getExamTitle(MainActivity.this) );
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

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Reapplies the saved locale after a configuration change so the device locale does not
        // override the user's choice.
        localePreferences.wrapContext(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492892);

        // The static field outlives this activity, so extras are captured only from the first
        // launch in the process and kept across recreations such as rotation.
        if (launchExtras == null) {
            launchExtras = getIntent().getExtras();
        }

        // Settings come from small files; speech rate and pitch are kept as strings and fall back
        // to "1.00" when no value is read.
        langIndex = readIntFromFile( LANG_CONFIG_FILE );
        speechRate = readFileOrDefault(SPEECH_CONFIG_FILE, "1.00" );
        pitch = readFileOrDefault(PITCH_CONFIG_FILE, "1.00" );

        displayGroup = readFileOrDefault(synonymConfigFile,"group" );
        readFileOrDefault(meaningConfigFile, "with show more button" );

        showMoreLabel = "";
        adLoadTime = System.currentTimeMillis();
        searchCount = 0;
        wordIndex = 0;
        pageIndex = 0;

        setTitle("Speaking Dictionary");

        webView = (WebView) findViewById(2131296827);

        activity = this;

        webView.getSettings().setJavaScriptEnabled(true);
        JsBridge jsBridge = new JsBridge(getApplicationContext());

        // The bridge name "Android" must match the prefix used by every script this class
        // generates (Android.jsExecuteFunction, Android.js_show_dict_cat and others), so renaming
        // it here breaks every page's links.
        webView.addJavascriptInterface(jsBridge, "Android");

        final ImageButton sButton = findViewById(2131296512);

        sButton.setOnClickListener(this);

        adContainer = findViewById(2131296328);

        final View contentView = findViewById(android.R.id.content);

        // The database is opened and billing is set up once, just before the first frame is drawn,
        // and the listener then removes itself so this never runs again for this view tree.
        contentView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {

                        database = new WordDatabase(getApplicationContext());
                        database.open();

                        setSpeakerDictionary(MainActivity.this, new BillingManager(MainActivity.this, MainActivity.this));

                        contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });

        initConsentFlow();

        analytics = FirebaseAnalytics.getInstance(this);

        speakButton = (ImageButton) findViewById(2131296715);
        speakButton.setOnClickListener(this);

        EditText searchText = (EditText) findViewById(2131296456);

        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    try {
                        EditText wordEdit = findViewById(2131296456);
                        String searchWord = wordEdit.getText().toString();
                        // Unlike the button path, the keyboard search is not blocked by onClick's
                        // guards, so busy is checked here; true is returned only for the search
                        // action so other keys keep their default handling.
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

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing is ignored while a task is running. When hintEnabled is false a hint
                // lookup runs at once and lastHintWord is cleared; otherwise the word is only
                // stored in lastHintWord.
                if (!isBusy(MainActivity.this)) {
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

        // The help page defines gotovideo so its video button can call back into the bridge.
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

        // showHomePage builds its rows from resources only, so it does not need the database,
        // which is assigned only later in the pre-draw callback.
        showHomePage();

        // Set after the home page is built; showCategoryPage reads it to find the matching
        // language pair.
        commonWordsLabel = Locale.getDefault().getLanguage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(2131623940, menu);
        menu.findItem(2131296671).setVisible(isConsentRequired());
        return true;
    }

    @Override
    public void onDestroy() {

        if ( interstitialAd != null) {
            // The interstitial is static, so clearing it here keeps it from outliving this
            // activity.
            interstitialAd = null;
        }

        BillingManager billingManager = this.billingManager;
        // The billing manager field is null when it was never set, so it is destroyed only if
        // present.
        if (billingManager != null)
            billingManager.destroy();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    public void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        inBackground = false;
    }

    public void onStart() {
        super.onStart();
        Bundle params = new Bundle();
        // Logged on every start, including each return from the background, not just on a cold
        // launch.
        analytics.logEvent( "app_open", params);
    }

    public void onStop() {
        // The flag is set before super.onStop so it is already true while the stop is being
        // handled.
        inBackground = true;
        super.onStop();
    }

    public void showQuizDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(2131492916);

        dialog.setTitle(2131886183);

        Button templateBtn = dialog.findViewById(2131296370);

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
                quizMode = quizSpinner.getSelectedItemPosition();

                // Spinner positions start at zero, so the first entry means one question, the
                // third means three.
                answerTotal = quesTotal.getSelectedItemPosition() + 1;

                if (quizMode == 2) {

                    String query = "SELECT count(*) AS total FROM ee_word WHERE saved > 0 ";
                    database.queryString(query, "total");
                    int savedWordCount = database.queryInt(query, "total");

                    // The saved-words mode needs at least 12 saved words; with fewer, an alert is
                    // shown and the dialog stays open so another mode can be chosen.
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

                // The session is built before the page loads, and its start time is taken after
                // loadHtml so page building is not counted in the timing.
                session = getSessionForType( MainActivity.this, answerTotal );

                examType2 = "fillin_exam";
                // The page is built with flag 1 when no ad is showing and 0 while one is.
                boolean base = !adShowing;

                loadHtml( getHiddenWord(MainActivity.this, currentIndex, base ? 1 : 0) );
                session.startTime = getNowMillis(MainActivity.this);

            }
        });

        dialog.show();
    }

    @Override
    public void onPurchasesChanged() { }

    public String showHomePage() {

        // Every row's click passes its function id to the bridge through execfunc.
        String buf = "<script>function execfunc(id) {Android.jsExecuteFunction(id); }</script></script>";
        buf += "<table width='100%' cellpadding='10'>";

        // Each row pairs a label string with the id that jsExecuteFunction receives back
        int[][] items = {{2131886112, 2131296352}, {2131886164, 2131296401}, {2131886163, 2131296402},
                {2131886210, 2131296539}, {2131886183, 2131296474}, {2131886333, 2131296628}, {2131886409, 2131296833}};

        // The bound 7 must equal the number of rows in items; a row added without raising it is
        // silently left off the page.
        for (int n = 0; n < 7; n++) {
            String label = getResources().getString(items[n][0]);
            int functionId = items[n][1];
            buf += "<tr onclick=\"execfunc(" + functionId + ")\"><td style='border-bottom: 1px solid #ddd;'><p style=\"color:#0e13e9;\">&#9758;  " + label + "</p> </td></tr>";
        }

        buf += "</table>";

        loadHtml( buf );

        return buf;
    }

}
