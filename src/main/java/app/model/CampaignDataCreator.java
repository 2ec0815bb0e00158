/*
 * Rebuilds a CampaignData from a safe-parcel object. The object header gives the position where
 * the object ends. A loop then reads one field header at a time, switches on its field id and
 * fills a local, and the locals go to the CampaignData constructor once the end is reached. Fields
 * may come in any order, and a repeated id overwrites the earlier value. Media, plan and rewards
 * are read through the CREATORs of MediaBundle, PlanData and Reward, so their read and write sides
 * must stay in step with this class.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.List;

import p6.PlanData;

/**
 * Reads what CampaignData.writeToParcel writes: fields 2 to 14 by number, with the same types.
 * Unknown fields are skipped. Fields that were not written stay null, false or 0.
 */
public final class CampaignDataCreator implements Parcelable.Creator<CampaignData> {

    @Override
    public final CampaignData createFromParcel(Parcel parcel) {
        // The result is the absolute data position where this object ends; the loop stops there
        // and does not read into anything that follows it in the same parcel.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String userId = null;
        String displayName = null;
        boolean verified = false;
        String photoUrl = null;
        String providerId = null;
        MediaBundle media = null;
        String phone = null;
        String country = null;
        long createdAt = 0;
        long updatedAt = 0;
        boolean active = false;
        PlanData plan = null;
        List<Reward> rewards = null;
        while (parcel.dataPosition() < end) {
            // The header carries the field id together with the field's size, which lets each
            // reader, and skipUnknownField, step past exactly one field.
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    userId = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    displayName = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    verified = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 5:
                    photoUrl = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    providerId = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    media = SafeParcelReader.createParcelable(parcel, header, MediaBundle.CREATOR);
                    break;
                case 8:
                    phone = SafeParcelReader.createString(parcel, header);
                    break;
                case 9:
                    country = SafeParcelReader.createString(parcel, header);
                    break;
                case 10:
                    createdAt = SafeParcelReader.readLong(parcel, header);
                    break;
                case 11:
                    updatedAt = SafeParcelReader.readLong(parcel, header);
                    break;
                case 12:
                    active = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 13:
                    plan = SafeParcelReader.createParcelable(parcel, header, PlanData.CREATOR);
                    break;
                case 14:
                    rewards = SafeParcelReader.createTypedList(parcel, header, Reward.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // The loop exits once the position reaches or passes end, so this throws only when a field
        // overran the object, for example through a size larger than what was left.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The argument order follows field ids 2 to 14. Swapping two String or two long arguments
        // would still compile but would put values into the wrong fields.
        return new CampaignData(userId, displayName, verified, photoUrl, providerId, media, phone, country, createdAt, updatedAt, active, plan, rewards);
    }

    @Override
    public final CampaignData[] newArray(int size) {
        return new CampaignData[size];
    }
}
