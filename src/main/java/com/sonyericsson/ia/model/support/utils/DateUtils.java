package com.sonyericsson.ia.model.support.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The DateUtils class that contains all methods related to date.
 */
public final class DateUtils {

    /** The singleton instance. */
    private static DateUtils sInstance;

    /**
     * Private constructor.
     */
    private DateUtils() {

    }

    /**
     * Gets an instance of the class.
     *
     * @return an instance of the class.
     */
    public static DateUtils getInstance() {
        synchronized (DateUtils.class) {
            if (sInstance == null) {
                sInstance = new DateUtils();
            }
        }
        return sInstance;
    }

    /**
     * Parses the specific date string into an instance of a Date class, the SimpleDateFormat is
     * created based on the pattern, if the date string is not formatted correctly the date will be
     * null.
     *
     * @param format the string date format
     * @param date the specific date
     * @return an instance of a date class .
     */
    public Date parseDate(String format, String date) {
        Date parsedDate = null;
        // The default locale is tried first and English second, so English month and day names
        // still parse on devices set to another language. If both attempts fail, the result is
        // null. An invalid pattern throws IllegalArgumentException, which is not caught here.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        try {
            parsedDate = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            simpleDateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
            try {
                parsedDate = simpleDateFormat.parse(date);
            } catch (ParseException e1) {
                Log.e("SE-Support-BusinessService", "Error on parsing date.", e1);
            }
        }
        return parsedDate;
    }
}
