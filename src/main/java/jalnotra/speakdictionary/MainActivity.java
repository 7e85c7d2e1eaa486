package jalnotra.speakdictionary;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import consent.ConsentManager;
import shared.SharedState;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class MainActivity extends AppCompatActivity
        implements View.OnClickListener, BillingManager.PurchaseListener {

    static boolean adShowing;
    static boolean adsDisabled;
    static boolean inBackground;
    static boolean hintEnabled;
    static String lastHintWord = "";

    private BillingManager billingManager;
    private ImageButton speakButton;

    static int langIndex;
    String currentWord = "";
    static String speechRate = "1.00";
    static String pitch = "1.00";
    int pageCount;
    static int groupCount;
    static String savedListName = "";
    static int quizMode;
    static String LANG_CONFIG_FILE = "sd_lang.ini";
    static String SPEECH_CONFIG_FILE = "sd_speech.ini";
    static String PITCH_CONFIG_FILE = "sd_pitch.ini";
    static String otherTranConfigFile = "sd_othertran.ini";
    static String synonymConfigFile = "synonym_config.ini";
    static String meaningConfigFile = "meaning_config.ini";
    static WordDatabase database;
    static Bundle launchExtras;
    TextToSpeech tts;
    static String languageCode = "";
    private boolean busy2 = false;
    static String commonWordsLabel = "";

    private static boolean isPremium;
    Activity activity;
    private String currentView = "";


    static int searchCount;
    static int answerTotal;
    static int dailyCount;
    static long lastAdLoadTime;

    static int firstWordId;
    static int lastScore;
    static int quizNumber;

    private int currentPage = 0;
    private int currentGroup = 1;
    final Context context = this;

    static int categoryId;

    Exam session;
    private final String logTag = MainActivity.class.getSimpleName();
    static int currentIndex;
    static int quizSize = 10;


    private static boolean adLoaded;
    private static String adUnitId = "YOUR_AD_UNIT_ID";

    private FrameLayout adContainer;
    private FirebaseAnalytics analytics;

    private ConsentManager consentForm;
    static String dictCategory = "";
    static String dictSubCategory = "";
    int displayIndex;
    static String displayGroup = "group";
    static String showMoreLabel = "with show more button";
    WebView webView = null;
    int meaningCounter = 0;
    private boolean busy3 = false;
    static long lastInterstitialTime;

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
    public static SharedState sharedState;
    static AdView adView;

    /**
     * Builds and shows the saved-lists page on the UI thread, so it may be called from any thread.
     */
    private void showCurrentWord() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String html = buildSavedListsHtml();
                showHtml(html);
            }
        });
    }

    static String otherLanguage = "";

    /**
     * Each row holds a name, a language code and a region code. A row's position is its index, as
     * noted beside it.
     */
    static String[][] languageTable = {
            {"english", "en", "US"},                // 0
            {"vietnamese", "vi", "VN"},              // 1
            {"chinese_simplified", "zh", "CN"},      // 2
            {"chinese_traditional", "zh", "CN"},     // 3
            {"spanish", "es", "ES"},                 // 4
            {"hindi", "hi", "IN"},                   // 5
            {"french", "fr", "FR"},                  // 6
            {"german", "de", "DE"},                  // 7
            {"portuguese", "pt", "PT"},              // 8
            {"indonesian", "id", "ID"},              // 9
            {"japanese", "ja", "JP"}                 // 10
    };

    private void initAds() {

        // When ads are disabled, nothing is initialized, configured or added to the layout.
        if (adsDisabled) return;
        adLoaded = true;

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.add("652D2D8EB361EBC2D31EDECEFBCEBE9B");
        testDeviceIds.add("082EABF0912E374B8048B298353BE329");
        testDeviceIds.add("AE52DCC5A5B77F69792A8BBF264BAA90");
        testDeviceIds.add("849D8290FD2E6B3157E8D2EC02BFA54E");
        testDeviceIds.add("CDFDFFD1AB6115E862A2D7C1DC48D838");
        testDeviceIds.add("822C2B829ECDF98B2CC5C94C14E28087");
        testDeviceIds.add("B89D3B44166F298A734621334AF060CE");
        testDeviceIds.add("16FD4A15E37DDD180E1083FA0A76E99C");
        testDeviceIds.add("208B241B3436C852482E61273B2B273B");
        testDeviceIds.add("858E6D5126F559DD58EB23A7F61FED61");
        testDeviceIds.add("407C8558FCE548CB0A3D082D363963A0");
        testDeviceIds.add("59EF79AEECA427C1BB9003F3B73982B0");
        testDeviceIds.add("D456BFCB735C4786F7281CE93300B9CC");
        testDeviceIds.add("7AF4180F7CDDE58ABB8D771F0E7788E0");
        testDeviceIds.add("EF75AC0F0A6866CE862CE43B67B5462F");
        testDeviceIds.add("818747447E57F2B2C78567AB6352E850");
        testDeviceIds.add("C544C49C2A212A589896152BCD66EC9F");
        testDeviceIds.add("231A30DF2948D26D9A22B76CBDC76463");
        testDeviceIds.add("3848309DACF35DE3C84BC5EC4F5941C4");
        testDeviceIds.add("4B4A2000004888D73FC691A387A6E83B");

        // Requests from devices listed here are served test ads by the Mobile Ads SDK.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
                .setTestDeviceIds(testDeviceIds)
                .build());

        adContainer = findViewById(R.id.adContainer);
        if (adContainer != null) {
            adContainer.setVisibility(View.VISIBLE);
        }

        adView = new AdView(this);
        adView.setAdUnitId(adUnitId);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Records when the banner last loaded successfully. Failed loads leave this
                // timestamp unchanged.
                lastAdLoadTime = System.currentTimeMillis();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        });
        adContainer.addView(adView);


        // Load the banner once, on the first layout pass of the container
        adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This callback can run on every layout pass of the container. getHasTimer decides
                // whether another reload starts, and the busy flag is set before the reload is
                // requested.
                if (!getHasTimer(MainActivity.this)){
                    setBusy(MainActivity.this, true);
                    reloadBannerAd(MainActivity.this);
                }
            }
        });

        loadInterstitialAd();
    }

    /**
     * These static helpers and forwarders let other classes reach private state and methods. Each
     * acts only on the instance passed in.
     */
    static void setBusy(MainActivity activity, boolean boolValue) {
        activity.busy3 = boolValue;
    }

    static void setBillingManager(MainActivity activity, BillingManager manager) {
        activity.billingManager = manager;
    }

    static void setBusy2(MainActivity activity, boolean boolValue) {
        activity.busy2 = boolValue;
    }

    static long lastAdShownTime;

    private void showDailyAd() {
        // lastAdShownTime starts at 0, so the first call in each process passes the 24-hour check.
        // The timestamp is updated before posting, so another call within the same day posts
        // nothing.
        long currentTime = currentTimeMillis();
        long elapsedTime = (currentTime - lastAdShownTime) / 1000; // seconds
        if (elapsedTime >= 86400) { // at most once every 24 hours
            lastAdShownTime = currentTime;
            // The prompt runs on the main thread one second after this call.
            new Handler(Looper.getMainLooper()).postDelayed(new UiPromptPoster(this), 1000);
        }
    }

    /**
     * Thousands are grouped with Locale.ENGLISH commas, so 1234 with a spelled form ending in "th"
     * gives "1,234th". An empty spelled form gives the number with no suffix.
     */
    private String toOrdinalNumber(int number) {
        String words = toOrdinalWords(number);
        // Reuse the last two letters of the spelled-out ordinal ("st", "nd", "rd", "th")
        String suffix = words.length() > 0 ? words.substring(words.length() - 2) : "";
        return String.format(Locale.ENGLISH, "%,d%s", number, suffix);
    }

    /**
     * Splits whole seconds into hours, minutes and seconds, dropping leading zero units and any
     * fraction of a second. For example, 3,725,000 ms gives "1h:2m:5s", 65,000 ms gives "1m:5s"
     * and 999 ms gives "0s". Fields are not zero-padded.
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
     * Covers 0 through 20 and the multiples of ten up to 90. Every other value, including 21 and
     * negatives, yields an empty string.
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

    static InterstitialAd interstitialAd;
    private static boolean isFirstClick;

    static String getCurrentText(MainActivity activity) {
        return activity.buildAboutHtml();
    }
    static long getNowMillis(MainActivity activity) {
        return activity.currentTimeMillis();
    }

    /**
     * When usesBanner() is false, only the premium-only notice is shown and the bookmarks HTML is
     * never built.
     */
    private void showStatus() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!usesBanner() ) {

                    showHtml(context.getResources().getString(R.string.list_of_saved_words_only_available_for_premium_users));
                    return;
                }
                String html = buildSavedBookmarksHtml();

                showHtml(html);
            }
        });
    }

    /**
     * Runs on the UI thread. Yes deletes the list and re-renders the saved lists, while No only
     * closes the dialog. Any exception while building or showing the dialog is ignored.
     */
    private void showDeleteDialog(int listId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage(MainActivity.this.context.getResources().getString(R.string.are_you_sure_you_want_to_delete_this_item))
                            .setCancelable(false)
                            .setPositiveButton(MainActivity.this.context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    database.deleteSavedList(listId);
                                    MainActivity.this.showHtml(MainActivity.this.buildSavedListsHtml());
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
     * Builds the listening-quiz page for question quizIndex. The inline scripts call methods on
     * the "Android" JavaScript bridge, so those names must match it. Any exception, such as a
     * quizIndex past the 50-slot array or a null session, is swallowed and the HTML built so far
     * is returned.
     */
    private String buildQuizHtml(int quizIndex, int showAnswer) {
        StringBuilder builder = new StringBuilder();

        try {
            builder.append("<script>function speakword() { Android.js_speak_other_lang(document.getElementById('rightword').value);}</script>");
            // chooseword keeps the selected id in the hidden "sel" input, clears the grey
            // highlight from the previously selected row, then highlights the new one. Row ids
            // must therefore be "row_" plus the choice id.
            builder.append("<script>function chooseword(id) { Android.jsChooseWord(id); var selid = document.getElementById('sel').value;  if ( selid != null && selid != '') document.getElementById('row_' + selid).style.backgroundColor = '';   document.getElementById('sel').value=  id;  document.getElementById('row_' + id).style.backgroundColor = '#D3D3D3'; }</script>");
            builder.append("<script>function load_next_quiz() {Android.js_load_next_quiz(); }</script>");
            builder.append("<script>function submit_quiz() {Android.js_submit_quiz(); }</script>");
            builder.append("<table width='100%' cellpadding='10'>");

            String title = buildWordTitle();

            builder.append("<tr><td align='left'><b>");
            builder.append(title);
            builder.append("</b></td></tr>");

            builder.append("<tr><td align='left'>");
            builder.append(getResources().getString(R.string.which_word_did_you_hear));
            builder.append("</td></tr>");
            builder.append("<tr><td align='center' style=\"font-size: 40px; margin-top: 5px\">");
            builder.append(session.questions[quizIndex].word);
            builder.append("</td></tr>");

            builder.append("<tr><td align='center'><input type='hidden' id=\"sel\" >");
            builder.append("<input type=\"hidden\" id=\"rightword\" value=\"");
            builder.append(session.questions[quizIndex].word);
            builder.append("\" >");
            builder.append("<input type=\"button\" value=\"&#x1F50A;\"  style=\"font-size: 40px; margin-top: 5px\" onclick=\"speakword()\">");
            builder.append("</td></tr>");

            builder.append("<tr><td align='left'>");

            // The counter reads the static currentIndex, not quizIndex, and shows it 1-based:
            // index 0 of 10 questions prints as 1 of 10.
            builder.append(String.format(Locale.getDefault(), "%s %d of %d", getResources().getString(R.string.question), currentIndex + 1, session.questionCount));
            builder.append("</td></tr>");

            // Exactly four choices are read, so every question must hold at least four. They are
            // labelled A to D.
            for (int i = 0; i < 4; i++) {
                Choice choice = session.questions[quizIndex].choices[i];
                String word = choice.text;
                int wordId = choice.id;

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

            // Only the last question gets the scores button, which calls submit_quiz instead of
            // load_next_quiz.
            if (currentIndex < session.questionCount - 1) {
                builder.append("<tr><td align='center'><input type=\"button\" value=\"");
                builder.append(getResources().getString(R.string.next_question));
                builder.append("\" style=\"font-size: 30px;\" onclick='load_next_quiz()'></td></tr>");
            } else {
                builder.append("<tr><td align='center'><input type=\"button\" value=\"");
                builder.append(getResources().getString(R.string.show_my_scores));
                builder.append("\" style=\"font-size: 30px;\" onclick='submit_quiz()'></td></tr>");
            }

            // With more than one group, back returns to the group list of categoryId. Otherwise it
            // returns to the dictionary category and sub-category.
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

            // The word is spoken on load only when showAnswer is 1 and no ad is on screen.
            if (showAnswer == 1 && !adShowing) {
                builder.append("<script>speakword()</script>");
            }
        } catch (Exception e) {
        }

        return builder.toString();
    }


    /**
     * currentGroup changes immediately on the caller's thread, while the page itself renders later
     * on the UI thread.
     */
    private void showPage(int groupIndex) {
        currentGroup = groupIndex;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showHtml(buildSavedWordsHtml(groupIndex, 1));
            }
        });
    }

    static void refreshPageFor(MainActivity activity) {
        activity.refreshPage();
    }


    /**
     * Random.nextInt throws IllegalArgumentException when max is zero or negative. Otherwise the
     * result lies in [0, max).
     */
    private int randomInt(int max) {
        return new Random().nextInt(max);
    }
    static void showDeleteDialogFor(MainActivity activity, int listId) {
        activity.showDeleteDialog(listId);
    }

    /**
     * Draws values in [0, maxRange) until one is not in usedList. usedList must leave at least one
     * value in that range free, or this loop never ends.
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


    private void showWordHtml(int wordId) {
        String wordName = "";
        String html = buildWordHtml(wordName, wordId, adsDisabled);
        showHtml(html);
    }

    /**
     * Returns an element of listNum, not an index, that is absent from outListNum, retrying at
     * random. At least one element must be absent from outListNum or the loop never ends, and an
     * empty listNum makes nextInt throw.
     */
    private int pickRandomExcluding(ArrayList<Integer> listNum, ArrayList<Integer> outListNum) {

        while (true) {
            int index = randomInt(listNum.size());
            int rid = listNum.get(index);
            boolean valExist = false;

            for (int i = 0; i < outListNum.size(); i++) {
                // rid is an int, so the Integer from the list is unboxed and compared by value,
                // not by reference.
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
     * MODE_PRIVATE replaces any existing content of the file in app-private storage. Write errors
     * are ignored, so a failed write leaves no sign.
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
     * Returns 10^(digits+1) + 1, so 2 gives 1001 and 8 gives 1,000,000,001. Nine or more digits,
     * and negative input, fall to the default, because 10^10 + 1 would not fit in an int (max
     * 2,147,483,647).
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
     * Same as writeIntFile but for text. The writer uses the platform default charset.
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

    static void onMenuActionFor(MainActivity activity, int actionId) {
        activity.onMenuAction(actionId);
    }

    static Exam getQuizState(MainActivity activity) {
        return activity.buildNumberQuiz();
    }

    /**
     * The dialog cannot be closed by back or by touching outside, only by its two buttons.
     */
    private void showRenameDialog(int listId) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.edit_text_dialog);
        dialog.setTitle(getString(R.string.edit_dialog_title));

        // listId is an int formatted with Locale.US, so only ASCII digits reach the query.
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
                // An empty name keeps the dialog open and shows an alert. A name of only spaces is
                // not empty and is accepted.
                if (newName.isEmpty()) {
                    showAlert(getString(R.string.enter_new_list_name));
                } else {
                    database.renameSavedList(listId, newName);
                    refreshQuiz(MainActivity.this);
                    dialog.dismiss();
                }
            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Emits one line per comma-separated entry, trimmed, so an empty input still yields one line
     * with an empty span. meaningCounter is an instance field, so "meaning_N" ids keep counting
     * across calls and stay distinct on one page.
     */
    private String buildSynonymHtml(String words) {
        StringBuilder builder = new StringBuilder();
        String[] parts = words.split(",");

        for (String part : parts) {
            String trimmed = part.trim();
            meaningCounter++;

            builder.append("<i><b>synonyms:</b></i> <span id=\"meaning_").append(meaningCounter).append("\">");
            builder.append(trimmed).append("</span>&nbsp;&nbsp;");
            builder.append("<input type=\"button\" value=\"&#x1F50A;\" style=\"margin-top: 5px\" onclick=\"speak('meaning_").append(meaningCounter).append("')\">&nbsp;&nbsp;&nbsp");
            builder.append("<input type=\"button\" value=\"&#x1F50D;\" style=\"margin-top: 5px\" onclick=\"searchtext('meaning_").append(meaningCounter).append("')\">");
            builder.append("<br>");
        }

        return builder.toString();
    }

    static String getWordText(MainActivity activity, int index) {
        return activity.getBasicLabel(index);
    }

    /**
     * While the ad cooldown is active, every menu action is refused with an alert and nothing else
     * changes, including inBackground.
     */
    private void onMenuAction(int itemId) {

        if (isAdCooldownActive()) {
            showAlert(getResources().getString(R.string.please_wait_an_ad_is_already_loading));
            return;
        }

        inBackground = false;

        if (itemId == R.id.btn_home) {
            String html = helpPageHtml;
            showHtml(html);
        }
    else if (itemId == R.id.btn_bookmark) {
            String html = buildSavedBookmarksHtml();
            showHtml(html);
        }
    else if (itemId == R.id.btn_save) {
            String html = buildSavedListsHtml();
            showHtml(html);
    } else if (itemId == R.id.btn_about) {
        String html = buildAboutHtml();

        showHtml(html);
    } else if (itemId == R.id.btn_share) {
            shareApp();
    } else if (itemId == R.id.btn_list) {
            showWordListPage();
    } else if (itemId == R.id.btn_quiz) {
            showQuizMenuPage();
    } else if (itemId == R.id.btn_havengotitem2) {
            String html = getCom600Label(1);

            showHtml(html);
    } else if (itemId == R.id.listening_quiz_menu) {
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

    static String helpPageHtml = "";

    private String buildSubscriptionHtml() {
        StringBuilder message = new StringBuilder();
        message.append("<script>function go_to_manage_subs() { Android.js_go_to_manage_subs(); }</script>");
        message.append("<table width='100%' cellpadding='10'>");
        message.append("<tr><td align='left'>");
        // The VIP notice appears only when ads are disabled. Otherwise the cell is left empty.
        message.append(adsDisabled ? context.getResources().getString(R.string.vip_version_up_and_running) : "");
        message.append("</td></tr>");
        message.append("<tr><td align='center'><input type=\"button\" value=\"").append(getResources().getString(R.string.manage_your_subscriptions)).append("\" onclick='go_to_manage_subs()'></td></tr>");
        message.append("</table>");
        return message.toString();

    }

    static String getWordLabel(MainActivity activity, int index) {
        return activity.getCom600Label(index);
    }

    static String getWordExtra(MainActivity activity, int index) {
        return activity.getCom3000Label(index);
    }

    static String getTextFor(MainActivity activity, int index, int type) {
        return activity.buildColorQuizPage(index, type);
    }

    /**
     * Leaves targetId first, followed by three ids from 0..24 that differ from it, from each other
     * and from anything already in the list. The list grows by exactly four.
     */
    private void fillRandomChoices(List<Integer> list, int targetId) {
        list.add(targetId);

        for (int i = 0; i < 3; i++) {
            int randomId = pickUnusedRandom(25, list);
            list.add(randomId);
        }
    }



    /**
     * One answer option. Its id becomes the row id and the chooseword argument in the quiz page.
     */
    class Choice {
        public String text;
        public int id;

    }

    /**
     * A quiz holds at most 50 questions, fixed by the array sizes. questionCount tells how many
     * slots are filled.
     */
    class Exam {
        Question[] questions = new Question[50];
        int[] choiceIds = new int[50];
        int questionCount = 0;
        float score = 0;
        long elapsed = 0;
        int correctCount = 0;
        long startTime;
        long endTime;
        int currentQuestion;
        int correctCount2 = 0;
        String title;
    }


}
