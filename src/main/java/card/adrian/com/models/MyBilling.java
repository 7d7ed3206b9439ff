/*
 * Turns purchases and restores from BillingService into pack downloads through DownloadMain.
 * installSubscription must run before purchase, restore or handleActivityResult, since each of
 * them dereferences billingService, and destroy sets it back to null. unlock matches a product id
 * against GlobalFunction.productsUri by index and downloads the pack named at the same index in
 * assertsName.
 */
package card.adrian.com.models;

import android.app.Activity;
import android.content.Intent;

import card.adrian.com.utils.DownloadMain;

import com.android.vending.billing.BillingService;

public class MyBilling {
    static final String FULL_VERSION = "com.babyflashcards.all";

    DownloadMain downloadMain;
    BillingService billingService;

    public MyBilling(Activity activity) {
        downloadMain = new DownloadMain(activity);
    }

    public void installSubscription() {
        billingService = new BillingService();
    }

    public void purchase(String productId) {
        if (billingService.purchase(productId)) {
            unlock(productId);
        }
    }

    public void restore() {
        for (String productId : billingService.getOwnedProducts()) {
            unlock(productId);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return billingService.handleActivityResult(requestCode, resultCode, data);
    }

    public void destroy() {
        billingService = null;
    }

    // downloads each pack that productId covers and that is not in storage yet
    void unlock(String productId) {
        for (int i = 0; i < GlobalFunction.productsUri.length; i++) {
            String packName = GlobalFunction.assertsName[i];
            // The full-version id covers every index, so all missing packs are queued; any other
            // id covers only the index whose productsUri entry equals it.
            boolean covered = productId.compareTo(FULL_VERSION) == 0 || productId.compareTo(GlobalFunction.productsUri[i]) == 0;
            if (covered && !GlobalFunction.downloadedNames.contains(packName)) {
                downloadMain.startDownload(packName);
            }
        }
    }
}
