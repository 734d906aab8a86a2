/*
 * Maps a device locale or a SIM mobile country code to an eManual content folder name, using one
 * static lookup table filled once when the class loads. getContentLocale turns a language and
 * country into a folder by trying the "language-country" key, then the language alone, then the
 * entry for "en". getDefaultContentLocale picks a fallback folder from the country code.
 * EManual.setActiveViewAfterCustomization calls both: the first gives the preferred folder, and
 * the second gives the folder formatUrl tries when the preferred one has no index.html. Every
 * method is static, and the private constructor stops instances being made.
 */
package com.sonyericsson.android.support.emanual;

import android.content.Context;

import com.sonyericsson.android.support.action.ToolsAction;

import java.util.HashMap;
import java.util.Locale;

/**
 * This class presents a lookup table between Android supported content locales and eManual content folders.
 */
public final class EManualContentLocale {
    /**
     * Keys are lower-case language codes or "language-country" pairs joined by a hyphen, and
     * values are folder names under the eManual content location. Several keys can share one
     * folder; for example, "de-at" and "de-ch" both give "de". The shown code writes the map only
     * in the static block and only reads it after that.
     */
    private static HashMap<String, String> sLocaleMap = new HashMap<String, String>();
    /**
     * These four constants are keys into sLocaleMap, not folder names. getDefaultContentLocale
     * looks each one up, so "en-tw" resolves to "en_asia" and "en" resolves to "en".
     */
    public static final String DEFAULT_LOCALE = "en";
    public static final String CHINESE_DEFAULT_LOCALE = "en-cn";
    public static final String TAIWAN_DEFAULT_LOCALE = "en-tw";
    public static final String HONG_KONG_DEFAULT_LOCALE = "en-hk";
    static {
        // put replaces any earlier value for the same key, so the last entry for a key wins. Keys
        // must be lower case to match the lowered lookup in getContentLocale.
        sLocaleMap.put("ca-es", "ca");
        sLocaleMap.put("ca", "ca");
        sLocaleMap.put("cs-zs", "cs");
        sLocaleMap.put("cs", "cs");
        sLocaleMap.put("da-dk", "da");
        sLocaleMap.put("da", "da");
        sLocaleMap.put("de-de", "de");
        sLocaleMap.put("de-li", "de");
        sLocaleMap.put("de-at", "de");
        sLocaleMap.put("de-ch", "de");
        sLocaleMap.put("de", "de");
        sLocaleMap.put("en-au", "en");
        sLocaleMap.put("en-ca", "en");
        sLocaleMap.put("en-in", "en");
        sLocaleMap.put("en-ie", "en");
        sLocaleMap.put("en-nz", "en");
        sLocaleMap.put("en-sg", "en");
        sLocaleMap.put("en-za", "en");
        sLocaleMap.put("en-us", "ae");
        sLocaleMap.put("en-gb", "en");
        sLocaleMap.put("en-hk", "en_asia");
        sLocaleMap.put("en-tw", "en_asia");
        sLocaleMap.put("en-cn", "en_cn");
        sLocaleMap.put("en", "en");
        sLocaleMap.put("es-ar", "xl");
        sLocaleMap.put("es-cl", "xl");
        sLocaleMap.put("es-co", "xl");
        sLocaleMap.put("es-es", "es");
        sLocaleMap.put("es-mx", "xl");
        sLocaleMap.put("es", "es");
        sLocaleMap.put("fr-be", "fr");
        sLocaleMap.put("fr-ca", "cf");
        sLocaleMap.put("fr-fr", "fr");
        sLocaleMap.put("fr-ch", "fr");
        sLocaleMap.put("fr", "fr");
        sLocaleMap.put("hr-hr", "hr");
        sLocaleMap.put("hr", "hr");
        sLocaleMap.put("it-it", "it");
        sLocaleMap.put("it-ch", "it");
        sLocaleMap.put("it", "it");
        sLocaleMap.put("lv-lv", "lv");
        sLocaleMap.put("lv", "lv");
        sLocaleMap.put("lt-lt", "lt");
        sLocaleMap.put("lt", "lt");
        sLocaleMap.put("hu-hu", "hu");
        sLocaleMap.put("hu", "hu");
        sLocaleMap.put("nl-be", "nl");
        sLocaleMap.put("nl-nl", "nl");
        sLocaleMap.put("nl", "nl");
        sLocaleMap.put("nb-no", "no");
        sLocaleMap.put("no-no", "no");
        sLocaleMap.put("nb", "no");
        sLocaleMap.put("pl-pl", "pl");
        sLocaleMap.put("pl", "pl");
        sLocaleMap.put("pt-br", "pb");
        sLocaleMap.put("pt-pt", "pt");
        sLocaleMap.put("pt", "pt");
        sLocaleMap.put("sl-si", "sl");
        sLocaleMap.put("sl", "sl");
        sLocaleMap.put("sk-sk", "sk");
        sLocaleMap.put("sk", "sk");
        sLocaleMap.put("fi-fi", "fi");
        sLocaleMap.put("fi", "fi");
        sLocaleMap.put("sv-se", "sv");
        sLocaleMap.put("sv", "sv");
        sLocaleMap.put("tl-ph", "tl");
        sLocaleMap.put("tl", "tl");
        sLocaleMap.put("tr-tr", "tr");
        sLocaleMap.put("tr", "tr");
        sLocaleMap.put("el-gr", "el");
        sLocaleMap.put("el", "el");
        sLocaleMap.put("bg-bg", "bg");
        sLocaleMap.put("ru-ru", "ru");
        sLocaleMap.put("ru", "ru");
        sLocaleMap.put("sr-rs", "sr");
        sLocaleMap.put("sr", "sr");
        sLocaleMap.put("uk-ua", "uk");
        sLocaleMap.put("uk", "uk");
        sLocaleMap.put("ko-kr", "ko");
        sLocaleMap.put("ko", "ko");
        sLocaleMap.put("zh-cn", "zs");
        sLocaleMap.put("zh-tw", "zt");
        sLocaleMap.put("zh-hk", "zh");
        sLocaleMap.put("bg", "bg");
        sLocaleMap.put("bg-bg", "bg");
        sLocaleMap.put("bs", "bs");
        sLocaleMap.put("bs-ba", "bs");
        sLocaleMap.put("et", "et");
        sLocaleMap.put("et-ee", "et");
        sLocaleMap.put("eu", "eu");
        sLocaleMap.put("eu-es", "eu");
        sLocaleMap.put("gl-es", "gl");
        sLocaleMap.put("gl", "gl");
        sLocaleMap.put("in", "in");
        sLocaleMap.put("is-is", "is");
        sLocaleMap.put("is", "is");
        sLocaleMap.put("ja", "ja");
        sLocaleMap.put("jv-jv", "jv");
        sLocaleMap.put("jv", "jv");
        sLocaleMap.put("kk-kz", "kk");
        sLocaleMap.put("kk", "kk");
        sLocaleMap.put("ms-my", "ms");
        sLocaleMap.put("ms", "ms");
        sLocaleMap.put("ro-ro", "ro");
        sLocaleMap.put("ro", "ro");
        sLocaleMap.put("sq", "sq");
        sLocaleMap.put("sq-al", "sq");
        sLocaleMap.put("st-ls", "st");
        sLocaleMap.put("st", "st");
        sLocaleMap.put("su-su", "su");
        sLocaleMap.put("su", "su");
        sLocaleMap.put("zu-za", "zu");
        sLocaleMap.put("zu", "zu");
        sLocaleMap.put("az", "az");
        sLocaleMap.put("ar-ae", "ar");
        sLocaleMap.put("fa-af", "fa");
        sLocaleMap.put("ha-ne", "ha");
        sLocaleMap.put("he-il", "iw");
        sLocaleMap.put("ig-ng", "ig");
        sLocaleMap.put("id-id", "in");
        sLocaleMap.put("mk-mk", "mk");
        sLocaleMap.put("th-th", "th");
        sLocaleMap.put("vi-vn", "vi");
        sLocaleMap.put("yo-ng", "yo");
        sLocaleMap.put("ar", "ar");
        sLocaleMap.put("iw", "iw");
        sLocaleMap.put("hi", "hi");
        sLocaleMap.put("hi-in", "hi");
        sLocaleMap.put("bn", "bn");
        sLocaleMap.put("bn-in", "bn");
        sLocaleMap.put("bn-db", "bn");
    }
    
