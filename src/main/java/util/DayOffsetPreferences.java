package util;

/**
 * The day the channel guide shows, as days from today, kept while the app runs.
 */
public class DayOffsetPreferences {
    private static final DayOffsetPreferences instance = new DayOffsetPreferences();
    private int dayOffset;

    public static DayOffsetPreferences getInstance() {
        return instance;
    }

    public int getDayOffset() {
        return dayOffset;
    }

    public void setDayOffset(int dayOffset) {
        this.dayOffset = dayOffset;
    }
}
