package app.campaign;

/**
 * A looked-up video as stored under Users/<uid>/Recent/Videos/<videoId>. The duration is the API's
 * ISO 8601 string, for example "PT4M13S".
 */
public class RecentSearchItem {
    public String videoId, title, smallThumbnail, thumbnail, duration, channelId;

    public RecentSearchItem() {
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
