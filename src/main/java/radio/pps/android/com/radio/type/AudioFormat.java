/*
 * Two stream formats, each tied to the MIME type that getMimeType returns.
 */
package radio.pps.android.com.radio.type;

public enum AudioFormat {
  MP3("audio/mpeg"),
  AAC("audio/aacp");

  String mimeType;

  AudioFormat(String mimeType){
    this.mimeType = mimeType;
  }

  public String getMimeType() {
    return mimeType;
  }
}
