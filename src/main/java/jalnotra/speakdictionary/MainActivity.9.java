package jalnotra.speakdictionary;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.JavascriptInterface;
import androidx.appcompat.app.AppCompatActivity;
import app.dictionary.LocalePreferences;

public class MainActivity extends AppCompatActivity implements
        View.OnClickListener,
        BillingManager.PurchaseListener{


    TextToSpeech tts;


    // Bridge exposed to the page's JavaScript
    public class JsBridge{


        Context context;



        //Text to speech
        JsBridge(Context c){
            context  = c;

            // Assigns the activity's tts field, not a field of the bridge. Building a second
            // JsBridge replaces the engine every speak2 call uses.
            tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {


                // Initialisation status is ignored, so nothing here records whether the engine is
                // ready before the first speak.
                @Override

                public void onInit(int status) {

                }

            });

        }

        @JavascriptInterface
        public void jsAddNewList(){



            reloadQuiz(MainActivity.this);


        }
        @JavascriptInterface
        public void jsEditList(int listID){

            MainActivity.showRenameDialogFor(MainActivity.this,listID);


        }
        @JavascriptInterface
        public void jsGoBack(){



            reloadWordList();


        }
        @JavascriptInterface
        public void jsGoBackViewBookmarks(){


            refreshListening(MainActivity.this);


        }
        @JavascriptInterface
        public void jsviewBookmarkFolder(){


            refreshQuiz(MainActivity.this);


        }
        @JavascriptInterface
        public void jsDeleteList(int listID){



            MainActivity.showDeleteDialogFor(MainActivity.this,listID);


        }
        @JavascriptInterface
        public void jsViewList(int listID){



            viewList(MainActivity.this, listID);


        }
        @JavascriptInterface
        public void jsViewSpecialWords(String searchTerm, int operator){


            showWordPage(searchTerm, operator);

        }
        @JavascriptInterface
        public void jsViewSavedWords(final int first, final int second){


            showSavedWordsPage(first, second);

        }



        @JavascriptInterface
        public void jsChooseWord(int userChoice){

            // Runs directly on the bridge thread. Needs session set and questions[currentIndex]
            // filled, and currentIndex must stay inside the 50-slot array.
            session.questions[currentIndex].chosen = userChoice;


        }
        @JavascriptInterface
        public void jsSpeak(final String message){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    // Speech happens only when applyLanguageFor returns exactly 1. Any other value
                    // skips it without notice.
                    if (applyLanguageFor("en") == 1) {

                        speak2(message);

                    }

                }
            });

        }
        @JavascriptInterface
        public void jsSpeakOther(final String message, final String langCode){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The language comes from the page for each call. Speech is skipped unless
                    // applyLanguageFor accepts it with 1.
                    if (applyLanguageFor(langCode) == 1) {

                        speak2(message);

                    }

                }
            });

        }
        @JavascriptInterface
        public void jsSaveWord(int langCode){

            saveWord(langCode);


        }
        @JavascriptInterface
        public void jsUnSaveWord(final int offset, final int startRow){

            markWordDone(offset, startRow);



        }
        @JavascriptInterface
        public void jsSearch(String text){


            searchWord(text);


        }
        @JavascriptInterface
        public void jsShowless(final int varA, final int varB, final int varC){

            updateWordAndSpeak(varA,varB,varC);


        }
        @JavascriptInterface
        public void jsShowmore(final int varA, final int varB, final int varC){

            updateWordStatus(varA,varB,varC);


        }
        @JavascriptInterface
        public void jsBasicWords(){


            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The alert appears only when usesBanner() returns false. Page content loads
                    // only when it returns true.
                    boolean premium = usesBanner();
                    if (!premium) {
                        showAlert(getString(R.string.only_premium));
                    } else {


                        String text = getWordText(MainActivity.this, 1);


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
                    // Same gate as jsBasicWords, but the page text comes from getWordExtra instead
                    // of getWordText.
                    boolean premium = usesBanner();
                    if (!premium) {
                        showAlert(getString(R.string.only_premium));
                    } else {


                        String text = getWordExtra(MainActivity.this, 1);


                        loadHtml(text);
                    }

                }
            });




        }
        @JavascriptInterface
        public void jsShowBilingualList(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    showCategoryPage();

                }
            });


        }

        @JavascriptInterface
        public void jsChangeDisplay(){


            showSettings();


        }
        @JavascriptInterface
        public void jsShowFuncList(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    showHomePage();


                }
            });


        }

        @JavascriptInterface
        public void jsExecuteFunction(final int addressing){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    onMenuActionFor(MainActivity.this, addressing);


                }
            });



        }
        @JavascriptInterface
        public void jsListeningExam(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    searchWord2("listening_quiz");


                }
            });


        }
        @JavascriptInterface
        public void js_color_quiz(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    searchWord2("color_quiz");


                }
            });


        }

        @JavascriptInterface
        public void js_show_word_list_in_other_lang(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    onMenuActionFor(MainActivity.this, R.id.action_choose_language);


                }
            });


        }
        @JavascriptInterface
        public void js_show_dict_cat(final String selection, final String tier){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Both statics are assigned before showWordListInLang is called, which is the
                    // only step after them.
                    dictCategory = selection;
                    dictSubCategory = tier;

                    showWordListInLang();


                }
            });


        }
        @JavascriptInterface
        public void js_go_to_manage_subs(){


            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    String pack = "speakingdictionary.premonth";
                    // The sku and package are appended unencoded, so both must stay URL-safe.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + pack + "&package=jalnotra.speakdictionary"));
                    MainActivity.this.startActivity(browserIntent);



                }
            });


        }

        @JavascriptInterface
        public void js_go_to_website(final String url){


            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The URL comes from the page and is handed to Uri.parse as it is.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    MainActivity.this.startActivity(browserIntent);

                }
            });


        }

        @JavascriptInterface
        public void js_share_app(){



            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    shareApp();


                }
            });




        }
        @JavascriptInterface
        public void js_load_next_num_english_other_quiz(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The index is advanced before the bound check, so the check applies to the
                    // new index. With questionCount 10, index 9 becomes 10 and the header text
                    // loads instead of an eleventh question.
                    currentIndex++;
                    if (currentIndex < session.questionCount) {

                        String text = getChoiceText(MainActivity.this, currentIndex, 1);

                        loadHtml(text);

                    } else {



                        String text = getHeaderText(MainActivity.this);

                        loadHtml(text);
                    }

                }
            });



        }
        @JavascriptInterface
        public void js_load_next_num_other_english_quiz(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Same increment-then-check order as the other load_next handlers. Reaching
                    // questionCount ends the run with the header text.
                    currentIndex++;
                    if (currentIndex < session.questionCount) {

                        String text = getAnswerLabel(MainActivity.this, currentIndex, 1);

                        loadHtml(text);

                    } else {



                        String text = getHeaderText(MainActivity.this);

                        loadHtml(text);
                    }

                }
            });




        }
        @JavascriptInterface
        public void js_load_next_number_quiz(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Increment happens first. Once the index equals questionCount, the header
                    // page replaces the next prompt.
                    currentIndex++;
                    if (currentIndex < session.questionCount) {

                        String text = getPromptText(MainActivity.this, currentIndex, 1);

                        loadHtml(text);

                    } else {

                        String text = getHeaderText(MainActivity.this);

                        loadHtml(text);
                    }

                }
            });




        }
        @JavascriptInterface
        public void js_load_next_color_quiz(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Increment happens first. The last valid index is questionCount - 1, and
                    // anything past it shows the header text.
                    currentIndex++;
                    if (currentIndex < session.questionCount) {

                        String text = getTextFor(MainActivity.this, currentIndex, 1);

                        loadHtml(text);

                    } else {

                        String text = getHeaderText(MainActivity.this);

                        loadHtml(text);
                    }

                }
            });


        }
        @JavascriptInterface
        public void js_load_next_quiz(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Increment happens first. When the incremented index reaches questionCount,
                    // the header text loads.
                    currentIndex++;
                    if (currentIndex < session.questionCount) {

                        String text = getKeyText(MainActivity.this, currentIndex, 1);

                        loadHtml(text);
                    } else {

                        String text = getHeaderText(MainActivity.this);

                        loadHtml(text);
                    }

                }
            });



        }

        @JavascriptInterface
        public void js_other_english_quiz_number(final int first, final int second){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Both numbers are stored in statics before searchWord2 runs for this quiz
                    // key.
                    dailyCount = first;
                    quizNumberB = second;
                    searchWord2("other_english_quiz_number");


                }
            });


        }
        @JavascriptInterface
        public void js_english_other_quiz_number(final int first, final int second){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Same statics as js_other_english_quiz_number, set first and then used for
                    // the english_other quiz key.
                    dailyCount = first;
                    quizNumberB = second;
                    searchWord2("english_other_quiz_number");


                }
            });


        }
        @JavascriptInterface
        public void js_load_next_easy_exam_listening_word(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Increment happens first. Reaching questionCount switches to the header text.
                    currentIndex++;
                    if (currentIndex < session.questionCount) {

                        String text = getWordPart(MainActivity.this, currentIndex, 1);

                        loadHtml(text);

                    } else {

                        String text = getHeaderText(MainActivity.this);

                        loadHtml(text);
                    }

                }
            });

        }
        @JavascriptInterface
        public void js_load_next_medium_exam_listening_word(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Increment happens first. Reaching questionCount switches to the header text.
                    currentIndex++;
                    if (currentIndex < session.questionCount) {

                        String text = getStatusText(MainActivity.this, currentIndex);

                        loadHtml(text);

                    } else {



                        String text = getHeaderText(MainActivity.this);

                        loadHtml(text);
                    }

                }
            });




        }

        @JavascriptInterface
        public void js_load_next_hard_exam_listening_word(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Increment happens first. Below questionCount the next question comes from
                    // getHardExamText; otherwise the header text loads.
                    currentIndex++;
                    if (currentIndex < session.questionCount) {

                        getHardExamText(MainActivity.this, currentIndex);

                    } else {



                        String text = getHeaderText(MainActivity.this);

                        loadHtml(text);
                    }

                }
            });




        }
        @JavascriptInterface
        public void js_start_hard_exam(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Resets the start time on every call, whatever the current index is.
                    session.startTime = getNowMillis(MainActivity.this);
                    getHardExamText(MainActivity.this, currentIndex);

                }
            });




        }
        @JavascriptInterface
        public void js_start_medium_exam(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The start time is set only at index 0. Reopening the medium exam partway
                    // through keeps the original start.
                    if(currentIndex == 0){


                        session.startTime = getNowMillis(MainActivity.this);

                    }
                    String text = getStatusText(MainActivity.this, currentIndex);

                    loadHtml(text);

                }
            });




        }
        @JavascriptInterface
        public void js_load_next_fillin_exam_listening_word(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    currentIndex++;
                    // Increment happens first. Reaching questionCount switches to the header text.
                    if (currentIndex < session.questionCount) {

                        String text = getHiddenWord(MainActivity.this, currentIndex, 1);

                        loadHtml(text);

                    } else {

                        String text = getHeaderText(MainActivity.this);

                        loadHtml(text);
                    }

                }
            });



        }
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

        @JavascriptInterface
        public void js_start_new_quiz_option(final String quizOption){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {



                    searchWord2(quizOption);



                }
            });


        }

        @JavascriptInterface
        public void js_quiz_option(final String quizOption){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {



                    searchWord2(quizOption);



                }
            });


        }
        @JavascriptInterface
        public void js_other_app(){



            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    String url = "http://appmaker.example/more_apps.php";
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    MainActivity.this.startActivity(browserIntent);


                }
            });


        }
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
        @JavascriptInterface
        public void js_review_listening_exam(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Review always opens at choiceIds[0]. js_load_next_review moves on from there
                    // using session.currentQuestion.
                    getWordText2(MainActivity.this, session.choiceIds[0]);


                }
            });


        }

        @JavascriptInterface
        public void js_load_next_review(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Increment happens first, so entry 0 is never repeated. The run covers
                    // choiceIds[0] up to choiceIds[correctCount2 - 1], and later calls past that
                    // do nothing.
                    session.currentQuestion++;

                    if(session.currentQuestion < session.correctCount2){
                        getWordText2(MainActivity.this, session.choiceIds[session.currentQuestion]);

                    }


                }
            });


        }

        @JavascriptInterface
        public void jsPurchaseRemoveAd(){



            doNothing();




        }
        @JavascriptInterface
        public void jsMoreApp(){


            String url = "https://play.google.com/store/apps/dev?id=0000000000000000000";
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            MainActivity.this.startActivity(browserIntent);





        }
        @JavascriptInterface
        public void js_load_next_english_other_quiz(){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The index is advanced with no questionCount check here. busy chooses 0 as
                    // the last argument, otherwise 1.
                    currentIndex++;
                    Boolean b = busy;
                    int quizNumber = 1;
                    if(b){

                        quizNumber = 0;

                    }


                    String text = getChoiceText(MainActivity.this, currentIndex, quizNumber);

                    loadHtml(text);

                }
            });




        }
        @JavascriptInterface
        public void jsGotoVideo(){

            String url = "http://appmaker.example/speakdict_video.php";
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            try {
                startActivity(browserIntent);
                return;
            } catch (ActivityNotFoundException e) {
            }

            startActivity(browserIntent);





        }
        @JavascriptInterface
        public void jsGotoFacebook(){

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://facebook.com/example.page"));

            try {
                startActivity(browserIntent);
                return;
            } catch (ActivityNotFoundException e) {
            }

            startActivity(browserIntent);






        }
        @JavascriptInterface
        public void js_speak_other_lang(final String message){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Reads the static otherLanguage at run time, so it uses whatever value was
                    // assigned last, and it starts as "".
                    String langCode = otherLanguage;
                    if (applyLanguageFor(langCode) == 1) {

                        speak2(message);

                    }

                }
            });




        }
        @JavascriptInterface
        public void js_speak_all_numbers(final String langCode){

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The counter and flag are reset before the language check, so they are reset
                    // even when the language is unavailable and nothing starts.
                    delayCounter = 0;
                    delayPending = true;

                    if(isLanguageAvailableByName(langCode)){
                        delayedStart2(langCode);
                    }



                }
            });




        }
        @JavascriptInterface
        public void js_submit_quiz(){


            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The index is advanced before the reload, so the reloaded page sees the next
                    // position.
                    currentIndex++;
                    reloadCurrentPage();

                }
            });


        }
        @JavascriptInterface
        public void js_submit_listening_exam(){


            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Same order as js_submit_quiz: advance the index first, then reload.
                    currentIndex++;
                    reloadCurrentPage();

                }
            });


        }




        @JavascriptInterface
        public void js_how_to_use(){



            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    // helpPageHtml starts as "" in the static initialiser, so loading it before it
                    // is assigned gives an empty page.
                    String text = helpPageHtml;
                    loadHtml(text);


                }
            });


        }


        @JavascriptInterface
        public void js_execute_word_list_option(final int tier, final int selection){


            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The arguments are passed in the order tier, selection, which is the reverse
                    // of js_show_dict_cat's (selection, tier).
                    openBilingualList(tier, selection);


                }
            });


        }
        @JavascriptInterface
        public void js_execute_show_group(final int index){


            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    openWordGroup(index);


                }
            });


        }



        @JavascriptInterface
        public void jsShowLeaningNumber(final int score){


            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    // The score is stored in a static before searchWord2("learn_number") is
                    // called.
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
        private void speak2(String text) {
            if (text != null && text.length() > 0) {
                // 40 is the character code of '(', so "apple (fruit)" is spoken as "apple ", with
                // the trailing space kept.
                int bracketIndex = text.indexOf(40);
                if (bracketIndex != -1) {
                    text = text.substring(0, bracketIndex);
                }
            }

            // Queue mode 0 is TextToSpeech.QUEUE_FLUSH, so each call drops whatever is still
            // queued or being spoken.
            tts.speak(text, 0, null, null);

        }

    }

    /**
     * Static, so one instance is shared by every MainActivity for the life of the process.
     */
    public static LocalePreferences billingClient;

    private static String adUnitId;
    private static boolean adLoaded = false;
    static long lastInterstitialTime;
    static boolean adShowing;
    static long lastAdShownTime;
    static long lastAdLoadTime;

    /**
     * These statics outlive any single activity instance. Quiz position, language and category
     * survive the activity being recreated and are shared by all instances.
     */
    static String helpPageHtml;
    static String otherLanguage;
    static boolean busy;
    /**
     * Shared quiz position. The load_next handlers increment it, and it is read as an index into
     * session.questions.
     */
    static int currentIndex;
    static int delayCounter;
    static boolean delayPending;
    static int categoryId;
    static String dictCategory;
    static String dictSubCategory;
    static String commonWordsLabel;
    /**
     * Starts as "" so that reads before the first assignment get an empty string instead of null.
     */
    static String currentTitle = "";
    static int dailyCount;
    static int quizNumberB;
    static int displayMode;
    static int pageNumber;
    static int languageIndex;
    static int lastScore;


    static {
        MainActivity.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        lastAdLoadTime = 0;
        lastInterstitialTime = 0;
        lastAdShownTime = 0;
        MainActivity.adShowing = false;
        MainActivity.helpPageHtml = "";
        MainActivity.otherLanguage = "";
        MainActivity.busy = false;

        // The static initialiser runs once per process, not once per activity, so these values are
        // not restored when the activity is recreated.
        MainActivity.currentIndex = 0;

        MainActivity.delayCounter = 0;
        MainActivity.delayPending = false;
        MainActivity.dictCategory = "";
        MainActivity.dictSubCategory = "";
        MainActivity.commonWordsLabel = "";

    }


    Exam session;

    /**
     * Fields have no initial values, so text is null and id is 0 until assigned.
     */
    class Choice {
        public String text;
        public int id;
    }

    class Question {


        String word = "";
        String meaning = "";
        /**
         * Four slots, each null until a Choice is stored in it.
         */
        Choice[] choices = new Choice[4];
        /**
         * Defaults to 0. chosen has no initialiser, so it also starts at 0.
         */
        int answer = 0;
        int chosen;
    }


    /**
     * All per-exam arrays have a fixed length of 50. questionCount must never exceed 50, and
     * correctCount2 bounds the review walk over choiceIds.
     */
    class Exam {
        String title;
        /**
         * Slots are null until filled. Indexing uses currentIndex, so any value from 0 to 49 must
         * point at a filled question.
         */
        Question[] questions = new Question[50];
        int[] choiceIds = new int[50];
        int questionCount = 0;
        long startTime;
        long endTime;
        float score = 0;
        long elapsed = 0;
        int correctCount = 0;
        int correctCount2 = 0;
        /**
         * Cursor used by the review handlers. It is separate from the static currentIndex that the
         * question handlers use.
         */
        int currentQuestion = 0;
    }

}
