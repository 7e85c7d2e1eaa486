package jalnotra.speakdictionary;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowMetrics;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.dictionary.LocalePreferences;
import jalnotra.speakdictionary.PurchaseListener;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, PurchaseListener {

    /**
     * These static fields outlive the activity instance within the process and are shared by every
     * instance.
     */
    static long lastAdLoadTime;
    static int currentIndex;
    static int numberStyle;
    static int categoryId;
    static int examWordCount;
    static int quizMode;
    static int groupCount;
    static int lastScore;
    static boolean delayPending;
    static String dictCategory = "";
    static String dictSubCategory = "";
    static String otherLanguage = "";
    public static LocalePreferences billingClient;
    static InterstitialAd interstitialAd;
    private static String adUnitId = "YOUR_BANNER_AD_UNIT_ID";
    private static boolean adLoaded;
    static WordDatabase database;
    static long lastInterstitialTime;
    static long lastAdShownTime;
    static boolean adsDisabled;
    static String languageCode = "";
    static AdView adView;
    static int examType;
    static String examType2 = "";
    Exam session;
    private FrameLayout adContainer;
    private ConsentInformation consentForm;
    private final String logTag = MainActivity.class.getSimpleName();

    class Exam {
        int correctCount;
        String title;
        long startTime;
        long endTime;
        /**
         * Fixed capacity of 50 questions. The builders write by index with no bounds check.
         */
        Question[] questions = new Question[50];
        int[] choiceIds = new int[50];
        int questionCount = 0;
        float score = 0.0f;
        long elapsed = 0L;
        int reviewCount = 0;
        int currentQuestion = 0;
    }

    class Question {
        int chosen;
        String word = "";
        String meaning = "";
        Choice[] choices = new Choice[4];
        /**
         * answer and chosen hold Choice.id values, not slot positions.
         */
        int answer = 0;
    }

    class Choice {
        public String text;
        public int id;
    }

    /**
     * Returns true when any element equals i, and false for an empty list. Elements must be
     * Integer or the cast throws ClassCastException.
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

        List arrayList = new ArrayList();
        // Each draw is given the positions picked so far, with a bound of str.length() - 1.
        for (int i2 = 0; i2 < i; i2++) {
            arrayList.add(pickUnusedRandom(str.length() - 1, arrayList));
        }
        List list = new ArrayList();
        List arrayList2 = new ArrayList();
        List arrayList3 = new ArrayList();
        List arrayList4 = new ArrayList();
        List arrayList5 = new ArrayList();
        StringBuilder stringBuilder = new StringBuilder();
        // This template runs parallel to the masked word. It holds '_' where a letter is shown and
        // the slot digit '0', '1' or '2' where a letter is blanked, so each option carries letters
        // only at the blanks.
        StringBuilder stringBuilder2 = new StringBuilder();
        int i3 = 0;
        for (int i4 = 0; i4 < str.length(); i4++) {
            if (containsValue(i4, arrayList)) {
                stringBuilder.append("_");
                stringBuilder2.append(Integer.toString(i3));
                // Subtracting 97 maps 'a'..'z' to 0..25. Only the first three blanks get an option
                // list.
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

        // Four option strings are built here. Option 0 is the one placed at the right-answer
        // position below.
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
                // Each blank slot i8 is marked in the template by the digit '0' + i8, which is
                // replaced by option i6's letter at index + 97 ('a' + index). For example, the
                // word "cat" with position 1 blanked gives the template "_0_", and a choice index
                // of 0 turns it into "_a_".
                stringBuilder3 = stringBuilder3.replace((char) (i8 + 48), (char) (((Integer) list.get(i6)).intValue() + 97));
            }
            arrayList6.add(stringBuilder3);
        }
        int randomInt = randomInt(4);
        arrayList5.add(Integer.toString(randomInt));
        int j = 1;
        // Option 0 goes into slot randomInt, and j walks options 1..3 through the other slots. For
        // example, randomInt 2 gives the order 1, 2, 0, 3.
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

    private Exam buildTranslationQuiz(String mode) {
        Exam exam3 = new Exam();
        currentIndex = 0;
        String string = dictCategory;
        String string2 = dictSubCategory;

        otherLanguage = string;

        // The reverse mode swaps the prompt and answer columns. otherLanguage always names the
        // column used for the prompt word.
        if (mode.equals("tofromlang_quiz")) {
            string = dictSubCategory;
            string2 = dictCategory;
            otherLanguage = string;
        }
        String string3 = string;
        String string4 = string2;
        // The questions array holds 50 entries, so more than 50 rows throws
        // ArrayIndexOutOfBoundsException at the assignment below. An empty result gives
        // questionCount 0.
        ArrayList records = database.getWordRows(categoryId, examWordCount);

        ArrayList arrayList = new ArrayList();

        for (int i = 0; i < records.size(); i++) {
            arrayList.add(Integer.valueOf(i));
        }

        // Shuffling indices rather than rows randomises question order while records stays intact
        // for looking up choice text.
        Collections.shuffle(arrayList);

        ArrayList arrayList2 = new ArrayList();
        for (int i5 = 0; i5 < records.size(); i5++) {
            Integer index = (Integer) arrayList.get(i5);
            int intValue = index;
            Map map = (Map) records.get(intValue);
            Question question = new Question();
            question.word = (String) map.get(string3);
            int randomInt = randomInt(4);
            // The exclusion list restarts for each question with the correct row, and every row
            // used is added to it, so each later pick is given all rows already shown.
            arrayList2.clear();
            arrayList2.add(index);
            for (int i6 = 0; i6 < 4; i6++) {
                Choice choice = new Choice();
                int pickRandomExcluding;
                if (i6 == randomInt) {
                    // The answer and the choice ids share the formula slot*10 + question + 1. For
                    // example, question 3 with the right option in slot 2 gives 24, so the answer
                    // matches that choice's id. Within one question the four ids differ by 10.
                    question.answer = (i6 * 10) + i5 + 1;
                    pickRandomExcluding = intValue;
                } else {
                    pickRandomExcluding = pickRandomExcluding(arrayList, arrayList2);
                }
                choice.text = (String) ((Map) records.get(pickRandomExcluding)).get(string4);
                choice.id = (i6 * 10) + i5 + 1;

                arrayList2.add(Integer.valueOf(pickRandomExcluding));
                question.choices[i6] = choice;
            }
            exam3.questions[i5] = question;
        }

        exam3.questionCount = records.size();
        return exam3;
    }

    private Exam buildNumberQuiz() {
        Exam exam3 = new Exam();
        currentIndex = 0;
        int digitThreshold = digitThreshold(examType);

        List arrayList = new ArrayList();
        for (int i5 = 0; i5 < 10; i5++) {
            // Type 8 gives each question i5 its own bound from digitThreshold(i5), while other
            // types use one bound for all ten. Each draw is given the numbers picked so far.
            arrayList.add(Integer.valueOf(examType == 8 ? pickUnusedRandom(digitThreshold(i5), arrayList) : pickUnusedRandom(digitThreshold, arrayList)));
        }
        List arrayList2 = new ArrayList();
        List arrayList3 = new ArrayList();
        for (int i = 0; i < 10; i++) {
            int i2;
            arrayList2.clear();
            arrayList3.clear();
            // The list is seeded with the correct number, and each distractor is added as it is
            // picked. Distractors are drawn from getDigitScale of the correct number.
            arrayList3.add((Integer) arrayList.get(i));
            int randomInt = randomInt(4);
            for (int i6 = 0; i6 < 4; i6 = i6 + 1) {
                if (i6 == randomInt) {
                    arrayList2.add((Integer) arrayList.get(i));
                } else {
                    i2 = pickUnusedRandom(getDigitScale(((Integer) arrayList.get(i)).intValue()), arrayList3);
                    arrayList3.add(Integer.valueOf(i2));
                    arrayList2.add(Integer.valueOf(i2));
                }
            }
            Question question2 = new Question();
            for (int i3 = 0; i3 < 4; i3++) {
                Choice choice = new Choice();
                if (numberStyle == 1) {
                    choice.text = formatCountWithSuffix(((Integer) arrayList2.get(i3)).intValue());
                } else {
                    choice.text = formatNumber(((Integer) arrayList2.get(i3)).intValue());
                }
                // Number quiz choice ids start at 1000000
                i2 = i3 + 1000000 + (i * 10);
                // The id is 1000000 + question*10 + slot, so question 4, slot 2 is 1000042.
                // Translation quiz ids stay below 81 with at most 50 questions, so the two ranges
                // never meet.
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
        // There are always ten questions, matching the ten numbers drawn above.
        exam3.questionCount = 10;
        return exam3;
    }

    private AdSize computeAdSize() {
        float f;
        float density;
        if (Build.VERSION.SDK_INT >= 30) {
            WindowMetrics currentWindowMetrics = getWindowManager().getCurrentWindowMetrics();
            Rect bounds = currentWindowMetrics.getBounds();

            // The container width is 0 before layout, so the window bounds width is used instead.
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
        // Converts pixels to dp, for example 1080 px at density 2.625 gives 411 dp. The adaptive
        // size expects dp.
        int width = (int) (f / density);
        // A zero width falls back to the fixed 320x50 BANNER size.
        if (width == 0) {
            return AdSize.BANNER;
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, width);
    }

    private void onConsentInfoUpdated(FormError formError) {
        // A form error is only logged, and the ad and menu checks still run.
        if (formError != null) {
            logConsentError(formError);
        }

        if (this.consentForm.canRequestAds()) {
            initAds();
        }

        if (isConsentRequired()) {
            invalidateOptionsMenu();
        }
    }

    private String buildBasicWordList(int i) {
        return buildWordListHtml("basic", i);
    }

    private void requestConsent() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, formError -> onConsentInfoUpdated(formError));
    }

    private void logConsentError(FormError formError) {
        Log.w(this.logTag, String.format("%s: %s", Integer.valueOf(formError.getErrorCode()), formError.getMessage()));
    }

    private void loadBannerAd() {
        if (!adsDisabled) {
            AdRequest build = new AdRequest.Builder().build();
            try {
                // An AdView's size can be set only once, so it is computed only while unset. Any
                // failure is swallowed and the load goes ahead.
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

    private void loadInterstitialAd() {
        // Loads only after adLoaded is set, while ads are on and no interstitial is cached, so at
        // most one is held at a time.
        if (!adLoaded || adsDisabled || interstitialAd != null) {
            return;
        }

        String str = "YOUR_INTERSTITIAL_AD_UNIT_ID";

        InterstitialAdLoadCallback interstitialAdLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i(MainActivity.this.logTag, loadAdError.getMessage());
                // Clearing the cached ad lets the next call try again.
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

    private void initConsentFlow() {
        if (!adsDisabled) {
            ConsentDebugSettings build = new ConsentDebugSettings.Builder(this).build();
            ConsentRequestParameters build2 = new ConsentRequestParameters.Builder().setConsentDebugSettings(build).build();
            ConsentInformation instance = UserMessagingPlatform.getConsentInformation(this);
            this.consentForm = instance;
            // The update runs asynchronously. Its success path may show the form and then calls
            // onConsentInfoUpdated.
            instance.requestConsentInfoUpdate(this, build2, () -> requestConsent(), formError -> logConsentError(formError));

            // canRequestAds reflects consent stored from an earlier session, so ads can start
            // before the update returns. initAds may then be reached from both paths.
            if (this.consentForm.canRequestAds()) {
                initAds();
            }
        }
    }

    private String buildListeningQuestionHtml(int i) {
        StringBuilder sb = new StringBuilder();
        // The page calls back through the Android JavaScript interface. Picking a row greys it by
        // its 'row_' + choice id and then asks for the next word.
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
            // 65 is 'A', so options are labelled "A. " to "D. ". Locale.US keeps the label format
            // fixed.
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
        // speakword() runs once the table is parsed, reading the word from the hidden rightword
        // input.
        sb.append("</table><script>speakword()</script>");

        loadHtml(sb.toString());

        // The next step is scheduled 2000 ms ahead with the current index.
        scheduleDelayedStart(2000, currentIndex);

        return sb.toString();
    }

    private String buildExamHtml(int i) {
        StringBuilder sb = new StringBuilder();


        // Translation-style reviews speak through the other-language function, and all other types
        // use the default speech.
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
        sb.append(String.format(Locale.getDefault(), "No. %d of %d", session.currentQuestion + 1, session.reviewCount));
        sb.append("</td></tr>");

        for (int i2 = 0; i2 < 4; i2++) {
            Choice choice = session.questions[i].choices[i2];
            String str = choice.text;
            int i3 = choice.id;
            String format = String.format(Locale.US, "%c. ", i2 + 65);
            String str2;
            String mark;

            // Wrong pick is grey with a cross, the right answer green with a check mark
            if (session.questions[i].chosen == i3) {
                str2 = "background:#D3D3D3";
                mark = "&#x274C; ";
            } else if (session.questions[i].answer == i3) {
                str2 = "background:#90ee90";
                mark = "&#x2714; ";
            } else {
                str2 = "";
                mark = " ";
            }
            // For the colour quiz, the choice text is used as a CSS colour and shown as a swatch
            // instead of words.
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

        // Before the last reviewed question a "next" button is shown. On the last one, a restart
        // button for the current exam type is shown instead.
        if (session.currentQuestion < session.reviewCount - 1) {
            sb.append("<tr><td align='center'><input type='button' style='font-size: 30px;' value=\"");
            sb.append(getResources().getString(2131886323));
            sb.append("\" onclick='load_next_review()'></td></tr>");
        } else {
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

    private int readIntFromFile(String str) {
        int i = 0;
        try {
            InputStream inputStream = openFileInput(str);
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                while (true) {
                    // Lines are joined with no separator, so "1" and "2" on two lines parse as 12.
                    // Only IOException, including a missing file, yields 0. Text that is not an
                    // int throws NumberFormatException.
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    stringBuilder.append(readLine);
                }
                inputStream.close();
                i = Integer.parseInt(stringBuilder.toString());
            }
        } catch (IOException unused) {
        }
        return i;
    }

    private String buildAboutHtml() {
        PackageManager packageManager = getPackageManager();
        String str2 = "";
        try {
            // API 33 added the PackageInfoFlags overload, while older versions take int flags. A
            // missing package leaves the version empty.
            str2 = (Build.VERSION.SDK_INT >= 33
                    ? packageManager.getPackageInfo(getPackageName(), PackageManager.PackageInfoFlags.of(0L))
                    : packageManager.getPackageInfo(getPackageName(), 0)).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        String str3 = "http://sampledict.example/dictionary.php?lang=" + getResources().getString(2131886203);
        getResources().getString(2131886203);
        return "<script>function go_to_website(url) { Android.js_go_to_website(url); }</script><script>function share_app() { Android.js_share_app(); }</script><script>function other_app() { Android.js_other_app(); }</script><script>function how_to_use() { Android.js_how_to_use(); }</script><table width='100%' cellpadding='10'><tr><td align='left' style='font-size: 20px;'><b>" + getResources().getString(2131886110) + "</b></td></tr><tr><td align='left'>" + getResources().getString(2131886398) + ": " + str2 + "</td></tr><tr><td align='left'><a href='' onclick=\"how_to_use()\">" + getResources().getString(2131886190) + "</a></td></tr><tr><td align='left'><a href='' onclick=\"share_app()\">" + getResources().getString(2131886379) + "</a></td></tr><tr><td align='left'><a href='' onclick=\"other_app()\">" + getResources().getString(2131886254) + "</a></td></tr><tr><td align='left'>" + getResources().getString(2131886408) + ": <a href='' onclick=\"go_to_website('" + str3 + "')\">sampledict.example</a></td></tr><tr><td align='left'>Facebook: <a href='' onclick=\"go_to_website('" + "https://facebook.com/sampledict" + "')\">facebook.com/sampledict</a></td></tr><tr><td align='left'>Youtube: <a href='' onclick=\"go_to_website('" + "https://" + "youtube.com/@sampledict" + "')\">" + "youtube.com/@sampledict" + "</a></td></tr></table>";
    }
}