    /**
     * The class has no public constructor.
     */
    private EManualContentLocale() {
        
    }
    
    /**
     * Retrieves the content locale (eManual folder name) for the current locale received as parameters. Falls back
     * to the plain language and then to English when no match is found.
     * @param language
     *            Language to translate to content locale.
     * @param country
     *            Country to translate to content locale.
     * @return The eManual folder name that corresponds to the locale for the current language and country.
     */
    public static String getContentLocale(String language, String country) {
        // Lower-casing with Locale.ENGLISH makes the result independent of the device's own case
        // rules, so "IT" becomes "it" and matches the keys. Both arguments must be non-null,
        // because toLowerCase is called on them directly.
        language = language.toLowerCase(Locale.ENGLISH).trim();
        country = country.toLowerCase(Locale.ENGLISH).trim();
        
        // For language "pt" and country "BR" the key is "pt-br", which maps to "pb". An empty
        // country gives a key such as "pt-", which is not in the table, so the language lookup
        // below decides the result.
        String sublocale = language + "-" + country;
        
        // This is a two-step fallback. Language "es" with country "PE" misses "es-pe" and returns
        // the "es" entry. A language with no entry of its own returns the value stored for "en",
        // so the result is non-null while that entry exists.
        if (sLocaleMap.get(sublocale) == null) {
            if (sLocaleMap.get(language) == null) {
                // No substitute locale found, use English.
                sublocale = sLocaleMap.get("en");
            } else {
                // Sublocale not found, use plain language instead.
                sublocale = sLocaleMap.get(language);
            }
        } else {
            // The same variable first holds the lookup key and then the folder name that key
            // resolves to.
            sublocale = sLocaleMap.get(sublocale);
        }
        
        return sublocale;
    }
    
