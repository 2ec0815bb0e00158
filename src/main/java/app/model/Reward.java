package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * One of CampaignData's rewards. It holds no fields, but still writes its object header: a list
 * item of zero size would be read back as null.
 */
public final class Reward extends AbstractSafeParcelable {
    public static final Parcelable.Creator<Reward> CREATOR = new Parcelable.Creator<Reward>() {
        @Override
        public Reward createFromParcel(Parcel in) {
            int end = SafeParcelReader.validateObjectHeader(in);
            SafeParcelReader.ensureAtEnd(in, end);
            return new Reward();
        }

        @Override
        public Reward[] newArray(int size) {
            return new Reward[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int n = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.finishObjectHeader(dest, n);
    }
}
