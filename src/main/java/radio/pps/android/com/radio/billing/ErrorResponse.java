package radio.pps.android.com.radio.billing;

/** The outcome of a billing operation: a response code (0 is success) and its message. */
public class ErrorResponse {
  int code;
  String message;

  public ErrorResponse(int code, String message) {
    this.code = code;
    this.message = message;
  }

  public String getMessage() {
    return message;
  }

  public boolean isSuccess() {
    return code == BillingHelper.BILLING_RESPONSE_RESULT_OK;
  }

  public boolean isFailure() {
    return !isSuccess();
  }

  @Override
  public String toString() {
    return "ErrorResponse: " + message + " (response: " + code + ")";
  }
}
