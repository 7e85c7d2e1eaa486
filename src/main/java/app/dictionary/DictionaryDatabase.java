/*
 * Keeps a dictionary SQLite database that ships as an app asset and is copied into the app's
 * database directory, and runs reads and statements against that copy, returning rows as
 * column-name-to-string maps. The SQLiteOpenHelper is registered under its own database name, but
 * query, queryDecoded and execute all work on the copied file through openDatabase, opening and
 * closing a connection on each call. onCreate copies the asset. onUpgrade reads the saved words
 * and saved lists from the current copy, copies the asset over it, and then writes those rows
 * back. Subclasses supply parseId and decodeField, which turn stored strings into ids and readable
 * text.
 */
package app.dictionary;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class DictionaryDatabase extends SQLiteOpenHelper
{
    /**
     * Path of the copied database file. It is static, so every instance shares the value set by
     * the most recently constructed one.
     */
    private static String databasePath = "";
    private static final String assetDatabaseName = "edict.db";
    private static final String databaseName = "main.db";
    /**
     * Passed to SQLiteOpenHelper; raising it makes the helper call onUpgrade on an existing
     * database, which replaces the copy from the asset.
     */
    static public int DATABASE_VERSION = 59;
    private boolean initialized = false;
    private AssetManager assets = null;
    
    public DictionaryDatabase(Context context)
    {
        super(context, databaseName, null, DATABASE_VERSION);
        // The copy is named after the asset inside the app's database directory, not after the
        // helper's own database name.
        databasePath = context.getDatabasePath(assetDatabaseName).getPath();
        assets = context.getAssets();
    }

    /**
     * Streams the asset over databasePath in 1 KB chunks, overwriting any file there, and returns
     * false on an IOException; try-with-resources closes both streams either way.
     */
    private boolean copyDatabaseFromAssets()
    {
        try(InputStream input = assets.open(assetDatabaseName);
            OutputStream output = new FileOutputStream(databasePath))
        {
            byte[] buffer = new byte[1024];
            int length;

            // read returns -1 at end of stream; the loop also stops on a zero-length read.
            while((length = input.read(buffer)) > 0)
            {
                output.write(buffer, 0, length);
            }
            output.flush();
            return(true);
        }
        catch(IOException error)
        {
            return(false);
        }
    }

    /**
     * Opening a readable database through the helper runs onCreate or onUpgrade when its version
     * check calls for them, so this brings the copy into place before queries; the helper is
     * closed straight after.
     */
    public void touchDatabase()
    {
        this.getReadableDatabase();
        this.close();
    }
    
    /**
     * Matches the tbl_name column of sqlite_master exactly and case-sensitively; a query that
     * fails yields no rows and so false.
     */
    public boolean hasTable(String table)
    {
        ArrayList<Map<String, String>> result = this.query("SELECT tbl_name FROM sqlite_master");
        for(int i = 0; i < result.size(); i++)
        {
            String value = result.get(i).get("tbl_name");
            if(value != null)
            {
                if(value.equals(table))
                {
                    return(true);
                }
            }
        }
        return(false);
    }
    
    /**
     * Exceptions from the query or cursor are caught, and the rows read so far are returned, so an
     * empty list can mean either no rows or an error. If two columns share a name, the later one
     * wins in the map.
     */
    public ArrayList<Map<String, String>> query(String query)
    {
        ArrayList<Map<String, String>> result = new ArrayList<Map<String, String>>();
        SQLiteDatabase database = openDatabase(false);

        if(database != null)
        {
            Cursor cursor = null;
            try
            {
                cursor = database.rawQuery(query, null);
                // On an empty result moveToFirst leaves the cursor after the last row, so the loop
                // runs zero times.
                cursor.moveToFirst();

                while(!cursor.isAfterLast())
                {
                    Map<String, String> map = new HashMap<String, String>();
                    for(int i = 0; i < cursor.getColumnCount(); i++)
                    {
                        // A SQL NULL column is stored as a null value.
                        map.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    result.add(map);
                    cursor.moveToNext();
                }
                cursor.close();
                database.close();
                return(result);
            }
            catch(Exception error)
            {
                if(cursor != null) cursor.close();
                database.close();
                return(result);
            }
        }
        return(result);
    }
    
    /**
     * Works like query, but every column value goes through decodeField, which therefore also
     * receives null for SQL NULL columns.
     */
    public ArrayList<Map<String, String>> queryDecoded(String query)
    {
        ArrayList<Map<String, String>> result = new ArrayList<Map<String, String>>();
        SQLiteDatabase database = openDatabase(false);
        
        if(database != null)
        {
            Cursor cursor = null;
            try
            {
                cursor = database.rawQuery(query, null);
                cursor.moveToFirst();
                
                while(!cursor.isAfterLast())
                {
                    Map<String, String> map = new HashMap<String, String>();
                    for(int i = 0; i < cursor.getColumnCount(); i++)
                    {
                    	map.put(cursor.getColumnName(i), decodeField(cursor.getString(i)));
                    }
                    result.add(map);
                    cursor.moveToNext();
                }
                cursor.close();
                database.close();
                return(result);
            }
            catch(Exception error)
            {
                if(cursor != null) cursor.close();
                database.close();
                return(result);
            }
        }
        return(result);
    }
    
    /**
     * Runs one statement on a read-write connection; an exception from execSQL is caught, so
     * callers cannot tell success from failure.
     */
    public void execute(String query)
    {
        SQLiteDatabase database = openDatabase(true);
        if(database != null)
        {
            try
            {
                database.execSQL(query);
                database.close();
            }
            catch(Exception error)
            {
                database.close();
            }
        }
    }

    /**
     * The database argument is the helper's own database; the dictionary content comes from
     * copying the asset to databasePath instead.
     */
    @Override
    public void onCreate(SQLiteDatabase database)
    {
         copyDatabaseFromAssets();
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
    {
         File file = new File(databasePath);
         // Without an existing copy there is nothing to preserve, so the asset is copied fresh.
         if(!file.exists())
         {
             copyDatabaseFromAssets();
             return;
         }

         final String savedWordTable = "ee_word";
         final String savedListTable = "saved_list";
         final String savedWordId = "word_id";
         final String savedWordList = "saved";
         final String listId = "list_id";
         final String listName = "name";
         
         ArrayList<Map<String, String>> savedWords = new ArrayList<Map<String, String>>();
         ArrayList<Map<String, String>> savedLists = new ArrayList<Map<String, String>>();

         // Keep the user's saved words and lists across the replacement of the database
         String query = String.format(Locale.US, "SELECT %s, %s FROM %s WHERE %s IS NOT NULL", savedWordId, savedWordList, savedWordTable, savedWordList);
         // Only words with a non-null saved column are kept, and they must be read here because
         // the copy below overwrites the file.
         savedWords = this.query(query);

         if(this.hasTable(savedListTable))
         {
             // Only lists with an id above 1 are carried over.
             query = "SELECT list_id, name FROM saved_list WHERE list_id > 1";
             savedLists = this.query(query);
         }

         copyDatabaseFromAssets();

         // Example: if parseId turns "42" into 42 and "3" into 3, the row gives UPDATE ee_word SET
         // saved = 3 WHERE word_id = 42 on the fresh copy.
         for(int i = 0; i < savedWords.size(); i++)
         {
             Map<String, String> set = savedWords.get(i);
               
             int wordId = parseId(set.get(savedWordId));
             int savedList = parseId(set.get(savedWordList));
               
             query = String.format(Locale.US, "UPDATE %s SET %s = %d WHERE %s = %d", savedWordTable, savedWordList, savedList, savedWordId, wordId);
             this.execute(query);
           
         }

         for(int i = 0; i < savedLists.size(); i++)
         {
             Map<String, String> set = savedLists.get(i);
              
             int listIdValue = parseId(set.get(listId));
             // The name passes through decodeField before insertion; a null result is formatted by
             // String.format as the text null.
             String listNameValue = decodeField(set.get(listName));
             if(listNameValue != null)
             {
                 // Quote apostrophes so the name stays inside the SQL string literal
                 listNameValue = listNameValue.replace("'", "''");
             }
           
             // Example: id 5 and the name Travel's words give INSERT INTO saved_list(list_id,
             // name) VALUES(5, 'Travel''s words').
             query = String.format(Locale.US, "INSERT INTO %s(%s, %s) VALUES(%d, '%s')", savedListTable, listId, listName, listIdValue, listNameValue);
             this.execute(query);
         }
    }
    
    /**
     * Converts a stored string to an integer id; onUpgrade uses it for word ids, saved-list values
     * and list ids.
     */
    public abstract int parseId(String string);
    /**
     * Turns a stored field into readable text; queryDecoded applies it to every column and
     * onUpgrade applies it to list names.
     */
    public abstract String decodeField(String string);

    /**
     * Opens databasePath read-only unless writeable is true; the caller owns the returned
     * connection and must close it.
     */
    SQLiteDatabase openDatabase(boolean writeable)
    {
         return(SQLiteDatabase.openDatabase(databasePath, null, writeable == false ? SQLiteDatabase.OPEN_READONLY :  SQLiteDatabase.OPEN_READWRITE));
    }
}
