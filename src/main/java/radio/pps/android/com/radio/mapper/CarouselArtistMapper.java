/*
 * Turns carousel artists from the API model into database rows, copying nine fields from each
 * artist into a new row and appending that row to a list the caller supplies.
 */
package radio.pps.android.com.radio.mapper;

import java.util.ArrayList;
import java.util.List;

import radio.pps.android.com.radio.Databases.tables.CarouselArtistTable;
import radio.pps.android.com.radio.Pojo.CarouselArtist;

public class CarouselArtistMapper {
    /**
     * Rows already in the list stay and the same list is returned, so a list holding 2 rows plus 3
     * artists gives back 5 rows. A null artist list throws in the loop.
     */
    public static List<CarouselArtistTable> mapCarouselArtists( List<CarouselArtist> carouselArtists,ArrayList<CarouselArtistTable> carouselArtistTables){

        for(CarouselArtist carouselArtist:carouselArtists){
            CarouselArtistTable carouselArtistTable= new CarouselArtistTable();
            carouselArtistTable.setId(carouselArtist.getId());
            carouselArtistTable.setArtist_name(carouselArtist.getArtist_name());
            carouselArtistTable.setFrom(carouselArtist.getFrom());
            carouselArtistTable.setImage_name(carouselArtist.getImage_name());
            carouselArtistTable.setImage_source(carouselArtist.getImage_source());
            carouselArtistTable.setKeyword(carouselArtist.getKeyword());
            carouselArtistTable.setType(carouselArtist.getType());
            carouselArtistTable.setWebsite(carouselArtist.getWebsite());
            carouselArtistTable.setWiki(carouselArtist.getWiki());
            carouselArtistTables.add(carouselArtistTable);

        }
        return carouselArtistTables;
    }
}
