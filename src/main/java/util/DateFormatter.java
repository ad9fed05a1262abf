package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Formats dates for display and for the server's date parameter.
 */
public abstract class DateFormatter {

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.GERMANY).format(date);
    }

    /** "16.12 20:15": list rows put " -" after the date's five characters. */
    public static String formatDateTime(Date date) {
        return format("dd.MM HH:mm", date);
    }

    /** "20:15" */
    public static String formatTime(Date date) {
        return format("HH:mm", date);
    }

    /** "Mi 16.12. 20:15 Uhr" */
    public static String formatDateHour(Date date) {
        return format("EE dd.MM. HH:mm 'Uhr'", date);
    }

    /** "20:15 Uhr" */
    public static String formatHour(Date date) {
        return format("HH:mm 'Uhr'", date);
    }

    /** "16.12.2026" */
    public static String formatDate(Date date) {
        return format("dd.MM.yyyy", date);
    }

    /** A span of seconds as "m:ss", for example 95 gives "1:35". */
    public static String format(long seconds) {
        return String.format(Locale.GERMANY, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** "Mittwoch, 16.12.2026" */
    public static String toDisplayDate(Date date) {
        return format("EEEE, dd.MM.yyyy", date);
    }

    /** The day as the server reads it: "2026-12-16". */
    public static String toApiDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /** The time from one date to another in the given unit, with its fraction. */
    public static double daysBetween(Date from, Date to, TimeUnit unit) {
        return (double) (to.getTime() - from.getTime()) / unit.toMillis(1);
    }
}
