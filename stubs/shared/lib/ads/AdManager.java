// Stand-in for the maker's shared ad library (banners, "our apps" and ad readiness). No ads are served: the
// service reports ready once started, a banner slot stays empty, and "our apps" opens the store page that lists
// the maker's other apps.
package shared.lib.ads;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

public class AdManager {
    private static final String TAG = "AdManager";

    public interface Provider {
        AdManager getAdManager();
    }

    public interface ReadyListener {
        void onReady();
    }

    private final FragmentActivity activity;
    private volatile boolean ready;
    private volatile ReadyListener readyListener;

    public AdManager(FragmentActivity activity) {
        this.activity = activity;
        // Starting the service takes a moment: ready is reported from the message queue, not inside the constructor.
        new Handler(Looper.getMainLooper()).post(this::onServiceStarted);
    }

    private void onServiceStarted() {
        ready = true;
        ReadyListener listener = readyListener;
        if (listener != null) {
            listener.onReady();
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void setReadyListener(ReadyListener listener) {
        this.readyListener = listener;
    }

    public void loadAds() {
        Log.i(TAG, "loadAds: no ads are served by this stand-in");
    }

    /** No rewarded video is served. */
    public boolean hasRewardedVideo() {
        return false;
    }

    /** No interstitial is served. */
    public boolean hasInterstitial() {
        return false;
    }

    /** No banner is served; the container is left as it is. */
    public void showBanner(ViewGroup container) {
        Log.i(TAG, "showBanner: no banner to show");
    }

    /** The maker's other apps are listed on the store under the maker's name, the second part of the package. */
    public boolean hasOurApps() {
        return !makerName().isEmpty();
    }

    public void showOurApps() {
        String query = "search?q=pub:" + makerName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + query)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/" + query)));
            } catch (ActivityNotFoundException e2) {
                Log.w(TAG, "No app opens the store");
            }
        }
    }

    /** A navigation of the user, where an interstitial could be shown; none is. */
    public void onUserNavigation() {
        Log.d(TAG, "onUserNavigation: no interstitial served");
    }

    private String makerName() {
        String[] parts = activity.getPackageName().split("\\.");
        return parts.length > 1 ? parts[1] : "";
    }
}
