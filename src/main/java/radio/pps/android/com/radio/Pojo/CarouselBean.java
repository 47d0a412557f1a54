/*
 * Response subtype whose JSON "singerArtistList" array is turned into CarouselArtist objects;
 * actionType is an extra string field.
 */
package radio.pps.android.com.radio.Pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CarouselBean extends Response {
    private String actionType;

    /**
     * Stays null, not an empty list, when the key is absent.
     */
    @SerializedName("singerArtistList")
    private List<CarouselArtist> carouselArtists;

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public List<CarouselArtist> getCarouselArtists() {
        return carouselArtists;
    }

    public void setCarouselArtists(List<CarouselArtist> carouselArtists) {
        this.carouselArtists = carouselArtists;
    }
}
