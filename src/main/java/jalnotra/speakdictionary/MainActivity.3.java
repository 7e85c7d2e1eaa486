package jalnotra.speakdictionary;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Hosts the word quizzes and listening exams, rendering each page as HTML whose buttons call back
 * into the Android JavaScript interface. It also holds the interstitial ad state.
 */
public class MainActivity extends AppCompatActivity implements  View.OnClickListener, BillingManager.PurchaseListener {

    /**
     * These fields are static, so they are shared by every instance and outlive a recreated
     * activity in the same process.
     */
    static long lastAdShownTime;
    /**
     * Position shown as "Question n of m". Both quiz builders reset it to 0.
     */
    static int currentIndex;

    static String speechRate = "1.00";

     static WordDatabase database;

    static int examMode;
    static int quizMode;

    static boolean ad_disabled;
    static boolean adShowing;
    private static boolean adLoaded;
    static InterstitialAd interstitialAd;
    static long adLoadTime;

    private static boolean can_speak;

    private BillingManager billingManager;

    /**
     * The id is the value passed to jsChooseWord and compared with Question.answer. It also forms
     * the HTML row id, so it must be unique within one question.
     */
    class Choice {
        public String text;
        public int id;
    };
    class Question {
        String word="";
        String meaning = "";
        Choice[] choices = new Choice[4];
        /**
         * Holds the id of the correct choice, not its position among the four.
         */
        int answer = 0;
        int chosen;
    };
    class Exam {

        int examType;
        String title;
        long  startTime;
        long endTime;

        /**
         * Fixed at 50 slots. Builders must never produce more questions than this, and they
         * currently stop at 10.
         */
        Question[] questions = new Question[50];
        int[] choiceIds = new int[50];
        int questionCount = 0 ;
        float score = (float)0;
        long elapsed=0;
        int correctCount=0;
        int currentQuestion=0;
    };
    Exam session;
    final Context context = this;

