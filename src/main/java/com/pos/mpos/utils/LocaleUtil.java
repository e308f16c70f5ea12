/*
 * Formats and converts dates, times and prices for the logged-in user's distributor, and applies
 * the app language. Each read of distributor settings goes through settings(), which yields null
 * when nobody is logged in, and each pattern, zone or currency getter then falls back to a fixed
 * default (yyyy-MM-dd, HH:mm, the device zone, EUR). Conversions parse with a GMT or device-zone
 * formatter and reformat in the distributor's pattern and zone. When parsing fails they return the
 * input unchanged, or null or the epoch for the Date-returning ones. Language selection prefers
 * the cashier's ACCOUNT preference, then a fallback, and applies it both to the JVM default locale
 * and to the given context's resources.
 */
package com.pos.mpos.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.settings.UserPref;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Dates, times and prices as the distributor wants them: its time zone, date/time formats, currency and language.
 * Dates exchanged with the backend and Firebase are GMT, "yyyy-MM-dd" and "yyyy-MM-dd HH:mm:ss".
 */
public class LocaleUtil {

    /**
     * Also the fallback pattern in distributorDateFormat() when the distributor sets none.
     */
    private static final String DATE = "yyyy-MM-dd";
    /**
     * Also the fallback pattern in distributorDateTimeFormat() when the distributor sets none.
     */
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    /**
     * Seeded from the clock modulo 100000, so the start lies in 0..99999; with a clock ending in
     * ...12345 ms the first getNotificationId() call returns 12346, and each later call returns
     * one more.
     */
    private static final AtomicInteger notificationId = new AtomicInteger((int) (System.currentTimeMillis() % 100000));

    /**
     * None of these four gets a time zone here, so each formats and parses in the device's default
     * zone as it was when the class loaded, unless a caller sets one.
     */
    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat(DATE, Locale.ENGLISH);
    public static final SimpleDateFormat DEFAULT_DATE_TIME_FORMAT = new SimpleDateFormat(DATE_TIME, Locale.ENGLISH);
    public static final SimpleDateFormat DISTRIBUTOR_DATE_TIME_FORMAT = new SimpleDateFormat(DATE_TIME, Locale.ENGLISH);
    public static final SimpleDateFormat ORDER_OVERVIEW = new SimpleDateFormat(DATE, Locale.ENGLISH);
    /**
     * Shared instance whose zone is reset to the distributor's on every
     * getDefaultDateFormatWithDistributorTimeZone() call; read it through that method so the zone
     * is current.
     */
    public static final SimpleDateFormat defaultDateFormatWithDistributorTimeZone = new SimpleDateFormat(DATE, Locale.ENGLISH);

    /**
     * Calls UserManager.getUser() on each use instead of caching, so the settings follow whoever
     * is logged in now.
     */
    private static Distributor.DistributorSettings settings() {
        return UserManager.getUser() != null ? UserManager.getUser().getDistributorSettings() : null;
    }

    /**
     * Builds a fresh formatter on each call, so the zone set here never reaches the shared static
     * formats or other callers.
     */
    private static SimpleDateFormat format(String pattern, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(timeZone);
        return format;
    }

    private static String distributorDateFormat() {
        // A null or empty distributor pattern falls back to yyyy-MM-dd; any other value is used as
        // the SimpleDateFormat pattern as it is.
        return settings() != null && settings().getDate_format() != null && !settings().getDate_format().isEmpty() ? settings().getDate_format() : DATE;
    }

    private static String distributorTimeFormat() {
        // The fallback is 24-hour hours and minutes, with no seconds.
        return settings() != null && settings().getTime_format() != null && !settings().getTime_format().isEmpty() ? settings().getTime_format() : "HH:mm";
    }

    private static String distributorDateTimeFormat() {
        // A null or empty distributor pattern falls back to yyyy-MM-dd HH:mm:ss.
        return settings() != null && settings().getDate_time_format() != null && !settings().getDate_time_format().isEmpty() ? settings().getDate_time_format() : DATE_TIME;
    }

