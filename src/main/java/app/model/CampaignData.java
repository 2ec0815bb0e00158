/*
 * Holds a user profile record and writes it into a Parcel in the SafeParcelable layout, where each
 * field is tagged with a numeric id from 2 to 14 inside an object header. After the full
 * constructor runs, media and rewards are never null. Reading back goes through CREATOR, and
 * writeToParcel gives each field a fixed id.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import p6.PlanData;

public final class CampaignData extends AbstractSafeParcelable {
    public static final Parcelable.Creator<CampaignData> CREATOR = new CampaignDataCreator();
    public String userId;
    public String displayName;
    public boolean verified;
    public String photoUrl;
    public String providerId;
    public MediaBundle media;
    public String phone;
    public String country;
    public long createdAt;
    public long updatedAt;
    public boolean active;
    public PlanData plan;
    public List<Reward> rewards;

    public CampaignData(String userId, String displayName, boolean verified, String photoUrl, String providerId, MediaBundle media, String phone, String country, long createdAt, long updatedAt, boolean active, PlanData plan, List<Reward> rewards) {
        this.userId = userId;
        this.displayName = displayName;
        this.verified = verified;
        this.photoUrl = photoUrl;
        this.providerId = providerId;
        // media is always replaced by a new MediaBundle. A null argument gives an empty bundle;
        // otherwise the caller's entries are copied in, so later edits to the caller's entry list
        // do not reach this object.
        if (media == null) media = new MediaBundle();
        else {
            // copy the entries into a fresh bundle
            List<MediaEntry> entries = media.entries;
            media = new MediaBundle();
            if (entries != null) media.entries.addAll(entries);
        }
        this.media = media;
        this.phone = phone;
        this.country = country;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.active = active;
        this.plan = plan;
        // Unlike media, rewards keeps the caller's own list; only null is replaced with an empty
        // ArrayList.
        this.rewards = rewards == null ? new ArrayList<>() : rewards;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int n = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 2, userId, false);
        SafeParcelWriter.writeString(dest, 3, displayName, false);
        // Booleans and longs are written with a hand-built header whose high 16 bits hold the
        // payload size and whose low 16 bits hold the field id. 262148 is (4 << 16) | 4, a 4-byte
        // field 4, and 524298 is (8 << 16) | 10, an 8-byte field 10.
        dest.writeInt(262148);
        dest.writeInt(verified ? 1 : 0);
        SafeParcelWriter.writeString(dest, 5, photoUrl, false);
        SafeParcelWriter.writeString(dest, 6, providerId, false);
        SafeParcelWriter.writeParcelable(dest, 7, media, flags, false);
        SafeParcelWriter.writeString(dest, 8, phone, false);
        SafeParcelWriter.writeString(dest, 9, country, false);
        dest.writeInt(524298);
        dest.writeLong(createdAt);
        dest.writeInt(524299);
        dest.writeLong(updatedAt);
        dest.writeInt(262156);
        dest.writeInt(active ? 1 : 0);
        SafeParcelWriter.writeParcelable(dest, 13, plan, flags, false);
        SafeParcelWriter.writeTypedList(dest, 14, rewards, false);
        SafeParcelWriter.finishObjectHeader(dest, n);
    }

    /**
     * The empty constructor sets only media; rewards and the other references start null.
     */
    public CampaignData() {
        this.media = new MediaBundle();
    }
}
