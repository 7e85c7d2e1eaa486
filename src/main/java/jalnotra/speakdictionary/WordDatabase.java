/*
 * Reads and updates a SQL dictionary database through the inherited query and execute helpers.
 * Every statement is built as text with String.format under a fixed locale, so numbers are always
 * formatted as ASCII digits. Query results come back as lists of maps from column name to string,
 * which parseId and decodeField turn into ints and non-null strings. A word's saved column holds
 * the id of the saved list it belongs to, or 0 for none, which ties the word methods to the
 * saved-list methods. Meaning visibility runs through the display column: showNextMeaning marks
 * one hidden meaning with 2 and resetMeaningDisplay clears that mark again.
 */
package jalnotra.speakdictionary;

import android.content.Context;
import android.util.Base64;

import app.dictionary.DictionaryDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class WordDatabase extends DictionaryDatabase {

    public WordDatabase(Context context) {
        super(context);
    }

    // Decrypts Base64-encoded AES/CBC text; returns an empty string on any failure.
    public String decrypt(String cipherText) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            // The key text's UTF-8 bytes are copied into a 16-byte array, cut off after 16 bytes
            // or zero-filled when shorter, which gives an AES-128 key. The same array is also
            // passed as the CBC IV, so only data encrypted with that exact key and IV pair
            // decrypts.
            byte[] key = new byte[16];
            byte[] keyBytes = ("AES_KEY_PLACEHOLDER").getBytes("UTF-8");
            int len = keyBytes.length;
            if (len > 16) {
                len = 16;
            }
            System.arraycopy(keyBytes, 0, key, 0, len);

            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(key);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

            // Null or malformed Base64, a wrong key and bad padding all throw, and the catch below
            // turns each of these into "".
            byte[] cipherText1 = Base64.decode(cipherText, Base64.DEFAULT);
            byte[] plainText = cipher.doFinal(cipherText1);

            return new String(plainText, "UTF-8");

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Deletes the list row, then resets saved to 0 on every word that pointed at this list id, so
     * no word keeps referring to a list that no longer exists.
     */
    public void deleteSavedList(int listId) {
        String sql = String.format(Locale.US, "DELETE FROM saved_list WHERE list_id = %d", listId);
        execute(sql);

        sql = String.format(Locale.US, "UPDATE ee_word SET saved = 0 WHERE saved = %d", listId);
        execute(sql);
    }

    /**
     * Returns an ORDER BY fragment that ranks one word's types in the order of its heaviest
     * meanings. For example, rows with wtid "3" then "1" give "em.wtid = 3 desc,em.wtid = 1 desc".
     * Each comparison is 1 or 0, so rows of type 3 sort first, then rows of type 1. A word with no
     * rows gives "".
     */
    public String buildWordTypeOrderById(int wordId) {
        String sql = "SELECT DISTINCT em.wtid " +
                " FROM ee_word_meaning ewm " +
                " LEFT JOIN ee_meaning em ON em.mid = ewm.mid " +
                " WHERE ewm.word_id = %d " +
                " ORDER BY ewm.weight desc, ewm.seq";
        sql = String.format(Locale.US, sql, wordId);

        ArrayList list = query(sql);
        StringBuilder orderBy = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            Map word = (Map) list.get(i);
            // A comma goes before every term except the first, so the fragment never starts or
            // ends with a separator.
            if (!orderBy.toString().equals("")) {
                orderBy.append(",");
            }
            // A wtid that the LEFT JOIN leaves null becomes 0 through parseId, which yields the
            // term "em.wtid = 0 desc".
            orderBy.append(String.format(Locale.US, "em.wtid = %d desc",
                    parseId((String) word.get("wtid"))));
        }

        return orderBy.toString();
    }

    /**
     * Same fragment as buildWordTypeOrderById, but the word is found by its text through ee_word
     * rather than by id.
     */
    public String buildWordTypeOrderByWord(String word) {
        if (word != null) {
            // Doubling each single quote keeps the text inside one SQL string literal, so O'Neil
            // becomes O''Neil. A null word becomes "" and matches only an empty word.
            word = word.replaceAll("'", "''");
        } else {
            word = "";
        }

        String sql = "SELECT DISTINCT em.wtid " +
                " FROM ee_word ew " +
                " LEFT JOIN ee_word_meaning ewm ON ew.word_id = ewm.word_id " +
                " LEFT JOIN ee_meaning em ON em.mid = ewm.mid " +
                " WHERE ew.word = '%s' " +
                " ORDER BY ewm.weight desc, ewm.seq";
        sql = String.format(Locale.US, sql, word);

        ArrayList list = query(sql);
        StringBuilder orderBy = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            Map model = (Map) list.get(i);
            if (!orderBy.toString().equals("")) {
                orderBy.append(",");
            }
            orderBy.append(String.format(Locale.US, "em.wtid = %d DESC",
                    parseId((String) model.get("wtid"))));
        }

        return orderBy.toString();
    }
    
    /**
     * The row gets only a name here; list_id is left for the database to assign. A null name is
     * stored as an empty name.
     */
    public void addSavedList(String name) {
        if (name != null) {
            name = name.replaceAll("'", "''");
        } else {
            name = "";
        }

        String sql = String.format(Locale.US, "INSERT INTO saved_list(name) VALUES('%s')", name);
        execute(sql);
    }

    /**
     * The caller's query must return name and list_id columns. A missing or null column gives an
     * empty name or id 0 rather than an error.
     */
    public List querySavedLists(String sql) {
        ArrayList list = query(sql);
        List savedLists = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            Map lst = (Map) list.get(i);
            SavedList savedList = new SavedList();
            savedList.name = decodeField((String) lst.get("name"));
            savedList.listId = parseId((String) lst.get("list_id"));

            savedLists.add(savedList);
        }

        return savedLists;
    }

    /**
     * Reads one column from the first result row only. It returns "" when there are no rows, but
     * it can return null when the column is absent or NULL.
     */
    public String queryString(String sql, String field) {
        ArrayList list = query(sql);
        if (list.size() > 0) {
            Map map = (Map) list.get(0);
            return (String) map.get(field);
        }

        return "";
    }

    /**
     * Returns at most the rows for one category id, each copied into a new map with the id,
     * max_group and the twelve language names. max_group is the highest group_id among that
     * category's words, and it is null when the category has none.
     */
    public ArrayList getCategory(int catId) {
        String sql = "SELECT b.*, (SELECT max(group_id) FROM bilingual_words WHERE cat_id = b.cat_id) AS max_group " +
                "FROM bilingual_category b " +
                "WHERE cat_id = %d";
        sql = String.format(Locale.ENGLISH, sql, catId);
        ArrayList list = queryDecoded(sql);

        ArrayList result = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            Map model = (Map) list.get(i);
            Map category = new HashMap();
            category.put("cat_id",(String) model.get("cat_id"));
            category.put("max_group",(String) model.get("max_group"));
            category.put("english",(String) model.get("english"));
            category.put("vietnamese",(String) model.get("vietnamese"));
            category.put("chinese_simplified",(String) model.get("chinese_simplified"));
            category.put("chinese_traditional",(String) model.get("chinese_traditional"));
            category.put("hindi",(String) model.get("hindi"));
            category.put("spanish",(String) model.get("spanish"));
            category.put("german",(String) model.get("german"));
            category.put("french",(String) model.get("french"));
            category.put("portuguese",(String) model.get("portuguese"));
            category.put("indonesian",(String) model.get("indonesian"));
            category.put("japanese",(String) model.get("japanese"));

            result.add(category);
        }
        return result;
    }

    /**
     * Returns 0 both when there are no rows and when the field is null or empty. A value that is
     * not numeric makes parseId throw.
     */
    public int queryInt(String sql, String field) {
        ArrayList list = query(sql);
        if (list.size() > 0) {
            Map word = (Map) list.get(0);
            return parseId((String) word.get(field));
        }

        return 0;
    }

    /**
     * Same columns and copying as getCategory, but for every category, ordered by weight.
     */
    public ArrayList getAllCategories() {
        String sql = "SELECT b.*, (SELECT max(group_id) FROM bilingual_words WHERE cat_id = b.cat_id) AS max_group " +
                "FROM bilingual_category b ORDER BY weight ";
        sql = String.format(Locale.ENGLISH, sql);
        ArrayList list = queryDecoded(sql);

        ArrayList result = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            Map model = (Map) list.get(i);
            Map category = new HashMap();
            category.put("cat_id",(String) model.get("cat_id"));
            category.put("max_group",(String) model.get("max_group"));
            category.put("english",(String) model.get("english"));
            category.put("vietnamese",(String) model.get("vietnamese"));
            category.put("chinese_simplified",(String) model.get("chinese_simplified"));
            category.put("chinese_traditional",(String) model.get("chinese_traditional"));
            category.put("hindi",(String) model.get("hindi"));
            category.put("spanish",(String) model.get("spanish"));
            category.put("german",(String) model.get("german"));
            category.put("french",(String) model.get("french"));
            category.put("portuguese",(String) model.get("portuguese"));
            category.put("indonesian",(String) model.get("indonesian"));
            category.put("japanese",(String) model.get("japanese"));

            result.add(category);
        }
        return result;
    }

    /**
     * Lists one group's words in weight order. The english, pronunciation and comment columns are
     * copied as they are, while the ten translation columns go through decrypt.
     */
    public ArrayList getWordsInGroup(int catId, int groupId) {
        String sql = "SELECT * FROM bilingual_words WHERE cat_id = %d AND group_id = %d ORDER BY weight";
        sql = String.format(Locale.ENGLISH, sql, catId, groupId);
        ArrayList list = queryDecoded(sql);

        ArrayList result = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            Map model = (Map) list.get(i);
            Map word = new HashMap();
            word.put("word_id",(String) model.get("word_id"));
            word.put("english",(String) model.get("english"));
            word.put("pronunciation",(String) model.get("pronunciation"));
            word.put("comment",(String) model.get("comment"));
            // A translation that is null or cannot be decrypted becomes "", so each of these keys
            // always maps to a string.
            word.put("vietnamese",decrypt((String) model.get("vietnamese")));
            word.put("chinese_simplified",decrypt((String) model.get("chinese_simplified")));
            word.put("chinese_traditional",decrypt((String) model.get("chinese_traditional")));
            word.put("hindi",decrypt((String) model.get("hindi")));
            word.put("spanish",decrypt((String) model.get("spanish")));
            word.put("german",decrypt((String) model.get("german")));
            word.put("french",decrypt((String) model.get("french")));
            word.put("portuguese",decrypt((String) model.get("portuguese")));
            word.put("indonesian",decrypt((String) model.get("indonesian")));
            word.put("japanese",decrypt((String) model.get("japanese")));

            result.add(word);
        }

        return result;
    }

    /**
     * The caller's query must return word, word_id and saved columns.
     */
    public List queryWordItems(String sql) {
        ArrayList list = query(sql);
        List words = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            Map model = (Map) list.get(i);
            WordItem word = new WordItem();
            word.word = decodeField((String) model.get("word"));
            word.wordId = parseId((String) model.get("word_id"));

            // A null or empty saved value counts as 0 (not saved). Any other value must be
            // numeric, or Integer.parseInt throws.
            if (!decodeField((String) model.get("saved")).equals("")) {
                word.saved = Integer.parseInt(decodeField((String) model.get("saved")));
            } else {
                word.saved = 0;
            }

            words.add(word);
        }

        return words;
    }

    /**
     * Returns the word_id of the first relation_words row whose rel_word matches exactly, or 0
     * when none match.
     */
    public int getWordIdByRelation(String relWord) {
        if (relWord != null) {
            relWord = relWord.replaceAll("'", "''");
        }
        String sql = "SELECT word_id FROM relation_words WHERE rel_word = '%s'";
        // String.format writes a null relWord as the text null, so a null argument looks up that
        // literal word.
        sql = String.format(Locale.ENGLISH, sql, relWord);
        ArrayList list = query(sql);
        if (list.size() > 0) {
            Map word = (Map) list.get(0);
            return parseId((String) word.get("word_id"));
        } else {
            return 0;
        }
    }

    /**
     * Returns one row per meaning of the word text, or a single row with null meaning columns when
     * the LEFT JOINs find none. The rows are sorted by display, then by weight and sequence.
     */
    public ArrayList getMeaningsByWord(String word, String showMoreButtonMode) {
        // The result of this lookup is not used.
        buildWordTypeOrderByWord(word);
        if (word != null) {
            word = word.replaceAll("'", "''");
        } else {
            word = "";
        }

        String totalHiddenQuery = "", where = "";
        String orderBy = String.format(Locale.US, "display, ewm.weight desc, ewm.seq");
        // The mode is compared by exact text, and a null mode throws. In this mode only meanings
        // with a display value above 0 are returned. Each row also counts, as total_hide, the
        // hidden meanings of the same word and type; in any other mode total_hide is 0 and every
        // meaning is returned.
        if (showMoreButtonMode.equals("with show more button")) {
            where = " AND coalesce(ewm.display, 0) > 0 ";
            totalHiddenQuery = ", (SELECT count(*) FROM ee_word_meaning ewm1 " +
                    " LEFT JOIN ee_meaning em1 ON ewm1.mid = em1.mid " +
                    " WHERE word_id = ew.word_id AND em1.wtid = em.wtid " +
                    " AND coalesce(display, 0) = 0 ) AS total_hide ";
        } else {
            totalHiddenQuery = ", 0 AS total_hide ";
        }

        // synwords lists the other words that share this meaning's id. antonyms and see_also list
        // linked words for link_type 1 and 22. rel_words joins "type=word" pairs, and examples
        // joins the example texts with "==" between them. Every list except examples is
        // comma-separated.
        String sql = "SELECT ewm.wmid, ewm.display, ew.word_id, " +
                " ew.word, ew.uk, ew.syllable, " +
                " ew.saved, ewt.word_type, em.mid, em.wtid, em.meaning " +
                " , (SELECT GROUP_CONCAT(ew1.word) FROM ee_word_meaning ewm1 " +
                " JOIN ee_word ew1 ON ewm1.word_id = ew1.word_id " +
                " WHERE ewm1.mid = ewm.mid AND ewm1.word_id <> ew.word_id) AS synwords " +
                ", (SELECT GROUP_CONCAT(e.word) FROM ee_word_link ewl " +
                " JOIN ee_word e ON ewl.link_word_id = e.word_id " +
                " WHERE ewl.word_id = ew.word_id AND link_type = 1) AS antonyms " +
                ", (SELECT GROUP_CONCAT(e.word) FROM ee_word_link ewl " +
                " JOIN ee_word e ON ewl.link_word_id = e.word_id " +
                " WHERE ewl.word_id = ew.word_id AND link_type = 22) AS see_also " +
                totalHiddenQuery +
                ", (SELECT GROUP_CONCAT(rw.rel_word_type || '=' || rw.rel_word) " +
                "FROM relation_words rw WHERE rw.word_id = ew.word_id ORDER BY rel_word_type) AS rel_words " +
                ", (SELECT GROUP_CONCAT(example, '==') FROM ee_example ee " +
                " WHERE ee.mid = em.mid AND ee.word_id = ew.word_id) AS examples " +
                " FROM ee_word ew " +
                " LEFT JOIN ee_word_meaning ewm ON ew.word_id = ewm.word_id " +
                " LEFT JOIN ee_meaning em ON em.mid = ewm.mid " +
                " LEFT JOIN ee_word_type ewt ON ewt.wtid = em.wtid " +
                " WHERE ew.word = '%s' " +
                " %s ORDER BY %s";
        sql = String.format(Locale.US, sql, word, where, orderBy);

        return query(sql);
    }

    /**
     * Takes the same columns and the same display modes as getMeaningsByWord, but finds the word
     * by id and sorts the rows by word type first.
     */
    public ArrayList getMeaningsByWordId(int wordId, String showMoreButtonMode) {
        String totalHiddenQuery = "", where = "";
        String orderBy = buildWordTypeOrderById(wordId);
        // "em.wtid = 3 desc" becomes "em.wtid = 3 desc, ewm.weight desc, ewm.seq ". When the word
        // has no types, the comma is left out so the ORDER BY stays valid.
        orderBy += (orderBy.isEmpty() ? "" : ", ") + "ewm.weight desc, ewm.seq ";
        if (showMoreButtonMode.equals("with show more button")) {
            where = " AND coalesce(ewm.display, 0) > 0 ";
            totalHiddenQuery = ", (SELECT count(*) FROM ee_word_meaning ewm1 " +
                    " LEFT JOIN ee_meaning em1 ON ewm1.mid = em1.mid " +
                    " WHERE word_id = ew.word_id AND em1.wtid = em.wtid " +
                    " AND coalesce(display, 0) = 0 ) AS total_hide ";
        } else {
            totalHiddenQuery = ", 0 AS total_hide ";
        }

        String sql = "SELECT ewm.wmid, ewm.display, ew.word_id, " +
                " ew.word, ew.uk, ew.syllable, " +
                " ew.saved, ewt.word_type, em.mid, em.wtid, em.meaning" +
                ", (SELECT GROUP_CONCAT(ew1.word) FROM ee_word_meaning ewm1 " +
                " JOIN ee_word ew1 ON ewm1.word_id = ew1.word_id " +
                " WHERE ewm1.mid =  ewm.mid AND ewm1.word_id <> ew.word_id) AS synwords" +
                ", (SELECT GROUP_CONCAT(e.word) FROM ee_word_link ewl " +
                " JOIN ee_word e ON ewl.link_word_id = e.word_id " +
                " WHERE ewl.word_id = ew.word_id AND link_type = 1) AS antonyms " +
                ", (SELECT GROUP_CONCAT(e.word) FROM ee_word_link ewl " +
                " JOIN ee_word e ON ewl.link_word_id = e.word_id " +
                " WHERE ewl.word_id = ew.word_id AND link_type = 22) AS see_also " +
                totalHiddenQuery +
                ", (SELECT GROUP_CONCAT(rw.rel_word_type || '=' || rw.rel_word) FROM relation_words rw " +
                " WHERE rw.word_id = ew.word_id ORDER BY rel_word_type) AS rel_words" +
                ", (SELECT GROUP_CONCAT(example, '==') FROM ee_example ee " +
                " WHERE ee.mid = em.mid AND ee.word_id = ew.word_id) AS examples" +
                " FROM ee_word ew " +
                " LEFT JOIN ee_word_meaning ewm ON ew.word_id = ewm.word_id " +
                " LEFT JOIN ee_meaning em ON em.mid = ewm.mid " +
                " LEFT JOIN ee_word_type ewt ON ewt.wtid = em.wtid " +
                " WHERE ew.word_id = %d " +
                " %s ORDER BY %s";
        sql = String.format(Locale.US, sql, wordId, where, orderBy);

        return query(sql);
    }

    /**
     * Maps an inflected or related form to its headword. It returns the headword of the first
     * matching row, "" when nothing matches, and "" when the LEFT JOIN finds no ee_word row.
     */
    public String getWordByRelation(String relWord) {
        if (relWord != null) {
            relWord = relWord.replaceAll("'", "''");
        }
        String sql = "SELECT ew.word " +
                "FROM relation_words rw " +
                "  LEFT JOIN ee_word ew ON rw.word_id = ew.word_id " +
                "WHERE  rel_word = '%s'";
        sql = String.format(Locale.ENGLISH, sql, relWord);
        ArrayList list = query(sql);
        if (list.size() > 0) {
            Map word = (Map) list.get(0);
            return decodeField((String) word.get("word"));
        }

        return "";
    }

    /**
     * Picks the one hidden meaning (display NULL or 0) of this word and type with the highest
     * weight, then the lowest seq and lowest wmid, and marks it display = 2 so it is shown.
     */
    public void showNextMeaning(int wordId, int wtid) {
        String sql = "SELECT ewm.wmid " +
                " FROM ee_word_meaning ewm " +
                " LEFT JOIN ee_meaning em ON em.mid = ewm.mid " +
                " LEFT JOIN ee_word_type ewt ON ewt.wtid = em.wtid " +
                " WHERE ewm.word_id = %d AND em.wtid = %d AND coalesce(ewm.display, 0) = 0 " +
                " ORDER BY ewm.weight desc, ewm.seq, ewm.wmid LIMIT 1";

        sql = String.format(Locale.US, sql, wordId, wtid);
        ArrayList list = query(sql);
        if (list.size() > 0) {
            Map model = (Map) list.get(0);
            int wmid = parseId((String) model.get("wmid"));
            // Only a NULL display is changed. A picked row whose display is 0 stays hidden, and
            // the next call picks the same row again.
            sql = "UPDATE ee_word_meaning " +
                    " SET display = 2 " +
                    " WHERE wmid = %d AND display is NULL";
            sql = String.format(Locale.US, sql, wmid);
            execute(sql);
        }
    }

    /**
     * saved holds a single list id, so saving a word to another list replaces its earlier list.
     */
    public void setWordSaved(int wordId, int listId) {
        String sql = "UPDATE ee_word SET saved = %d WHERE word_id = %d";
        sql = String.format(Locale.US, sql, listId, wordId);
        execute(sql);
    }

    public void clearWordSaved(int wordId) {
        String sql = "UPDATE ee_word SET saved = 0 WHERE word_id = %d";
        sql = String.format(Locale.US, sql, wordId);
        execute(sql);
    }

    /**
     * Only display 2, the value that showNextMeaning sets, is cleared back to NULL. Meanings shown
     * with any other display value stay visible.
     */
    public void resetMeaningDisplay(int wmid) {
        String sql = "UPDATE ee_word_meaning " +
                " SET display = NULL " +
                " WHERE wmid = %d AND display = 2";

        sql = String.format(Locale.US, sql, wmid);
        execute(sql);
    }

    /**
     * Quotes are doubled as in addSavedList. An unknown list id updates no row.
     */
    public void renameSavedList(int listId, String name) {
        if (name != null) {
            name = name.replaceAll("'", "''");
        } else {
            name = "";
        }

        String sql = "UPDATE saved_list SET name = '%s' WHERE list_id = %d";
        sql = String.format(Locale.US, sql, name, listId);
        execute(sql);

    }

    /**
     * Null and "" give 0, the same value used elsewhere for "no id". Non-numeric text throws
     * NumberFormatException.
     */
    @Override
    public int parseId(String id) {
        if (id != null && !id.equals("")) {
            int _id = Integer.parseInt(id);
            return _id;
        } else {
            return 0;
        }
    }

    /**
     * Returns the field unchanged, or "" for null, so callers can call equals on the result
     * without a null check.
     */
    @Override
    public String decodeField(String field) {
        if (field != null) {
            return field;
        } else {
            return "";
        }
    }

    /**
     * One row from queryWordItems. saved is the id of the list holding the word, or 0.
     */
    static class WordItem{
        public String word;
        public int wordId;
        public int saved;
    }

    /**
     * One row from querySavedLists, a saved list's name and id.
     */
    static class SavedList{
        public String name;
        public int listId;
    }
}
