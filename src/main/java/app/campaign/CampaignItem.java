package app.campaign;

/**
 * A campaign as stored under Campaigns/<key> and Users/<uid>/Recent/Campaigns/<key>. The no-arg
 * constructor lets the database fill the fields.
 */
public class CampaignItem {
    public String key, uid, title, videoId, thumbnail, smallThumbnail, channelId;
    public int coins, duration, views, viewTarget;

    public CampaignItem() {
    }

    public String getTitle() {
        return title;
    }

    public int getDuration() {
        return duration;
    }

    public int getViews() {
        return views;
    }

    public int getViewTarget() {
        return viewTarget;
    }

    public int getCoins() {
        return coins;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
