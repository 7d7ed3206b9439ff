// Stand-in for Google Play's in-app billing service, which can't be had here and is not rebuilt.
// It answers as a store where nothing has been paid: a purchase does not complete and nothing is
// owned. Only a test's own call to setBought marks a product bought.
package com.android.vending.billing;

import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BillingService {

    private static final Set<String> bought = new LinkedHashSet<String>();

    public static void setBought(String productId, boolean isBought) {
        if (isBought) {
            bought.add(productId);
        } else {
            bought.remove(productId);
        }
    }

    // whether the purchase of productId completed
    public boolean purchase(String productId) {
        return bought.contains(productId);
    }

    public List<String> getOwnedProducts() {
        return new ArrayList<String>(bought);
    }

    // this stand-in starts no purchase screen, so no activity result is its own
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
