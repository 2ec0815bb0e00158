/*
 * Holds CampaignData's media as a list of MediaEntry, written and read as an Android typed list.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * CampaignData's media: a list of MediaEntry, written as a typed list.
 */
public final class MediaBundle implements Parcelable {
    public static final Parcelable.Creator<MediaBundle> CREATOR = new Parcelable.Creator<MediaBundle>() {
        @Override
        public MediaBundle createFromParcel(Parcel in) {
            MediaBundle bundle = new MediaBundle();
            // Fills the final list in place. The count and the per-element markers written by
            // writeTypedList are read back, and MediaEntry reads nothing for each element.
            in.readTypedList(bundle.entries, MediaEntry.CREATOR);
            return bundle;
        }

        @Override
        public MediaBundle[] newArray(int size) {
            return new MediaBundle[size];
        }
    };
    public final List<MediaEntry> entries = new ArrayList<>();

    public MediaBundle() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(entries);
    }
}