    // ---- time zones ----

    public static TimeZone getDistributorDefaultTimeZone() {
        // TimeZone.getTimeZone returns GMT for an ID it does not know, so an unrecognised
        // distributor zone gives GMT, not the device zone.
        if (settings() != null && settings().getTimezone() != null && !settings().getTimezone().isEmpty())
            return TimeZone.getTimeZone(settings().getTimezone());
        return TimeZone.getDefault();
    }

    public static TimeZone getTimeZone(boolean isDistributorTimeZone) {
        // false ignores the distributor's setting and uses the device zone.
        return isDistributorTimeZone ? getDistributorDefaultTimeZone() : TimeZone.getDefault();
    }

    public static String getTimeZoneId() {
        return getDistributorDefaultTimeZone().getID();
    }

    public static SimpleDateFormat getDefaultDateFormatWithDistributorTimeZone() {
        // Mutates the shared instance, so a change of distributor or user takes effect on the next
        // call.
        defaultDateFormatWithDistributorTimeZone.setTimeZone(getDistributorDefaultTimeZone());
        return defaultDateFormatWithDistributorTimeZone;
    }

    // ---- now ----

    public static String getCurrentDate() {
        // Same GMT "yyyy-MM-dd HH:mm:ss" string as getDateTimeInGmT_yyyy_MM_dd_HH_mm_ss().
        return getDateTimeInGmT_yyyy_MM_dd_HH_mm_ss();
    }

    public static long getGMTCurrentMillis() {
        // currentTimeMillis already counts from the epoch in UTC, so no zone conversion is needed.
        return System.currentTimeMillis();
    }

    public static String getDateTimeInGmT_yyyy_MM_dd_HH_mm_ss() {
        return getGMTCurrentDateWithTime_yyyy_MM_dd_HH_mm_ss(System.currentTimeMillis());
    }

    public static String getGMTCurrentDateWithTime_yyyy_MM_dd_HH_mm_ss(long millis) {
        // The output does not depend on the device zone: millis 0 always gives "1970-01-01
        // 00:00:00".
        return format(DATE_TIME, TimeZone.getTimeZone("GMT")).format(new Date(millis));
    }

    public static String getLocalDateFormat_yyyy_MM_dd_InGMT() {
        // Today's date as seen in GMT, not in the device zone: at 01:00 on the 6th in a UTC+2 zone
        // it still returns the 5th.
        return format(DATE, TimeZone.getTimeZone("GMT")).format(new Date());
    }

    // the GMT date of the day after (isNext) or before today
    public static String getPreviousOrNextGMTDate(boolean isNext) {
        // The calendar and the formatter both use GMT, so the day arithmetic and the printed date
        // agree; adding to DAY_OF_MONTH rolls over months and years, so the last day of December
        // plus one gives the first day of January.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.add(Calendar.DAY_OF_MONTH, isNext ? 1 : -1);
        return format(DATE, TimeZone.getTimeZone("GMT")).format(calendar.getTime());
    }

    public static String getDeviceCurrentTime_yyyy_MM_dd_HH_mm_ss() {
        // Uses the device zone, unlike the GMT variants above.
        return format(DATE_TIME, TimeZone.getDefault()).format(new Date());
    }

    public static String getDistributorLocalCurrentDate() {
        // Uses the distributor's zone but always the yyyy-MM-dd pattern, not the distributor's
        // date format.
        return format(DATE, getDistributorDefaultTimeZone()).format(new Date());
    }

    public static String getCurrentDistributorTimeFormat() {
        // Both the pattern and the zone come from the distributor, with HH:mm and the device zone
        // as fallbacks.
        return format(distributorTimeFormat(), getDistributorDefaultTimeZone()).format(new Date());
    }

    // ---- conversions ----

