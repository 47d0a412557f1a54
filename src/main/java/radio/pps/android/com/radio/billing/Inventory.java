package radio.pps.android.com.radio.billing;

import java.util.HashMap;
import java.util.Map;

/** The products the user owns, by SKU. */
public class Inventory {
  Map<String, Purchase> purchases = new HashMap<>();

  /** Returns the purchase of the given SKU, or null if it is not owned. */
  public Purchase getPurchase(String sku) {
    return purchases.get(sku);
  }

  void addPurchase(Purchase purchase) {
    purchases.put(purchase.getSku(), purchase);
  }
}
