package jalnotra.speakdictionary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import androidx.appcompat.app.AppCompatActivity;
import app.dictionary.LocalePreferences;
import com.google.android.gms.ads.AdView;
import consent.ConsentManager;
import java.util.List;
import java.util.Locale;
import java.util.Map;

// This file holds one section of the MainActivity class. It covers number-to-word conversion,
// HTML page builders for word lists, groups, bilingual lists and saved lists, and the
// page-routing and navigation helpers. The members it relies on but does not declare are:
//   static String[][] languageTable
//   private String ordinalWord(int)
//   static String getChoiceText(MainActivity activity, int)
//   private String numberToWords(int)
//   private String digitsToWord(int)
//   static String getHeaderText(MainActivity activity)
//   private String buildWordTitle()
//   static int getDisplayCount(MainActivity activity)
//   static String getLastText(MainActivity activity)
//   static int getSelectedCount(MainActivity activity)
//   private void loadExam(String examType)
//   private String buildResultHtml()
//   public String buildSavedWordsHtml(int listId, int page)
//   public String getLanguageName(String name)
//   public void showQuizDialog()
//   public void showExamDialog()
//   public void showNumberQuizDialog()
//   public void searchWord2(String pageName)
//   class Exam
public class MainActivity extends AppCompatActivity implements View.OnClickListener, BillingManager.PurchaseListener {
    private String current_view = "";
    private int current_page = 0;
    static String dictCategory = "";
    static String dictSubCategory = "";
    static String word_for_meaning_list = "with show more button";
    // Preference Variable
    public static LocalePreferences localePreferences;
    static long adLoadTime;
    static int currentIndex;
    static int main_category_id;
    static int exam_word_count;
    static int groupCount;
    static WordDatabase database;
    static long lastTimestamp;
    static boolean quizStarted;
    static boolean adsDisabled;
    static AdView adView;
    static int displayCounter;
    TextToSpeech tts;
    Exam session;
    private ConsentManager consentForm;

