/*
 * Picks today's logo from the list it was given, using local day numbers from dayOf together with
 * positions and timestamps stored through AppPrefs. On the first getLogo call of a new day it asks
 * AppPrefs for the position shifted by the days that have passed and stores it along with the day.
 * Completion, open and reminder times are stored as millisecond times and compared by local day,
 * and a negative stored value is treated as never set. setCompleted posts DAILY_UPDATED.
 */
package com.telvevel.logocore.models;

import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.AppPrefs;
import com.telvevel.logocore.utils.AppUtils;
import com.telvevel.logocore.utils.EventRegistry;
import com.telvevel.logocore.utils.NetworkEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One logo a day from the catalog's daily list. Each new day moves the stored position on by
 * the days gone by; once today's daily is completed, the next opens at local midnight.
 */
public class DailyPuzzle {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final ArrayList<Logo> logos;
    /** Set when the user came through the daily reminder; the main menu clears it after use. */
    public boolean reminderClicked;

    public DailyPuzzle(ArrayList<Logo> logos) {
        this.logos = logos;
    }

    private static long dayOf(long millis) {
        // Adds the zone offset before dividing, so days change at local midnight, and floorDiv
        // keeps times before the epoch on the correct day. Example: with an offset of +2h, 23:00
        // UTC on day N is 01:00 local and counts as day N+1.
        return Math.floorDiv(millis + TimeZone.getDefault().getOffset(millis), DAY);
    }

    private static long today() {
        return dayOf(System.currentTimeMillis());
    }

    public Logo getLogo() {
        long today = today();
        long openDay = AppPrefs.getDailyChallengeOpenDay();
        if (openDay != today) {
            // If no open day is stored (a negative value), the stored position is used unshifted.
            // Otherwise shift is the number of days since the last open: opened on day 100 and
            // today is day 103 gives 3. The modulo wraps past the end of the list, and an empty
            // list throws ArithmeticException.
            int shift = openDay < 0 ? 0 : (int) (today - openDay);
            int position = AppPrefs.getShiftedDailyChallengePosition(shift) % logos.size();
            AppPrefs.setDailyChallengeOpenDay(today, position);
        }
        // Read again with shift 0, so the stored position is used whether or not it was just
        // moved.
        return logos.get(AppPrefs.getShiftedDailyChallengePosition(0) % logos.size());
    }

    /**
     * Records that today's daily was opened for play.
     */
    public void open() {
        AppPrefs.setDailyChallengeOpenTime(System.currentTimeMillis());
    }

    public boolean isCompleted() {
        long completion = AppPrefs.getDailyChallengeCompletion();
        // Compares by local day only, so a completion at 23:59 stops counting one minute later.
        return completion >= 0 && dayOf(completion) == today();
    }

    public void setCompleted() {
        AppPrefs.setDailyChallengeCompletionNow();
        EventRegistry.post(NetworkEvent.DAILY_UPDATED);
    }

    /**
     * A daily logo counts as solved only on the day it was completed.
     */
    public boolean isSolved(Logo logo) {
        // Goes through getLogo, which may advance and store the day's position before the ids are
        // compared.
        return isCompleted() && getLogo().getLid() == logo.getLid();
    }

    /**
     * 0 while today's daily is still to be done; otherwise the ms until local midnight.
     */
    public long getTimeUntilNextDaily() {
        if (!isCompleted()) {
            return 0;
        }
        // Uses the default-zone calendar, the same zone dayOf uses, so the countdown ends when
        // isCompleted turns false.
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, 0);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // Adding to DAY_OF_YEAR rolls over month and year ends, for example 31 December to 1
        // January.
        next.add(Calendar.DAY_OF_YEAR, 1);
        return next.getTimeInMillis() - System.currentTimeMillis();
    }

    public boolean isDailyAvailable() {
        // The last test holds only when today's daily is not yet completed, because the wait is 0
        // only then.
        return Config.daily_puzzle_enabled
                && User.getInstance().getSpStats().getLogosSolved() >= Config.daily_puzzle_unlock_amount
                && getTimeUntilNextDaily() <= 0;
    }

    /**
     * The wait as "05:12:09", or "12:09" under an hour (AppUtils.formatTime).
     */
    public String getTimeTillDailyUnlockText() {
        return AppUtils.formatTime(getTimeUntilNextDaily());
    }

    /**
     * The wait as "5h 12m", or "12m 09s" under an hour.
     */
    public CharSequence getTimeTillDailyUnlockShortText() {
        // Negative values clamp to 0. Example: 18,729,000 ms is 18,729 s, giving "5h 12m"; 729 s
        // gives "12m 09s".
        long seconds = Math.max(0, getTimeUntilNextDaily()) / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%dh %02dm", seconds / 3600, seconds / 60 % 60);
        }
        return String.format(Locale.US, "%dm %02ds", seconds / 60, seconds % 60);
    }

    /**
     * The reminder is due while the daily is available, was not opened today, and was not
     * reminded of today.
     */
    public boolean isReminderAvailable() {
        long opened = AppPrefs.getDailyChallengeOpenTime();
        long shown = AppPrefs.getDailyChallengeReminderShown();
        // A negative stored time means none was recorded, which counts as not today.
        return isDailyAvailable()
                && (opened < 0 || dayOf(opened) != today())
                && (shown < 0 || dayOf(shown) != today());
    }
}
