/*
 * List and grid layouts with the fixed int codes 0 and 1.
 */
package radio.pps.android.com.radio.type;

public enum ViewType {
  LIST(0),
  GRID(1);

  int value;

  ViewType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
