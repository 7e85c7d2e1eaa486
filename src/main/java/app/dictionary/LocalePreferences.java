/*
 * Stores the user's chosen language and region in the default shared preferences and builds
 * Context objects whose resources use that locale. wrapContext reads the stored values, while
 * setLocaleAndWrap saves new ones first. Both go through createLocalizedContext, which also sets
 * the JVM default locale. On API 24 and above the chosen locale is placed ahead of the system
 * locales; on older versions it replaces the configuration's single locale.
 */
package app.dictionary;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public class LocalePreferences
{
    private final SharedPreferences preferences;
    
    public LocalePreferences(Context context)
    {
        this.preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
    }
    
    public static boolean isAtLeastSdk(int sdk)
    {
        return(android.os.Build.VERSION.SDK_INT >= sdk);
    }
    
    private void savePreferences(String language, String region)
    {
        // Each value is written with its own synchronous commit rather than in a single edit.
        this.preferences.edit().putString("language_key", language).commit();
        this.preferences.edit().putString("region_key", region).commit();
    }
    
    // Puts the chosen locale first, followed by the system locales
    private void applyLocales(Configuration configuration, Locale usedLocale)
    {
        // A LinkedHashSet keeps insertion order and drops a system locale equal to the chosen one.
        // Example: chosen ja with system list [en_US, ja] gives [ja, en_US].
        Set<Locale> preferenceLocales = new LinkedHashSet<Locale>();
        preferenceLocales.add(usedLocale);
        LocaleList systemLocales = LocaleList.getDefault();
        
        for(int i = 0; i < systemLocales.size(); i++)
        {
            preferenceLocales.add(systemLocales.get(i));
        }
        LocaleList preferenceLocaleList = LocaleListHelper.toLocaleList(preferenceLocales.toArray(new Locale[] {}));
        configuration.setLocales(preferenceLocaleList);
    }

    private Context createLocalizedContext(Context context, String language, String region)
    {
        Locale usedLocale;

        // An empty region gives a language-only locale; region must not be null, since equals is
        // called on it.
        if(!region.equals(""))
        {
            usedLocale = new Locale(language, region);
        }
        else
        {
            usedLocale = new Locale(language);
        }
        // Changes the process-wide default locale, which also affects later formatting elsewhere
        // in the app.
        Locale.setDefault(usedLocale);

        Resources resources = context.getResources();
        // Works on a copy so the Resources' own configuration is left unchanged.
        Configuration configuration = new Configuration(resources.getConfiguration());
            
        // LocaleList and setLocales exist only from API 24.
        if(isAtLeastSdk(24))
        {
            this.applyLocales(configuration, usedLocale);
            return(context.createConfigurationContext(configuration));
        }
        else
        {
            configuration.setLocale(usedLocale);
            return(context.createConfigurationContext(configuration));
        }
    }

    public String getLanguage()
    {
        // Falls back to en when nothing has been saved.
        return(this.preferences.getString("language_key", "en"));
    }

    public String getRegion()
    {
        return(this.preferences.getString("region_key", ""));
    }

    public Context wrapContext(Context context)
    {
        String language = getLanguage();
        String region = getRegion();

        return(this.createLocalizedContext(context, language, region));
    }

    public Context setLocaleAndWrap(Context context, String language, String region)
    {
        this.savePreferences(language, region);

        return(this.createLocalizedContext(context, language, region));
    }
}
