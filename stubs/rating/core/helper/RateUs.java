// Stand-in for the rating library's RateUs helper: asks for a rating by opening the app's store page, and keeps
// in SharedPreferences whether that was done and how many logos the user has solved.
package rating.core.helper;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

public class RateUs {
    private static final String TAG = "RateUs";
    private static final String PREFS = "rate_us";
    private static final String KEY_RATED = "rated";
    private static final String KEY_LOGOS_SOLVED = "logos_solved";

    public interface Host {
        RateUs getRateUs();
    }

    private final FragmentActivity activity;
    private final SharedPreferences prefs;

    public RateUs(FragmentActivity activity) {
        this.activity = activity;
        this.prefs = activity.getSharedPreferences(PREFS, FragmentActivity.MODE_PRIVATE);
    }

    public boolean isRated() {
        return prefs.getBoolean(KEY_RATED, false);
    }

    /** A rating is asked for only until the app is rated, and only once the user has solved a logo. */
    public boolean canShow() {
        return !isRated() && prefs.getInt(KEY_LOGOS_SOLVED, 0) > 0;
    }

    /** Opens the app's store page; once it opened, the app counts as rated. */
    public void show() {
        String query = "details?id=" + activity.getPackageName();
        if (open("market://" + query) || open("https://play.google.com/store/apps/" + query)) {
            prefs.edit().putBoolean(KEY_RATED, true).apply();
        } else {
            Log.w(TAG, "No app opens the store page");
        }
    }

    public void updateLogosSolved(int logosSolved) {
        prefs.edit().putInt(KEY_LOGOS_SOLVED, logosSolved).apply();
    }

    private boolean open(String address) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