    // Returns the whole content of a private app file, or the default value when it cannot be read.
    private String readTextFile(String fileName, String defaultValue) {
        try {
            // A missing file throws FileNotFoundException, an IOException, so the default value is
            // returned.
            InputStream stream = openFileInput(fileName);
            if (stream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line breaks, so the lines of a multi-line file are joined
                    // with nothing between them.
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
        // Negative numbers also land here and come out as an empty string, because numberWord has
        // no case for them.
        if (n <= 20) {
            return numberWord(n);
        }
        if (n < 100) {
            int ones = n % 10;
            // For example, 45 gives ones 5 and tens 40, which becomes "forty-five".
            int tens = n - ones;
            if (ones > 0) {
                return numberWord(tens) + "-" + numberWord(ones);
            }
            return numberWord(tens);
        }
        if (n < 1000) {
            int rest = n % 100;
            // Here hundreds is always 1..9, so the single-word lookup is enough.
            int hundreds = (n - rest) / 100;
            if (rest > 0) {
                return numberWord(hundreds) + " hundred " + numberToWords(rest);
            }
            return numberWord(hundreds) + " hundred";
        }
        // For 1234, rest is 234 and thousands is 1, giving "one thousand" + " thousand " + "two
        // hundred thirty-four".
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
        // Below 2000000000 the billions digit can only be 1, so numberWord covers it. From
        // 2000000000 up, the result is "".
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

    private String buildFillinExamHtml( int wordIndex, int speak) {
        StringBuilder b = new StringBuilder();
        // chooseword keeps the previous selection in the hidden 'sel' field so it can clear that
        // row's highlight before highlighting the new one.
        b.append("<script>function speakword() { Android.jsSpeak(document.getElementById('rightword').value); }  function chooseword(id) { Android.jsChooseWord(id); var selid = document.getElementById('sel').value;  if ( selid != null && selid != '') document.getElementById('row_' + selid).style.backgroundColor = '';   document.getElementById('sel').value=  id;  document.getElementById('row_' + id).style.backgroundColor = '#D3D3D3'; }  function load_next_fillin_exam_listening_word() {Android.js_load_next_fillin_exam_listening_word(); }  function submit_listening_exam() {Android.js_submit_listening_exam(); }</script>");

        b.append("<table width='100%' cellpadding='10'>");
        b.append("<tr><td align='left'>");
        b.append(getResources().getString(R.string.listen));
        b.append("</td></tr>");

        b.append("<tr><td align='center' style=\"font-size: 40px;\">");
        b.append(session.questions[wordIndex].meaning);
        b.append("</td></tr>");
        // The hidden 'rightword' field carries the word that speakword() sends to jsSpeak.
        b.append("<tr><td align='center'><input type='hidden' id=\"sel\" ><input type=\"hidden\" id=\"rightword\" value=\"");
        b.append(session.questions[wordIndex].word);
        b.append("\" >");
        b.append("<input type=\"button\" value=\"&#x1F50A;\"  style=\"font-size: 40px; margin-top: 5px\" onclick=\"speakword()\">");
        b.append("</td></tr>");


        b.append("<tr><td align='left'>");
        // Numbering follows currentIndex, while the content comes from wordIndex.
        b.append(String.format(Locale.getDefault(), "%s %d of %d", getResources().getString(R.string.question), currentIndex+1 , session.questionCount ));
        b.append("</td></tr>");
        for(int i= 0 ; i < 4; i++ ) {

            String choiceText =  session.questions[wordIndex].choices[i].text;
            int id =  session.questions[wordIndex].choices[i].id;
            // 65 + i gives the labels 'A'..'D'. Locale.US keeps these letters ASCII.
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

        // The last question shows Submit instead of Next.
        if ( currentIndex < session.questionCount - 1)
            b.append("<tr><td align='center'><input type=\"button\" value=\"" + getResources().getString(R.string.next) + "\" style=\"font-size: 30px;\" onclick='load_next_fillin_exam_listening_word()'></td></tr>");
        else
            b.append("<tr><td align='center'><input type=\"button\" value=\"" + getResources().getString(R.string.submit) + "\" style=\"font-size: 30px;\" onclick='submit_listening_exam()'></td></tr>");
        b.append("</table>");

        // When speak is 1, the word is spoken as soon as the page loads.
        if ( speak == 1) {
            b.append("<script>speakword()</script>");
        }

        return b.toString();

    }


    /**
     * Same layout as the fill-in page but without the meaning line, so the user has only the
     * spoken word to go on. Next calls the easy-exam loader.
     */
    private String buildListeningExamHtml( int wordIndex, int speak) {
        StringBuilder b = new StringBuilder();
        b.append("<script>function speakword() { Android.jsSpeak(document.getElementById('rightword').value); }  function chooseword(id) { Android.jsChooseWord(id); var selid = document.getElementById('sel').value;  if ( selid != null && selid != '') document.getElementById('row_' + selid).style.backgroundColor = '';   document.getElementById('sel').value=  id;  document.getElementById('row_' + id).style.backgroundColor = '#D3D3D3'; }  function load_next_listening_word() {Android.js_load_next_easy_exam_listening_word(); }  function submit_listening_exam() {Android.js_submit_listening_exam(); }</script>");

        b.append("<table width='100%' cellpadding='10'>");
        b.append("<tr><td align='left'>");
        b.append(getResources().getString(R.string.listen));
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



    private String buildColorQuizPage( int wordIndex, int speak) {

        StringBuilder b = new StringBuilder();

        try {

            // This page speaks through js_speak_other_lang rather than jsSpeak.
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
                // Each choice text is used as a CSS background colour and shown as a swatch
                // instead of as text.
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
            // Speech is skipped while an interstitial ad is on screen.
            if ( speak == 1 && !adShowing ) {

                b.append("<script>speakword()</script>");
            }
        } catch (Exception e) {

        }

      return b.toString();
    }

    // Groups 40 random words into questions of four choices each; one choice per group is the answer.
    private Exam buildPracticeQuiz() {

        Exam exam = new Exam();
        currentIndex = 0;

        // examMode 0 draws from "basic" and 1 from "com3000". Mode 2 replaces the query below to
        // use saved words.
        String tableName = (examMode==0? "basic" :  (examMode==1? "com3000" : ""));
        String query = String.format(Locale.US,
                "SELECT word_id, word FROM ee_word WHERE %s = 1 AND word_id <> 152103 ORDER BY random() DESC LIMIT 0, 40",  tableName);
        if ( examMode == 2) {
            String countQuery = "SELECT count(*) AS total FROM ee_word WHERE saved > 0 ";
            String column = "total";
            database.queryString(countQuery, column);
            int savedCount = database.queryInt(countQuery, column);
            // Rounds the saved-word count down to a multiple of four so every question gets four
            // choices. For example, 14 saved words give 12 words and 3 questions. At 40 or more
            // saved words, the limit stays at 40.
            int equalTotal = savedCount < 40? savedCount /4*4 :  40 ;
             query = String.format(Locale.US, "SELECT word_id, word FROM ee_word WHERE saved > 0 ORDER BY random() DESC LIMIT 0, %d", equalTotal );
        }
        List<WordDatabase.WordItem> wordItems = database.queryWordItems(query);

        final int MAX_CHOICE = 4;
        int MAX_SPIN = MAX_CHOICE;
        int mod = 0;
        // Chooses which of the four positions in the current group holds the answer.
        int correctIndex = randomInt(MAX_SPIN);
        int quiz_index=  0;
        Question question = new Question();
        for( int i = 0 ; i < wordItems.size(); i++) {
            WordDatabase.WordItem wordItem  =  wordItems.get(i);

            // Every fourth word starts a new question with a freshly drawn answer position.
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



            // The word in the chosen position becomes the prompt, and its id becomes the answer.
            if (mod == correctIndex) {
                question.word = choice.text;
                question.answer = choice.id ;
            }
            exam.questions[quiz_index] = question;
        }
        // Integer division drops any incomplete last group from the count. For example, 40 words
        // make 10 questions.
        exam.questionCount = wordItems.size() / MAX_CHOICE;
        return exam;
    }

    // Builds up to ten fill-in questions; choice ids are the word id plus 1000000 plus the choice position.
    private Exam buildRandomQuiz(int length ) {

        Exam exam = new Exam();
        currentIndex = 0;

        String tableName = (quizMode == 0? "basic" :  (quizMode == 1? "com3000" : ""));
        // Only words longer than length are used, and at most 10 of them.
        String query = String.format(Locale.US,
                "SELECT word_id, word FROM ee_word WHERE %s = 1 AND word_id <> 152103 AND length(word) > %d ORDER BY random() DESC LIMIT 0, 10",  tableName, length);
        if ( quizMode == 2) {

            query = String.format(Locale.US,
                    "SELECT word_id, word FROM ee_word WHERE saved > 0 AND length(word) > %d ORDER BY random() DESC LIMIT 0, 10", length);
        }
        List<WordDatabase.WordItem> wordItems = database.queryWordItems(query);

        for( int i = 0 ; i < wordItems.size(); i++) {
            WordDatabase.WordItem wordItem  =  wordItems.get(i);
            // The puzzle list is read as: index 0 is the meaning, index 1 is the correct position
            // as a decimal string, and indexes 2..5 are the four choices.
            List<String> puzzle  = makeFillinPuzzle(wordItem.word, length);
            Question question = new Question();
            for(int x=0; x < 4; x++){
                Choice choice = new Choice();
                choice.text = puzzle.get(x + 2);
                // Adding the position keeps the ids of the four choices distinct even though they
                // come from the same word.
                choice.id  = wordItem.wordId + 1000000 + x;
                question.choices[x] = choice;
                int correctIndex = Integer.parseInt( puzzle.get(1));
                if ( x == correctIndex) {
                    question.word = wordItem.word;
                    question.meaning = puzzle.get(0);
                    question.answer = wordItem.wordId + 1000000 + x;
                }
            }

            exam.questions[i] = question;
        }
        exam.questionCount = wordItems.size() ;
        return exam;
    }



    /**
     * Date.getTime() gives milliseconds since the epoch.
     */
    private long currentTimeMillis() {

        Date date= new Date();
        long time = date.getTime();
        return time;
    }

    private String formatNumber(int n) {
        // Locale.ENGLISH groups digits with commas. For example, 1234567 becomes "1,234,567".
        String formattedStr = String.format(Locale.ENGLISH, "%,d",
                n);
        return formattedStr;
    }

    /**
     * Returns 1 only if the shown callback has already cleared interstitialAd by the time show()
     * returns. In every other case, including when no ad is loaded or ads are disabled, it returns
     * 0.
     */
    private int tryShowInterstitialAd() {

        int oop = 0;
        if ( !adLoaded || ad_disabled) {
            adShowing = false;
            return oop;
        }


        if (interstitialAd != null) {

            // The callback is installed before show() so that every outcome resets adShowing.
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
                    // A failed ad is dropped so it is not tried again.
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
            interstitialAd.show(this);
            // A null reference here means onAdShowedFullScreenContent already ran during show().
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
        Dialog dialog = new Dialog(this);
        dialog.setContentView(2131492895);
        dialog.setTitle(getString(2131886113));
        // Lists with list_id 1 or lower are left out because position 0, "default", stands for
        // list 1.
        List savedLists = database.querySavedLists("SELECT list_id, name FROM saved_list WHERE list_id > 1 ORDER BY name");
        String[] names = new String[savedLists.size() + 1];
        names[0] = "default";
        for (int i = 0; i < savedLists.size(); i++) {
            names[i + 1] = ((WordDatabase.SavedList) savedLists.get(i)).name;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = (Spinner) dialog.findViewById(2131296483);
        spinner.setAdapter(adapter);
        // The dialog opens with "default" selected.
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
                if (position > 0) {
                    // Spinner position p maps to savedLists[p - 1] because "default" takes
                    // position 0.
                    WordDatabase.SavedList savedList = (WordDatabase.SavedList) savedLists.get(position - 1);
                    database.setWordList(wordId, savedList.listId);
                } else {
                    database.setWordList(wordId, 1);
                }
                dialog.dismiss();
                // After saving, the word's view is shown again so it reflects the new list.
                showWordFor(MainActivity.this, wordId);
            }
        });
        // The dialog is not cancelable, so only its two buttons can close it.
        dialog.setCancelable(false);
        dialog.show();
    }

    static boolean canSpeak() {
        return can_speak;
    }

    static void setCanSpeak(boolean canSpeak) {
        can_speak = canSpeak;
    }

    /**
     * These static helpers forward to private instance methods of the given activity.
     */
    static String getChoiceText(MainActivity a, int index) {
        return a.buildSpeakListeningHtml(index);
    }
    static String getWordText2(MainActivity a, int index) {
        return a.buildExamHtml(index);
    }

    static String getHeaderText(MainActivity a) {
        return a.buildResultHtml();
    }
    static void showWordAt(MainActivity a, int index) {
        a.showPage(index);
    }

    static void showSaveDialog(MainActivity a, int index) {
        a.showSaveToListDialog(index);
    }

    static int tryShowAd(MainActivity a) {
        return a.tryShowInterstitialAd();
    }

    static void refreshNext(MainActivity a ) {
        a.showCurrentWord();

    }

    static void refreshListening(MainActivity a) {
        a.showStatus();

    }
    static void showMessageAt(MainActivity a, String s, int score) {
        a.writeIntFile(s, score);
    }

    static void showWordPair(MainActivity a , String s, String s1) {
        a.writeTextFile(s, s1);
    }

}
