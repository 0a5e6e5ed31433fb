// Billing stand-in (in place of the store's in-app billing). It answers UNPAID: a purchase completes only after a
// test's own call to setPaidForTest(true). Completed purchases are kept in SharedPreferences and handed to the
// activity, when it is a Listener: each one as it completes, and those kept from earlier runs at start.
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

    public interface Listener {
        void onPurchaseCompleted(String productId);
    }

    private final SharedPreferences prefs;
    private final Listener listener;

    public Billing(FragmentActivity activity) {
        this.prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.listener = activity instanceof Listener ? (Listener) activity : null;
        for (String productId : prefs.getAll().keySet()) {
            completed(productId);
        }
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
        completed(product.getId());
    }

    private void completed(String productId) {
        if (listener != null) {
            listener.onPurchaseCompleted(productId);
        }
    }

    public boolean isPurchased(String productId) {
        return prefs.getBoolean(productId, false);
    }
}
