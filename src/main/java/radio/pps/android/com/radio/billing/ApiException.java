/*
 * Every constructor chains to the last one, which takes the exception message from the
 * ErrorResponse and keeps that response for getError.
 */
package radio.pps.android.com.radio.billing;

/** An exception carrying an {@link ErrorResponse}. */
public class ApiException extends Exception {
  ErrorResponse error;

  public ApiException(int code, String message) {
    this(new ErrorResponse(code, message));
  }

  public ApiException(int code, String message, Exception cause) {
    this(new ErrorResponse(code, message), cause);
  }

  public ApiException(ErrorResponse error) {
    this(error, null);
  }

  public ApiException(ErrorResponse error, Exception cause) {
    // error must not be null, since getMessage is called on it before the field is set.
    super(error.getMessage(), cause);
    this.error = error;
  }

  public ErrorResponse getError() {
    return error;
  }
}
