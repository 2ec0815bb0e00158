package p6;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * CampaignData's plan. It holds no fields, but still writes its object header: a field of zero
 * size would be read back as null.
 */
public final class PlanData extends AbstractSafeParcelable {
    public static final Parcelable.Creator<PlanData> CREATOR = new Parcelable.Creator<PlanData>() {
        @Override
        public PlanData createFromParcel(Parcel in) {
            int end = SafeParcelReader.validateObjectHeader(in);
            SafeParcelReader.ensureAtEnd(in, end);
            return new PlanData();
        }

        @Override
        public PlanData[] newArray(int size) {
            return new PlanData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int n = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.finishObjectHeader(dest, n);
    }
}