    private String numberToWords2(int number) {
        String s = "";
        if (number <= 20) {
            s = ordinalWord(number);
        } else if (number < 100) {
            int remainder = number%10;
            int value = number - remainder;
            if (remainder > 0) {
                s = digitsToWord(value) + "-" + ordinalWord(remainder);
            } else {
                s = ordinalWord(value);
            }
        } else if (number < 1000) {
            int remainder = number%100;
            int value = (number - remainder)/100;
            if (remainder > 0) {
                s = digitsToWord(value) + " hundred " + numberToWords2(remainder);
            } else {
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

    public void loadHtml(final String html_page) {
        final WebView webView = findViewById(R.id.online_dictionary_output);
        webView.loadDataWithBaseURL(null, html_page, "text/html", "utf-8", "about:blank");
        // reset scroll to top
        webView.scrollTo(0, 0);
    }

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
        runOnUiThread(new Runnable() {
            public void run() {
                final WebView webView = findViewById(R.id.online_dictionary_output);
                webView.loadDataWithBaseURL(null, html_page, "text/html", "utf-8", "about:blank");
                webView.loadUrl("javascript:document.getElementById(\"meaningtop_" + position + "\").scrollIntoView()");
            }
        });
    }

    public void showSavedWordsPage(final int list_id, final int current_page) {
        runOnUiThread(new Runnable() {
            public void run() {
                String html_page = buildSavedWordsHtml(list_id, current_page);
                loadHtml(html_page);
            }
        });
    }

    public void openPage(String pageName) {
        quizStarted = false;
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

    public void returnHtml() {
        String html_page = buildResultHtml();
        loadHtml(html_page);
    }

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

    public void openWordGroup(int categoryId) {
        main_category_id = categoryId;
        searchWord2("show_group");
    }

    public void reloadWordList() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (getLastText(MainActivity.this).equals("saved_word")) {
                    loadHtml(buildSavedWordsHtml(getDisplayCount(MainActivity.this), getSelectedCount(MainActivity.this)));
                } else if (!getLastText(MainActivity.this).isEmpty()) {
                    loadHtml(buildWordListHtml(MainActivity.getLastText(MainActivity.this), getSelectedCount(MainActivity.this)));
                }
            }
        });
    }

    public void openBilingualList(int categoryId, int groupId) {
        main_category_id = categoryId;
        exam_word_count = 1;
        if (groupId > 0) {
            exam_word_count = groupId;
        } else {
            MainActivity.groupCount = 1;
        }
        searchWord2("bilingual_list");
    }

    public String buildBilingualListHtml() {
        StringBuilder layoutBuilder = new StringBuilder();

        // get results from dictionary
        List<Map<String, String>> rs = database.queryBilingualList(main_category_id, exam_word_count);
        layoutBuilder.append("<script>function setbold(id) { var listelem = document.getElementsByClassName(\"word\");  for(var i=0; i < listelem.length; i++) { listelem[i].style.fontWeight = \"normal\"; } document.getElementById(id).style.fontWeight = \"bold\"; }</script>");
        layoutBuilder.append("<script>function speak(id) {setbold(id); Android.jsSpeak(document.getElementById(id).innerText);} </script>");
        layoutBuilder.append("<script>function scrollto(id) { elem = document.getElementById(id); elem.scrollIntoView(); } </script>");
        layoutBuilder.append("<script>function speak_other(id, lang) { setbold(id); Android.jsSpeakOther(document.getElementById(id).innerText, lang);} </script>");
        layoutBuilder.append("<table width='100%' cellpadding='10'>");

        String main_output = buildWordTitle();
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

        if (MainActivity.groupCount > 1) {
            // return to list
            layoutBuilder.append("<script>function goback() {Android.js_execute_show_group(");
            layoutBuilder.append(main_category_id);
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

    public boolean usesBanner() {
        return true;
    }

    public String buildGroupListHtml() {
        // read category from dictionary
        List<Map<String, String>> list = database.getCategory(main_category_id);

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

        String max_group = data.get("max_group");
        MainActivity.groupCount = 1;
        if (max_group != null) MainActivity.groupCount = Integer.parseInt(max_group);

        for (int i = 0; i < MainActivity.groupCount; i++) {
            int m = i + 1;
            layoutBuilder.append("<tr>");
            layoutBuilder.append("<td style='border-bottom: 1px solid #ddd;border-right: 1px solid #ddd;' onclick=\"execfunc(");
            layoutBuilder.append(main_category_id);
            layoutBuilder.append(",");
            layoutBuilder.append(m);
            layoutBuilder.append(")\">");
            main_output = String.format(Locale.US, "%s #%d", data.get(search_column), m);
            layoutBuilder.append(main_output);
            layoutBuilder.append("</td>");
            layoutBuilder.append("</tr>");
        }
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

    public boolean isConsentRequired() {
        return consentForm != null && !adsDisabled &&
                consentForm.getStatus() == ConsentManager.ConsentStatus.REQUIRED;
    }

    protected boolean isLanguageAvailableByName(String label) {
        String language = "";
        String country = "";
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

    public boolean isLocaleAvailable(String language, String country) {
        try {
            Locale loc = new Locale(language, country);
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
        long diff = System.currentTimeMillis() - adLoadTime;
        long seconds = diff / 1000;
        return !adsDisabled && seconds < 5;
    }

    public String buildSavedListsHtml() {
        current_view = "bookmark";
        // get data from sqlite
        String query_text = "SELECT list_id, name FROM saved_list WHERE list_id > 1 ORDER BY list_id";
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
        if (list.size() == 0) {
            layoutBuilder.append("<tr><td colspan='2' align='center'>");
            layoutBuilder.append(getString(R.string.no_saved_list_found));
            layoutBuilder.append("</td></tr>");
        }

        layoutBuilder.append("</table>");
        return layoutBuilder.toString();
    }


    public String getLanguageCode() {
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

    public String buildSearchResultsHtml(String word) {
        StringBuilder layoutBuilder = new StringBuilder();
        word = (word != null) ? word.replaceAll("'", "''") : "";

        // get results from dictionary
        String query_text = "SELECT word_id, word FROM ee_word WHERE word like '%s%%' ORDER BY upper_case, word LIMIT 0, 50";
        query_text = String.format(query_text, word);
        List<WordDatabase.WordItem> list = database.queryWordItems(query_text);
        // javascript
        layoutBuilder.append("<script>function searchtext(id) { Android.jsSearch(document.getElementById(id).innerText); }</script>");
        layoutBuilder.append("<table width='100%' cellpadding='10'>");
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
        if (list.size() == 0) {
            output = new StringBuilder();
        }

        return output.toString();
    }

    public String buildWordListHtml(String condition_field, int current_page) {
        current_view = condition_field;
        this.current_page = current_page;
        StringBuilder layoutBuilder = new StringBuilder();
        String query_text;
        StringBuilder output = new StringBuilder();

        // get results from dictionary
        query_text = "SELECT word_id, word FROM ee_word WHERE %s = 1 ORDER BY used_count DESC, word LIMIT %d, %d";
        query_text = String.format(Locale.ENGLISH, query_text, quoteIdentifier(condition_field), (current_page - 1) * 50, 50);
        List<WordDatabase.WordItem> list = database.queryWordItems(query_text);
        // javascript
        layoutBuilder.append("<script>function searchtext(id) {Android.jsSearch(document.getElementById(id).innerText);  }");
        layoutBuilder.append("function viewspecialwords(condfield, page) {Android.jsViewSpecialWords(condfield, page);  } </script></script>");

        layoutBuilder.append("<table width='100%' cellpadding='10'>");
        output = new StringBuilder(layoutBuilder);
        // set a number
        int number_of_words = 100;
        if (condition_field.equals("basic")) number_of_words = 1000;
        else if (condition_field.equals("com3000")) number_of_words = 3000;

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
            int page_count = number_of_words / 50;
            if ((number_of_words % 50) != 0) page_count += 1;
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

    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    public void scheduleDelayedStart(final int delay, final int expectedIndex) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // check if has been forwarded by previous call
                    if ( expectedIndex == MainActivity.currentIndex ) {
                        // increase counter
                        MainActivity.currentIndex += 1;
                        if ( MainActivity.currentIndex < MainActivity.this.session.questionCount ) {
                            MainActivity.getChoiceText(MainActivity.this, MainActivity.currentIndex);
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

    public String buildSavedBookmarksHtml() {
        current_view = "savedbookmark";
        // get results from dictionary
        List<Map<String, String>> list = database.query(
                "SELECT s.list_id, s.name, count(*) AS total FROM saved_list s JOIN ee_word ew ON s.list_id = ew.saved GROUP by s.list_id ORDER BY s.name");

        StringBuilder layoutBuilder = new StringBuilder();

        // javascript
        layoutBuilder.append("<script>function viewlist(id) {Android.jsViewList(id); } </script>");
        layoutBuilder.append("<table width='100%' cellpadding='10'>");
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

    @Override
    protected void attachBaseContext(Context base) {
        localePreferences = new LocalePreferences(base);
        Context context = localePreferences.wrapContext(base);
        super.attachBaseContext(context);
    }
}
