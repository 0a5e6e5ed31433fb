/*
 * Static helpers shared by the screens: connectivity, flag and id checks, image and drawable
 * setup, store and mail intents, guarded execution, layout timing, unit and time formatting, and
 * freeing views. They keep no state of their own; the image helpers go through the Universal Image
 * Loader singleton, and isOnline reads the application context from App. Several methods are other
 * names for one implementation (setIcon and setImage, setButtonBackground and styleButton, and the
 * three layout runners), so a change to the implementation affects every name.
 */
package com.telvevel.logocore.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.telvevel.logocore.utils.views.LButton;

import java.util.ArrayList;
import java.util.Locale;

import app.core.resources.App;

public class AppUtils {
    private static final String TAG = "AppUtils";

    public interface Callback {
        void call();
    }

    public static boolean isOnline() {
        // getSystemService may return null, so a missing manager is treated as offline.
        ConnectivityManager manager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean hasFlag(int flags, int bit) {
        // Example: flags 6 (binary 110) with bit 4 gives true; a bit of 0 always gives false.
        return (flags & bit) != 0;
    }

    public static boolean containsType(int[] types, int typeId) {
        // A null array holds no type.
        if (types == null) {
            return false;
        }
        for (int type : types) {
            if (type == typeId) {
                return true;
            }
        }
        return false;
    }

    public static void setIcon(int drawableRes, ImageView imageView) {
        setImage(drawableRes, imageView);
    }

    public static void setImage(int drawableRes, ImageView imageView) {
        imageView.setImageResource(drawableRes);
    }

    public static void setButtonBackground(Context context, int drawableRes, String side, LButton button) {
        // Despite its name, this sets the drawable beside the text, not the button background.
        styleButton(context, drawableRes, side, button);
    }

    /**
     * Puts the drawable beside the button's text on the given side ("left", "top", "right" or "bottom").
     */
    public static void styleButton(Context context, int drawableRes, String side, Button button) {
        Drawable icon = ContextCompat.getDrawable(context, drawableRes);
        // Sides other than the four listed get null, so an unknown side clears every side drawable
        // the button had.
        button.setCompoundDrawablesWithIntrinsicBounds(
                "left".equals(side) ? icon : null,
                "top".equals(side) ? icon : null,
                "right".equals(side) ? icon : null,
                "bottom".equals(side) ? icon : null);
    }

    /**
     * Opens the store page of packageName; the referrer ("referrer=...") is appended to the address.
     */
    public static void openStore(FragmentActivity activity, String packageName, String referrer) {
        // Example: package "x.y" with referrer "referrer=a" gives "?id=x.y&referrer=a"; with no
        // referrer the query ends after the id.
        String query = "?id=" + packageName + (TextUtils.isEmpty(referrer) ? "" : "&" + referrer);
        try {
            // The market scheme opens the store app; when no app handles it, the same query is
            // tried as a web address.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details" + query)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details" + query)));
            } catch (ActivityNotFoundException e2) {
                Logger.w(TAG, "No app opens the store page of " + packageName);
            }
        }
    }

    /**
     * Starts a mail to the maker with the subject; withDeviceInfo adds the device and app version to the body.
     */
    public static void openContactForm(FragmentActivity activity, String subject, boolean withDeviceInfo) {
        if (activity == null) {
            return;
        }
        // The mailto scheme with ACTION_SENDTO offers only apps that handle mail.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (withDeviceInfo) {
            // The body starts with two blank lines to leave room for the user's text, followed by
            // the maker, model, Android release and package name.
            intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + Build.MANUFACTURER + " " + Build.MODEL
                    + ", Android " + Build.VERSION.RELEASE + ", " + activity.getPackageName());
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.w(TAG, "No mail app for the contact form");
        }
    }

    /**
     * Runs the action only while the activity is alive.
     */
    public static void runIfAllowed(FragmentActivity activity, Runnable action) {
        // isDestroyed is checked as well as isFinishing, because a destroyed activity can no
        // longer host a fragment or view work.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            action.run();
        }
    }

    /**
     * Runs the callback when there is a context; a failure is recorded instead of crashing the app.
     */
    public static void runSafely(Context context, Callback callback) {
        if (context == null) {
            return;
        }
        // Only RuntimeException is caught; an Error still ends the app.
        try {
            callback.call();
        } catch (RuntimeException e) {
            Logger.error(TAG, "runSafely: " + e);
            // Recorded in Crashlytics so the failure is still reported even though the app goes
            // on.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static DisplayImageOptions.Builder newDisplayOptionsBuilder() {
        // Returns a builder rather than built options, so callers can add settings before build.
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
    }

    public static void loadImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, newDisplayOptionsBuilder().build());
    }

    public static void loadImage(int drawableRes, SimpleImageLoadingListener listener) {
        ImageLoader.getInstance().loadImage("drawable://" + drawableRes, newDisplayOptionsBuilder().build(), listener);
    }

    public static void runOnLayout(View view, Runnable action) {
        // A view that is already laid out, with no layout pending, gets no further layout pass, so
        // the action is posted instead of waiting.
        if (view.isLaidOut() && !view.isLayoutRequested()) {
            view.post(action);
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, so the action runs once and not on every later layout.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
    }

    public static void runWhenLaidOut(View view, Runnable action) {
        runOnLayout(view, action);
    }

    public static void runAfterLayout(View view, Runnable action) {
        runOnLayout(view, action);
    }

    public static float dpToPx(float dp, Context context) {
        // Example: 4 dp at density 2.0 gives 8 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static String join(ArrayList<String> items) {
        // Example: ["a", "b"] gives "a,b"; an empty list gives "".
        return TextUtils.join(",", items);
    }

    /**
     * mm:ss, or hh:mm:ss from one hour on.
     */
    public static String formatTime(long ms) {
        // A negative duration is clamped to 0, so it shows "00:00".
        long seconds = Math.max(0, ms) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            // Example: 3,725,000 ms is 3725 s, which is 1 h, 2 min and 5 s, shown as "01:02:05".
            return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        // Example: 125,000 ms gives "02:05"; below one hour the minutes stay under 60.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Detaches the drawables of a finished view tree so they do not keep it in memory. Null is ignored.
     */
    public static void unbindView(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            // Clearing the callback removes the drawable's reference back to the view.
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Walks the tree depth first, so every descendant is freed as well.
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindView(group.getChildAt(i));
            }
        }
    }
}
