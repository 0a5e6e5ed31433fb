// Stand-in for the maker's shared rate-us helper of the main screen. Showing it asks for the rating through the
// RateUs stand-in (the app's store page) and tells the listener how it ended.
package shared.lib.rating;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import rating.core.helper.RateUs;

public class RateUsHelper {
    private static final String TAG = "RateUsHelper";

    public interface Provider {
        RateUsHelper getRateUsHelper();
    }

    public interface Listener {
        void onDismissed();

        void onCompleted();

        void onCancelled();
    }

    private final RateUs rateUs;
    private Listener listener;

    public RateUsHelper(FragmentActivity activity) {
        // RateUs keeps its state in SharedPreferences, so this instance and the activity's agree.
        this.rateUs = new RateUs(activity);
    }

    /** Offered until the app is rated. */
    public boolean shouldShow() {
        return !rateUs.isRated();
    }

    public void show(String source) {
        Log.i(TAG, "show from " + source);
        rateUs.show();
        if (listener != null) {
            if (rateUs.isRated()) {
                listener.onCompleted();
            } else {
                listener.onCancelled();
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
