package jalnotra.speakdictionary;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.AdView;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, BillingManager.BillingUpdatesListener {

    /**
     * These static fields belong to the class, so they are shared by every instance of this
     * activity in the process.
     */
    static int currentQuestion;
    static int examFinished;
    static int categoryId;
    static int categoryGroup;
    static int groupCount;
    static WordDatabase database;
    static long lastAdShownTime;
    static String sourceTextAreaString = "";
    static int answerTotal;
    static String displayGroup = "group";
    static String showMoreLabel = "with show more button";
    static AdView adView;
    static int arialFontSize;
    static int searchboxFontSize;
    static String examType2 = "";
    static boolean adShowing;

    private ImageButton speakButton;
    private BillingManager bmgr;
    Exam session;
    private FrameLayout adContainer;
    private boolean busy2 = false;
    private String currentView = "";
    private int currentPage = 0;
    private int currentGroup = 1;
    private final String logTag = MainActivity.class.getSimpleName();
    private boolean busy3 = false;


    /**
     * The id becomes part of a row's element id and is passed to jsChooseWord when that row is
     * tapped.
     */
    class Choice
    {
        public int id;
        public String text;
    }


    class Question
    {
        String word = "", meaning = "";
        /**
         * Scoring compares chosen with answer for equality.
         */
        int chosen;
        Choice choices[] = new Choice[4];
        int answer = 0;
    }


    class Exam
        {
            /**
             * Holds at most 50 questions, and choiceIds is sized to match.
             */
            Question questions[] = new Question[50];
            String title;
            // indexes of the wrongly answered questions
            int choiceIds[] = new int[50];
            int questionCount = 0, correctCount;
            float score = 0;
            long startTime, endTime, elapsed = 0;
            int wrongCount = 0, currentRound = 0;
        }


    // smallest power of ten above n, at most 10^9
    private int getDigitScale(int n)
    {
        // With 8 multiplications the result tops out at 10^9, so an n of 10^9 or more also returns
        // 10^9. Zero or negative n returns 10. For example, 999 gives 1000 and 1000 gives 10000.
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
     * Shows a dialog that adds a word to the saved list.
     */

    private void showAddWordDialog() {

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

                // An empty word shows an alert and keeps the dialog open. Whitespace is not
                // trimmed, so a blank-looking word is still saved.
                if (word.isEmpty()) {
                    showAlert(getString(R.string.empty_word));
                    return;
                }

                database.addSavedList(word);

                // Refreshes with the saved word before the dialog closes.
                refreshQuiz(MainActivity.this);

                add_word_dialog.dismiss();
            }
        });

        // Cannot be dismissed by back or an outside tap; only the two buttons close it.
        add_word_dialog.setCancelable(false);
        add_word_dialog.show();
    }


    private String buildSynonymsHtml(String synonyms)
    {
        // Entries are trimmed and empty ones skipped. For example, "big, large,," gives two links,
        // and an empty input gives only the label and the trailing break.
        String[] words = synonyms.split(",");
        StringBuilder sb = new StringBuilder();

        sb.append("<i><b>synonyms:</b></i> ");

        for (String word : words)
        {
            String trimmed = word.trim();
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


    private String buildCategoryTitle()
    {
        database.setCategoryGroup(categoryId, categoryGroup);

        // The category lookup must return at least one row; only the first one is used.
        Map<String, String> category = database.getCategory(categoryId).get(0);

        String language = getLanguageName();

        String title = String.format(Locale.US, "%s", category.get("english"));

        // Objects.equals treats a null language as not English, so the two-name form is used then.
        if ( !Objects.equals(language, "english") )
            title = String.format(Locale.US, "%s - %s", category.get("english"), category.get(language));

        // The group number is added only when the category has more than one group. For example, a
        // title becomes "Animals #2".
        if ( groupCount > 1 )
            return String.format(Locale.US, "%s #%d", title, categoryGroup);

        return title;
    }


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


    private String buildMediumExamQuestionHtml(int whichQuestion)
    {
        StringBuilder sb = new StringBuilder();

        // Choosing a row greys it and moves straight to the next word, with no separate next or
        // submit step. The closing speakword() call plays the word as soon as the page loads.
        sb.append("<script>function speakword() { Android.jsSpeak(document.getElementById('rightword').value); }  function chooseword(id) { Android.jsChooseWord(id);  document.getElementById('row_' + id).style.backgroundColor = '#D3D3D3';  Android.js_load_next_medium_exam_listening_word(); } </script>");

        sb.append("<table width='100%' cellpadding='10'>");

        // The word to speak is held in a hidden field, so speakword() can read it from the page.
        sb.append("<input type=\"hidden\" id=\"rightword\" value=\"");
        sb.append(session.questions[whichQuestion].word);
        sb.append("\" >");

        sb.append("<tr><td align='left'>");
        sb.append(getResources().getString(2131886209));
        sb.append("</td></tr>");

        sb.append("<tr><td align='left'>");
        // The counter comes from currentQuestion, not whichQuestion.
        sb.append(String.format(Locale.getDefault(),"%s %d of %d", getResources().getString(R.string.numquiz_question), currentQuestion+1, session.questionCount));
        sb.append("</td></tr>");

        // Every question must hold four non-null choices; letters A to D follow the array order.
        // Row ids are built from choice ids, so ids must differ within a question for the grey
        // highlight to hit one row.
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
     * Static accessors give code outside this class read access to private fields of a given
     * activity.
     */
    static ImageButton getSpeakButton(MainActivity activity) {
        return activity.speakButton;
    }


    static int getDisplayCount(MainActivity activity) {

        return activity.currentGroup;
    }

    static String getLastText(MainActivity activity) {
        return activity.currentView;
    }



    static int getSelectedCount(MainActivity activity) {
        return activity.currentPage;
    }


    static BillingManager getJsBridge(MainActivity activity) {
        return activity.bmgr;
    }


    static boolean getHasTimer(MainActivity activity) {
        return activity.busy3;
    }


    static FrameLayout getAdContainer(MainActivity activity) {
        return activity.adContainer;
    }


    static boolean isBusy(MainActivity activity) {
        return activity.busy2;
    }


    static String getTag(MainActivity activity) {
        return activity.logTag;
    }



    private String buildListeningQuizHtml(int whichQuestion, int formulae)
    {
        StringBuilder sb = new StringBuilder();

        sb.append("<script>function speakword() { Android.jsSpeak(document.getElementById('rightword').value); }</script>");

        // The hidden 'sel' field remembers the previous pick, so its highlight is cleared and only
        // one row stays grey at a time.
        sb.append("<script>function chooseword(id) { Android.jsChooseWord(id); var selid = document.getElementById('sel').value; if ( selid != null && selid != '') document.getElementById('row_' + selid).style.backgroundColor = '';   document.getElementById('sel').value=  id;  document.getElementById('row_' + id).style.backgroundColor = '#D3D3D3'; }</script>");

        sb.append("<script>function load_next_number_quiz() {Android.js_load_next_number_quiz(); }</script>");

        sb.append("<script>function submit_listening_exam() {Android.js_submit_listening_exam(); }</script>");

        sb.append("<table width='100%' cellpadding='10'>");

        sb.append("<tr><td align='left'>");
        sb.append(getResources().getString(R.string.listening_quiz_message));
        sb.append("</td></tr>");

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
        sb.append(String.format(Locale.getDefault(),"%s %d of %d", getResources().getString(R.string.numquiz_question), currentQuestion+1, session.questionCount));
        sb.append("</td></tr>");

        for ( int j=0; j < 4; j++)
        {
            String text = session.questions[whichQuestion].choices[j].text;

            int id = session.questions[whichQuestion].choices[j].id;

            String letter = String.format(Locale.US, "%c. ", (char)(j + 'A'));

            sb.append( "<tr id='row_" + id + "'" + " onclick=\"chooseword(" + id + ")\"><td style='border-bottom: 1px solid #ddd;'>" + letter + text + "</td></tr>");
        }


        // Every question but the last shows Next, and the last shows Submit.
        if ( currentQuestion < session.questionCount-1) {

            sb.append("<tr><td align='center'><input type=\"button\" value=\"" + getResources().getString(R.string.next_quiz) + "\" style=\"font-size: 30px;\" onclick='load_next_number_quiz()'></td></tr>");

        } else {

            sb.append("<tr><td align='center'><input type=\"button\" value=\"" + getResources().getString(R.string.submit_quiz) + "\" style=\"font-size: 30px;\" onclick='submit_listening_exam()'></td></tr>");
        }


        sb.append("</table>");

        sb.append("</table>");

        // Only 1 plays the word automatically, and any other value waits for the speaker button.
        if ( formulae ==1)
        {
            sb.append("<script>speakword()</script>");
        }


        return sb.toString();

    }


    private String buildResultHtml()
    {
        StringBuilder buffer = new StringBuilder();

        // Stamps the end time, so each call to this method moves endTime forward.
        session.endTime = currentTimeMillis();

        // Recounted from scratch on every call, by comparing chosen with answer for each question.
        session.correctCount = 0;

        for ( int i = 0; i < session.questionCount; i++ )
        {
            if ( session.questions[i].chosen == session.questions[i].answer)
                session.correctCount++;
            else {
                // wrongCount is not reset here, so indexes are appended after whatever count the
                // session already holds. A new Exam starts at 0. choiceIds holds 50 entries, so
                // questionCount must stay at or below 50.
                session.choiceIds[session.wrongCount++] = i;
            }
        }

        // An empty session gives 0 * 100f / 0, which is NaN. NaN fails every comparison below, so
        // the title is left empty. For example, 7 of 8 correct gives 87.5, which picks
        // result_title3.
        session.score = session.correctCount * 100.0f / session.questionCount;
        session.elapsed = session.endTime - session.startTime;

        // Counts every result page built, including repeated calls for the same session.
        examFinished++;


        // Exactly 100 only when every answer is correct. Scores below 80 get no title.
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

        if ( session.correctCount < session.questionCount)
        {
            buffer.append("<tr><td align='center'><input type='button' style='font-size: 20px; margin-top: 5px' value=\"" + getResources().getString(R.string.review) + "\" onclick='review_listening_exam()'></td></tr>");
        }

        // The restart button must match examType2. Any unmatched type falls back to a new
        // listening exam.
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
            // Both language-direction quizzes restart through one handler, which is passed the
            // type string back.
            buffer.append("<tr><td align='center'><input type='button' style='font-size: 20px; margin-top: 5px' value=\"" + getResources().getString(R.string.start_new_exam) + "\" onclick='start_new_quiz_option(\"" + examType2 + "\")'></td></tr>");
        }
        else
        {
            buffer.append("<tr><td align='center'><input type='button' style='font-size: 20px; margin-top: 5px' value=\"" + getResources().getString(R.string.start_new_exam) + "\" onclick='start_new_listening_exam()'></td></tr>");
        }


        buffer.append("</table>");

        return buffer.toString();
    }


    private String buildNumberQuizHtml(int whichQuestion, int formulae)
    {


        StringBuilder sb = new StringBuilder();

        // Any exception, such as a missing choice, stops building. The page is returned with only
        // what was appended before the failure.
        try {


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
            sb.append(String.format(Locale.getDefault(), "%s %d of %d", getResources().getString(R.string.numquiz_question), currentQuestion + 1, session.questionCount));
            sb.append("</td></tr>");

            for (int j = 0; j < 4; j++) {
                String text = session.questions[whichQuestion].choices[j].text;

                int id = session.questions[whichQuestion].choices[j].id;

                String letter = String.format(Locale.US, "%c. ", (char) (j + 'A'));

                sb.append("<tr id='row_" + id + "'" + " onclick=\"chooseword(" + id + ")\"><td style='border-bottom: 1px solid #ddd;'>" + letter + text + "</td></tr>");
            }


            if (currentQuestion < session.questionCount - 1) {

                sb.append("<tr><td align='center'><input type=\"button\" value=\"" + getResources().getString(R.string.next_quiz) + "\" style=\"font-size: 30px;\" onclick='load_next_num_english_other_quiz()'></td></tr>");

            } else {

                sb.append("<tr><td align='center'><input type=\"button\" value=\"" + getResources().getString(R.string.submit_quiz) + "\" style=\"font-size: 30px;\" onclick='submit_quiz()'></td></tr>");
            }


            sb.append("</table>");

            // Only speaks on load when the caller asks for it and no ad is showing.
            if (formulae == 1 && !adShowing) {
                sb.append("<script>speakword()</script>");
            }
        }
        catch(Exception e)
        {

        }


        return sb.toString();

    }





    private String buildOtherQuizHtml(int whichQuestion, int formulae)
    {



        StringBuilder sb = new StringBuilder();


        // Any exception stops building, and the partial page built so far is returned.
        try {

            // Speech goes through js_speak_other_lang rather than jsSpeak, unlike the other quiz
            // pages.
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
            sb.append(String.format(Locale.getDefault(), "%s %d of %d", getResources().getString(R.string.numquiz_question), currentQuestion + 1, session.questionCount));
            sb.append("</td></tr>");

            for (int j = 0; j < 4; j++) {
                String text = session.questions[whichQuestion].choices[j].text;

                int id = session.questions[whichQuestion].choices[j].id;

                String letter = String.format(Locale.US, "%c. ", (char) (j + 'A'));

                sb.append("<tr id='row_" + id + "'" + " onclick=\"chooseword(" + id + ")\"><td style='border-bottom: 1px solid #ddd;'>" + letter + text + "</td></tr>");
            }


            if (currentQuestion < session.questionCount - 1) {

                sb.append("<tr><td align='center'><input type=\"button\" value=\"" + getResources().getString(R.string.next_quiz) + "\" style=\"font-size: 30px;\" onclick='load_next_num_other_english_quiz()'></td></tr>");

            } else {

                sb.append("<tr><td align='center'><input type=\"button\" value=\"" + getResources().getString(R.string.submit_quiz) + "\" style=\"font-size: 30px;\" onclick='submit_quiz()'></td></tr>");
            }


            sb.append("</table>");

            // Only speaks on load when the caller asks for it and no ad is showing.
            if (formulae == 1 && !adShowing) {
                sb.append("<script>speakword()</script>");
            }


        }
        catch(Exception e)
        {

        }

        return sb.toString();

    }




    private void loadExam(String whichexam)
    {
            // Set before building so the result page later offers the restart button for this same
            // exam type.
            examType2 = whichexam;

            session = buildTranslationQuiz(whichexam);


            // Auto-speak is turned off while an ad is showing, so the word is not spoken behind
            // it.
            boolean formulae = (! adShowing);

            // currentQuestion is used as it stands and is not reset here.
            loadHtml(buildQuizHtml(currentQuestion, formulae ? 1 : 0));

            // Taken after the page is loaded, so building the page does not count toward the
            // elapsed time.
            session.startTime = currentTimeMillis();


    }


}