    /**
     * Returns default content locale based on the SIM's mobile country code.
     * @param context Application context.
     * @return default content locale.
     */
    public static String getDefaultContentLocale(Context context) {
        // ToolsAction is built with a null argument here only to read the SIM mobile country code
        // from the given context. The int overload then turns that number into a folder.
        ToolsAction toolsAction = new ToolsAction(null);
        
        int mcc = toolsAction.getSimMCC(context);
        return getDefaultContentLocale(mcc);
    }

    /**
     * Returns default content locale for the given mobile country code.
     * 
     * @param mcc Mobile Country Code.
     * @return default content locale.
     */
    public static String getDefaultContentLocale(int mcc) {

        // Each of the four keys looked up below is present in the table, so every branch yields a
        // non-null folder name.
        String contentLocale;

        // Worked values: 466 looks up "en-tw" and gives "en_asia"; 460 or 461 look up "en-cn" and
        // give "en_cn"; 454 looks up "en-hk" and gives "en_asia". Any other value, including zero
        // or a negative number, looks up "en" and gives "en".
        if (mcc == 466) {
            contentLocale = sLocaleMap.get(TAIWAN_DEFAULT_LOCALE);
        } else if (mcc == 460 || mcc == 461) {
            contentLocale = sLocaleMap.get(CHINESE_DEFAULT_LOCALE);
        } else if (mcc == 454) {
            contentLocale = sLocaleMap.get(HONG_KONG_DEFAULT_LOCALE);
        }  else {
            contentLocale = sLocaleMap.get(DEFAULT_LOCALE);
        }

        return contentLocale;
    }
}
