package radio.pps.android.com.radio.billing;

/** A product the user owns. */
public class Purchase {
  String sku;

  public Purchase(String sku) {
    this.sku = sku;
  }

  public String getSku() {
    return sku;
  }
}
