package radio.pps.android.com.radio.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.AppStore;

import java.util.List;

/**
 * Talks to the app store for in-app products: setup, the owned products, and purchases. Results
 * reach the given listeners; a purchase the store does not complete is reported as a failure.
 */
public class BillingHelper {
  static final int BILLING_RESPONSE_RESULT_OK = 0;
  static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

  Context context;
  AppStore store;

  public interface OnIabSetupFinishedListener {
    void onIabSetupFinished(ErrorResponse result);
  }

  public interface OnInventoryListener {
    void onQueryInventoryFinished(ErrorResponse result, Inventory inventory);
  }

  public interface OnPurchaseFinishedListener {
    void onPurchaseFinished(ErrorResponse result, Purchase info);
  }

  /**
   * The key would verify the store's purchase signatures; the store here signs nothing, so it is
   * not read.
   */
  public BillingHelper(Context context, String base64PublicKey) {
    this.context = context.getApplicationContext();
  }

  public void startSetup(OnIabSetupFinishedListener listener) {
    store = AppStore.getInstance();
    listener.onIabSetupFinished(new ErrorResponse(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
  }

  /** Reports every product the store says the user owns; the SKU details are not asked for. */
  public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, OnInventoryListener listener) {
    Inventory inventory = new Inventory();
    for (String sku : store.getOwnedSkus(context.getPackageName())) {
      inventory.addPurchase(new Purchase(sku));
    }
    listener.onQueryInventoryFinished(new ErrorResponse(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
  }

  /** The store answers at once, so the result goes straight to the listener and no screen opens. */
  public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnPurchaseFinishedListener listener) {
    if (store.purchase(context.getPackageName(), sku)) {
      listener.onPurchaseFinished(new ErrorResponse(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
    } else {
      listener.onPurchaseFinished(new ErrorResponse(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not completed."), null);
    }
  }

  /** No purchase screen is started, so no activity result is the helper's. */
  public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
    return false;
  }

  /** Every operation ends before it returns, so no asynchronous one is left to end. */
  public void flagEndAsync() {
  }

  public void dispose() {
    store = null;
  }
}