    public static Date convertGMTOnlyDateFormatToLocalonlyDateFormat(String date, boolean isGMT) {
        // isGMT chooses whether the string is read as midnight GMT or midnight in the device zone;
        // a null or unparsable string yields null, so callers must check the result.
        try {
            return format(DATE, isGMT ? TimeZone.getTimeZone("GMT") : TimeZone.getDefault()).parse(date);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static String convertGMTDateTimeFormatToLocalDateTimeFormat(String dateTime, boolean onlyTime) {
        try {
            // The input must be a full GMT date-time; 22:30 GMT for a distributor in GMT+2 prints
            // as 00:30 of the next day.
            Date date = format(DATE_TIME, TimeZone.getTimeZone("GMT")).parse(dateTime);
            return format(onlyTime ? distributorTimeFormat() : distributorDateTimeFormat(), getDistributorDefaultTimeZone()).format(date);
        } catch (ParseException | NullPointerException e) {
            // On failure the raw input is shown, so a bad value appears unformatted instead of
            // breaking the screen.
            return dateTime;
        }
    }

    public static String convertGMTDateFormatToDistributorLocalFormat(String dateTime) {
        try {
            // Parses a full date-time, so a date-only string fails and comes back unchanged; the
            // day can shift with the zone, so 23:00 GMT in GMT+2 gives the next day's date.
            Date date = format(DATE_TIME, TimeZone.getTimeZone("GMT")).parse(dateTime);
            return format(distributorDateFormat(), getDistributorDefaultTimeZone()).format(date);
        } catch (ParseException | NullPointerException e) {
            return dateTime;
        }
    }

    public static String changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(String date) {
        try {
            // Neither formatter gets a zone, so both use the device zone and the calendar day
            // carries over unchanged; only the pattern changes.
            return new SimpleDateFormat(distributorDateFormat(), Locale.ENGLISH).format(new SimpleDateFormat(DATE, Locale.ENGLISH).parse(date));
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    public static String changeDateTimeFormat_yyyy_MM_dd_HH_mm_ss_ToDate_yyyy_MM_dd(String dateTime) {
        try {
            // Drops the time part without any zone conversion; a date-only input fails to parse
            // and is returned as given.
            return new SimpleDateFormat(DATE, Locale.ENGLISH).format(new SimpleDateFormat(DATE_TIME, Locale.ENGLISH).parse(dateTime));
        } catch (ParseException | NullPointerException e) {
            return dateTime;
        }
    }

    public static Date getDateFromString(String date) {
        try {
            // Expects text in the distributor's date pattern; on failure it returns the epoch
            // instead of null, so the result sorts before any real date.
            return new SimpleDateFormat(distributorDateFormat(), Locale.ENGLISH).parse(date);
        } catch (ParseException | NullPointerException e) {
            return new Date(0);
        }
    }

    // the same day at 00:00:00.000
    public static Date setTimeToO(Date date) {
        // Uses the device's default zone, so midnight is the device's midnight; date must not be
        // null.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    // whether date lies within start..end (both included); the weekday (day, 0 = every day) is checked by the callers
    public static boolean dateIsInBetweenRange(Date startDate, Date endDate, Date date, int day) {
        // Any null argument gives false instead of an exception.
        if (startDate == null || endDate == null || date == null)
            return false;
        // Both bounds are included and the time of day counts, so an endDate at 00:00 leaves out
        // later times on that same day.
        return !date.before(startDate) && !date.after(endDate);
    }

    public static boolean isSameDay(Calendar first, Calendar second) {
        // Comparing ERA and YEAR as well keeps the same day-of-year in different years apart; each
        // Calendar is read in its own zone.
        return first.get(Calendar.ERA) == second.get(Calendar.ERA) && first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    // ---- prices ----

    public static String getDistributorCurrencyCode() {
        // Only a null code falls back to EUR; an empty code is returned as it is.
        return settings() != null && settings().getCurrency_code() != null ? settings().getCurrency_code() : "EUR";
    }

    public static String getDistributorCurrencyCodeOrSymbol() {
        try {
            // The symbol depends on the device locale, for example "€" for EUR in a German locale;
            // Currency.getInstance throws IllegalArgumentException for an unknown code, which is
            // then shown as is.
            return Currency.getInstance(getDistributorCurrencyCode()).getSymbol(Locale.getDefault());
        } catch (IllegalArgumentException e) {
            return getDistributorCurrencyCode();
        }
    }

    public static String doubleFormatter(double value) {
        // English symbols force a dot separator in every device locale, and "0.00" always gives
        // two decimals with no grouping: 12.5 gives "12.50", and 0.125 gives "0.12" under
        // DecimalFormat's default half-even rounding.
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(value);
    }

    public static String convertPriceFormatsWithoutCurrency(double price) {
        return doubleFormatter(price);
    }

    // price with the currency code, e.g. "EUR 12.50"
    public static String convertPriceFormats(double price) {
        // Uses the code, not the symbol, so getFormattedStringForCode can swap it afterwards.
        return getDistributorCurrencyCode() + " " + doubleFormatter(price);
    }

    public static String convertPriceFormatsPrint(double price) {
        // Printed prices use the same code-based form as the screen.
        return convertPriceFormats(price);
    }

    // shows a price text with the currency's symbol instead of its code
    public static String getFormattedStringForCode(String text) {
        if (text == null)
            return "";
        // Replaces every occurrence of the code, so "EUR 12.50" becomes "€ 12.50"; when the symbol
        // lookup falls back to the code, the text is unchanged.
        return text.replace(getDistributorCurrencyCode(), getDistributorCurrencyCodeOrSymbol());
    }

    // ---- language ----

    public static Locale getPrimaryLocale(Configuration configuration) {
        // From API 24 the configuration holds a locale list and the first entry is the primary
        // one; older versions only have the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return configuration.getLocales().get(0);
        return configuration.locale;
    }

    // the distributor's default language when the cashier did not choose one
    public static void initLocale(Context context, Distributor.DistributorSettings distributorSettings) {
        // Nothing changes without a distributor default; otherwise selectedLanguage lets the
        // cashier's saved choice win over it.
        if (distributorSettings != null && distributorSettings.getDefault_language_code() != null)
            applyLanguage(context, selectedLanguage(distributorSettings.getDefault_language_code()));
    }

    // the cashier's chosen language (ACCOUNT preferences), else the distributor's default
    public static void setLocale(Context context) {
        // Without a distributor default the fallback is the current default language, which an
        // earlier applyLanguage call may already have set.
        String fallback = settings() != null && settings().getDefault_language_code() != null ? settings().getDefault_language_code() : Locale.getDefault().getLanguage();
        applyLanguage(context, selectedLanguage(fallback));
    }

    private static String selectedLanguage(String fallback) {
        if (UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null) {
            // Only the ACCOUNT preference set is read for the language choice.
            SharedPreferences account = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT);
            if (account != null)
                return account.getString(com.pos.mpos.VenueApp.getAppContext().getString(R.string.pref_key_ui_select_language_app), fallback);
        }
        // Reached when no user or no preference map is present, or when the ACCOUNT preferences
        // are missing.
        return fallback;
    }

    private static void applyLanguage(Context context, String language) {
        // A null or empty language leaves both the default locale and the resources as they are.
        if (language == null || language.isEmpty())
            return;
        Locale locale = new Locale(language);
        // Changes the process-wide default, which also affects later Locale.getDefault() readers
        // such as getDistributorCurrencyCodeOrSymbol().
        Locale.setDefault(locale);
        // Works on a copy and hands it to updateConfiguration, so the current configuration object
        // is not changed in place.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // Affects only this context's resources; other contexts keep their language until they go
        // through this method.
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    public static int getNotificationId() {
        // AtomicInteger gives distinct values even when several threads ask at once.
        return notificationId.incrementAndGet();
    }
}
