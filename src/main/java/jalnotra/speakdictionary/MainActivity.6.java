package jalnotra.speakdictionary;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, BillingManager.PurchaseListener {

    static WordDatabase database;

    static int langIndex = 0, maxChoices=10, searchCount = 0,firstWordId = 0;
    static long adLoadTime, lastInterstitialTime, lastEventTime;
    static String LANG_CONFIG_FILE = "sd_lang.ini", SPEECH_CONFIG_FILE = "sd_speech.ini", PITCH_CONFIG_FILE = "sd_pitch.ini";
    static String speechRate = "1.00", pitch = "1.00";
    static boolean adsDisabled;
    private static boolean isPremium;
    static String displayGroup = "group", showMoreLabel = "with show more button";
    String currentWord = "";
    final Context context = this;
    private String currentView = "";
    private int currentPage = 0;
    int meaningCounter = 0;


    public String buildSavedWordsHtml(int listId, int currentPage) {

        String html = "";
        if(!usesBanner()) {
            return getString(R.string.isgoto);
        }

        currentView = "saved_word";
        this.currentPage = currentPage;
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
            if(!list_id.isEmpty() && counter == 0) {
                sql = String.format(Locale.US, "SELECT count(*) AS total FROM ee_word WHERE saved = %s", list_id);
                database.queryString(sql, "total");
                recordCount = database.queryInt(sql, "total");
            }

            sb.append("<tr><td style='border-bottom: 1px solid #ddd;' onclick=\"searchtext('word_").append(counter).append("')\">");
            sb.append("&#9758; ").append("<i id=\"word_").append(counter).append("\" style=\"color:#0e13e9;\">").append(word).append("</i> ").append("</td>");

            // Remove-from-list button
            sb.append("<td style='width: 30px'>");
            String save_btn =   "<input type=\"button\" value=\"&#x274C;\" style=\"margin-top: 5px\" onclick=\"unsave(" + list_id + "," + wordId + ")\">";
            sb.append(save_btn).append("</td>");
            sb.append("</tr>");

            counter++;
        }

        html = sb.toString();
        if(wordItems.size() > 0) {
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
    public String buildWordHtml(String word, int wordId, boolean isOnlineMode) {
        String html = "";
        List<Map<String, String>> meanings = new ArrayList<>();

        if(wordId > 0) {
            meanings = database.getMeaningsByWordId(wordId, showMoreLabel);
        } else {
            meanings = database.getMeaningsByWord(word, showMoreLabel);
        }

        String seeAlso = "";
        if(meanings.isEmpty()) {
            wordId = database.getWordIdByRelation(word);

            if(wordId > 0) {
                List<Map<String, String>> otherMeanings = database.getMeaningsByWordId(wordId, showMoreLabel);
                for(int i = 0; i < otherMeanings.size(); i++) {
                    meanings.add(otherMeanings.get(i));
                }
            }
        } else {
            String otherWord = database.getWordByRelation(word);
            if(!otherWord.isEmpty()) {
                seeAlso = "<a href=\"javascript:searchword('" + otherWord.replaceAll("'", "\\\\'") + "')\">" +
                        otherWord + "</a>&nbsp; ";
            }
        }


        String antonym1 = "";
        meaningCounter = 0;
        StringBuilder wordTypesSB = new StringBuilder();
        String word_id, word_type, next_word_type, savedWord, meaning, examples, uk, rhyme, syns, antonyms, see_also, rel_words, toMean;
        String relGroup1 = "", lastWordType = "", toMean1 = "", saves0 = "", uk0 = "", see_also1 = "";
        boolean is_first_row = true;
        int displayedIndex = 0;// Meanings shown so far for the current word type
        int wordTypeId;

        for(int i = 0; i < meanings.size(); i++) {
            Map<String, String> mean = meanings.get(i);
            toMean = database.decodeField(mean.get("word"));

            word_id = String.valueOf(mean.get("word_id"));
            database.parseId(mean.get("mid"));
            word_type = database.decodeField(mean.get("word_type"));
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

            if(i == 0) {
                firstWordId = database.parseId(word_id);
                if (!savedWord.isEmpty() && Integer.parseInt(savedWord) > 0) {
                    saves0 = "<input type=\"button\" value=\"&#x1F4C2;\" style=\"margin-top: 5px\" onclick=\"viewsavedwords(" + savedWord + ", 1)\">";
                } else {
                    saves0 = "<input type=\"button\" value=\"&#x1F516;\" style=\"margin-top: 5px\" onclick=\"saveword(" + word_id + ")\">";
                }

                if(!uk.isEmpty())  {
                    uk0 = "<b>pronunciation:</b> &nbsp;[" + uk + "]<br>";
                }

                if (!rhyme.isEmpty()) {
                    uk0 = uk0 + "<b>syllables:</b> &nbsp;" + rhyme + "<br>";
                }


                if(!antonyms.isEmpty()) {
                    String words[] = antonyms.split(",");
                    antonym1 = "<b>antonyms:</b> ";
                    for(String otherWord : words) {
                        otherWord = otherWord.trim();
                        if(!otherWord.isEmpty()) {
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

                if(!rel_words.isEmpty()) {
                    String words[] = rel_words.split(",");
                    for(String value : words) {
                        value = value.trim();
                        meaningCounter++;
                        String part[] = value.split("=");
                        if(!relGroup1.isEmpty()) {
                            relGroup1 += "<br>";
                        }
                        relGroup1 += "<b>" + getGrammarForm(database.parseId(part[0])) + ":</b> &nbsp;<span id=\"meaning_" + meaningCounter + "\">" + part[1] + "</span>";
                        relGroup1 += "&nbsp;<input type=\"button\" value=\"&#x1F50A;\" style=\"margin-top: 5px\" onclick=\"speak('meaning_" + meaningCounter + "')\">";
                    }
                }
            } else {
                toMean = toMean1;
            }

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

                if(displayedIndex > 0) {
                    wordTypesSB.append("<span class='wordtype_").append(wordTypeId).append("' style='display: " + "none' ").append("><br>");
                } else {
                    wordTypesSB.append("<span>");
                }

                wordTypesSB.append("&#9758; ").append("<span id=\"meaning_").append(meaningCounter).append("\">").append(meaning).append("</span>&nbsp;&nbsp;");
                wordTypesSB.append("<input type=\"button\" value=\"&#x1F50A;\" style=\"margin-top: 5px\" onclick=\"speak('meaning_").append(meaningCounter).append("')\"> <br>");

                if(!examples.isEmpty()) {
                    String values[] = examples.split("==");

                    for(String value : values) {
                        meaningCounter++;
                        value = value.trim();
                        wordTypesSB.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;").append("&#9673; ").append("<i id=\"meaning_").append(meaningCounter).append("\" style=\"color:#0e13e9;\">").append(value).append("</i>");
                        wordTypesSB.append("&nbsp;&nbsp;").append("<input type=\"button\" value=\"&#x1F50A;\" style=\"margin-top: 5px\" onclick=\"speak('meaning_").append(meaningCounter).append("')\"> <br>");
                    }
                }

                if(!syns.isEmpty()) {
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

            if(displayedIndex > 1 && next_word_type.compareTo(word_type) != 0) {
                wordTypesSB.append("<p style='width: 100%; text-align:center'>");
                wordTypesSB.append("<input type=\"button\" id='ebtn_").append(wordTypeId).append("' value=\"").append("......... &#x25BC;\" onclick=\"expand_word_type(").append(wordTypeId).append(")\">");
                wordTypesSB.append("<input type=\"button\" id='cbtn_").append(wordTypeId).append("' value=\"").append("......... &#x25B2;\" style=\"display:none\" onclick=\"close_word_type(").append(wordTypeId).append(")\">");
                wordTypesSB.append("</p>");
            }

            toMean1 = toMean;
        }

        html = "<script>function speak(id) { Android.jsSpeak(document.getElementById(id).innerText); } function searchtext(id) {Android.jsSearch(document.getElementById(id).innerText);} function searchword(word) {Android.jsSearch(word);} function saveword(id) {Android.jsSaveWord(id);}  function viewsavedwords(list_id, page) {Android.jsViewSavedWords(list_id, page);}function goback() {Android.jsGoBack();}function changedisplay() {Android.jsChangeDisplay();}function showmore(word_id, wtid, seq) {Android.jsShowmore(word_id, wtid, seq);} function showless(word_id, wmid, seq) {Android.jsShowless(word_id, wmid, seq);}" +
                " function show_basic_words() {Android.jsBasicWords();} function show_common_words() {Android.jsCommonWords();} function show_listening_exam() {Android.jsListeningExam();} function show_function_list() {Android.jsShowFuncList();} function expand_word_type(wtid) {javascript:document.getElementById('ebtn_' + wtid).style.display='none'; javascript:document.getElementById('cbtn_' + wtid).style.display='initial'; javascript:document.querySelectorAll('.wordtype_' + wtid).forEach(a=>a.style.display = 'initial');} function close_word_type(wtid) {javascript:document.getElementById('cbtn_' + wtid).style.display='none'; javascript:document.getElementById('ebtn_' + wtid).style.display='initial'; javascript:document.querySelectorAll('.wordtype_' + wtid).forEach(a=>a.style.display = 'none');} </script>" +
                "<table>";

        if(meanings.isEmpty()) {
            html += "<tr><td>" +
                    "<span style=\"font-size: 40px; color: #0000A0;\" id=\"meaning_0\">" + TextUtils.htmlEncode(word) + "</span></td>";
            html += "<td><input type=\"button\" id=\"speak_0\" value=\"&#x1F50A;\" style=\"margin-top: 5px\" onclick=\"speak('meaning_0')\"></td></tr>";
            html += "<tr><td colspan=\"2\">Word not found</td></tr>";
        } else {
            html += "<tr><td><table><tr><td>";
            html += "<span style=\"font-size: 40px; color: #0000A0;\" id=\"meaning_0\" >" + toMean1 + "</span></td><td>" +
                    "<input type=\"button\" id=\"speak_0\" value=\"&#x1F50A;\" style=\"margin-top: 5px\" onclick=\"speak('meaning_0')\">&nbsp;&nbsp;"
                    + saves0 + "&nbsp;&nbsp;"
                    + "<input type=\"button\" value=\"&#x1F519;\" style=\"margin-top: 5px\" onclick=\"goback()\">&nbsp;&nbsp;"
                    + "<input type=\"button\" value=\"&#8962;\" style=\"margin-top: 5px\" onclick=\"show_function_list()\">"
                    + "</td></tr></table></td></tr>";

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

            if(!is_first_row) {
                wordTypesSB.append("<br></td></tr>");
            }

            html += wordTypesSB.toString();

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

    @Override
    public void onPurchasesChanged(final List purchases) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lastInterstitialTime = System.currentTimeMillis();
                for(Purchase purchase : (List<Purchase>) purchases) {
                    if(purchase.b().contains("speakingdictionary.premium")
                            || purchase.b().contains("speakingdictionary.proversion")
                            || purchase.b().contains("speakingdictionary.pre1month")) {
                        adsDisabled = true;
                    }

                    if(adsDisabled || getSpeechEnabled()) {
                        if(getSpeechEnabled()) {
                            loadHtml(getResources().getString(R.string.how_to_pay));
                            setSpeechEnabled(false);
                        }
                        if(getAdContainer(MainActivity.this) != null) {
                            getAdContainer(MainActivity.this).setVisibility(View.GONE);
                        }
                    }
                }

                if(adsDisabled && purchases.size() == 0) {
                    adsDisabled = false;
                    startConsentFlow(MainActivity.this);
                    adLoadTime = System.currentTimeMillis();
                }
            }
        });
    }

    public void restartActivity() {
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    public void showSaveDialogOnUiThread(int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSaveDialog(MainActivity.this, position);
    }});}

    public void searchWord(String word) {
        searchCount++;
        currentWord = word;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLoading(MainActivity.this, true);
                ((EditText)findViewById(R.id.query)).setText(currentWord, TextView.BufferType.EDITABLE);
                setLoading(MainActivity.this, false);
                new TaskRunner().runWithDelay(new LookupTask(currentWord, "search"), 0);
    }});}

    public void shareApp() {
        String packageName = getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String appName = getString(R.string.app_name);
        String storeUrl = "https://play.google.com/store/apps/details?id=" + packageName;
        String shareText = appName + "\n\n" + storeUrl + "\n\n";
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        String shareWith = getString(R.string.browse_with);
        startActivity(Intent.createChooser(intent, shareWith + " \"" + appName + "\" " + getString(R.string.or)));
    }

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

        final Spinner spinner = (Spinner) dialog.findViewById(R.id.langSpinner);
        spinner.setSelection(langIndex);

        final Spinner speechSpinner = (Spinner) dialog.findViewById(R.id.speedSpinner);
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
                langIndex = spinner.getSelectedItemPosition();
                showMessageAt(MainActivity.this, LANG_CONFIG_FILE, langIndex);

                speechRate = speechSpinner.getSelectedItem().toString();
                showWordPair(MainActivity.this, SPEECH_CONFIG_FILE, speechRate);

                pitch =pitchSpinner.getSelectedItem().toString();
                showWordPair(MainActivity.this, PITCH_CONFIG_FILE, pitch);
                dialog.dismiss();
                new TaskRunner().runWithDelay(new ProgressTask(""), 3000);
        }});

        dialog.show();
    }

    int getDelayMillis() {
        return 3000;
    }

    @Override
    public void onBillingReady() {
        isPremium = true;
    }
}
