// Billing stand-in (in place of the store's in-app billing). It answers UNPAID: a purchase completes only after a
// test's own call to setPaidForTest(true). Completed purchases are kept in SharedPreferences.
package app.resources.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

public class Billing {
    private static final String TAG = "Billing";
    private static final String PREFS = "billing_stand_in";

    private static volatile boolean paidForTest;

    public interface Host {
        Billing getBilling();
    }

    private final SharedPreferences prefs;

    public Billing(FragmentActivity activity) {
        this.prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** For tests only: true lets the next purchases complete as paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public void purchase(Product product, String source) {
        if (!paidForTest) {
            Log.i(TAG, "Purchase of " + product.getId() + " from " + source + " not paid; nothing granted");
            return;
        }
        prefs.edit().putBoolean(product.getId(), true).apply();
        Log.i(TAG, "Purchase of " + product.getId() + " from " + source + " completed");
    }

    public boolean isPurchased(String productId) {
        return prefs.getBoolean(productId, false);
    }
}
