// Stand-in for the maker's shared update checker: compares the versions set from the config with the app's
// versionCode; when the app is up to date it only logs, otherwise it shows a dialog leading to the store page.
package shared.lib.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

public class UpdateChecker {
    private static final String TAG = "UpdateChecker";
    /** The check runs on config load and on every resume: one dialog per activity at a time. */
    private static AlertDialog shown;
    private static Context shownIn;

    private int minVersion;
    private int newVersion;
    private String targetPackage;
    private String customTitle;
    private String customMessage;
    private String badVersions;
    private String changeLog;
    private boolean hasChangeLog;

    public UpdateChecker() {
    }

    public void setVersions(int minVersion, int newVersion) {
        this.minVersion = minVersion;
        this.newVersion = newVersion;
    }

    public void setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }

    public void setCustomMessage(String customMessage) {
        this.customMessage = customMessage;
    }

    /** Comma-separated versionCodes that must update whatever the other settings say. */
    public void setBadVersions(String badVersions) {
        this.badVersions = badVersions;
    }

    public void setChangeLog(String changeLog, boolean hasChangeLog) {
        this.changeLog = changeLog;
        this.hasChangeLog = hasChangeLog;
    }

    public void check(Context context) {
        if (context == null) {
            return;
        }
        long current;
        try {
            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Own package not found");
            return;
        }
        boolean required = current < minVersion || isBadVersion(current);
        boolean available = current < newVersion;
        if (!required && !available) {
            Log.d(TAG, "Version " + current + " is up to date");
            return;
        }
        Log.i(TAG, "Version " + current + (required ? " must update" : " can update") + " (min " + minVersion
                + ", new " + newVersion + ")");
        if (!(context instanceof Activity) || (shownIn == context && shown.isShowing())) {
            return;
        }
        String packageName = isEmpty(targetPackage) ? context.getPackageName() : targetPackage;
        String message = isEmpty(customMessage) ? "A new version of the app is available." : customMessage;
        if (hasChangeLog && !isEmpty(changeLog)) {
            message += "\n\n" + changeLog;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(isEmpty(customTitle) ? "Update" : customTitle)
                .setMessage(message)
                .setCancelable(!required)
                .setPositiveButton("Update", (dialog, which) -> openStore(context, packageName));
        if (!required) {
            builder.setNegativeButton("Later", null);
        }
        shown = builder.show();
        shownIn = context;
    }

    private boolean isBadVersion(long version) {
        if (isEmpty(badVersions)) {
            return false;
        }
        for (String part : badVersions.split(",")) {
            if (part.trim().equals(String.valueOf(version))) {
                return true;
            }
        }
        return false;
    }

    private static void openStore(Context context, String packageName) {
        String query = "details?id=" + packageName;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + query)));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + query)));
            } catch (ActivityNotFoundException e2) {
                Log.w(TAG, "No app opens the store page");
            }
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
