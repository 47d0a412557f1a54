// Stand-in for the app store's in-app billing service (Google Play): it owns nothing and completes no purchase.
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.List;

public class AppStore {
    private static AppStore instance = new AppStore();

    public static AppStore getInstance() {
        return instance;
    }

    /** Only tests set another store here. */
    public static void setInstance(AppStore store) {
        instance = store;
    }

    /** The SKUs the user owns: none. */
    public List<String> getOwnedSkus(String packageName) {
        return new ArrayList<>();
    }

    /** Buys the SKU and tells whether the purchase went through: it never does. */
    public boolean purchase(String packageName, String sku) {
        return false;
    }
}
