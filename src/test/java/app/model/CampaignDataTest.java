/*
 * Writes a fully populated CampaignData to a Parcel, rewinds it and reads it back through
 * CampaignData.CREATOR. It then checks every scalar, the list sizes, the presence of the plan, and
 * that reading stopped exactly at the end of the data.
 */
package app.model;

import static org.junit.Assert.*;

import android.os.Parcel;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import p6.PlanData;

@RunWith(RobolectricTestRunner.class)
public class CampaignDataTest {
    /** Every field written to a Parcel comes back through CREATOR. */
    @Test
    public void parcelRoundTrip() {
        // This runs twice with verified and active swapped, so mixing up the two boolean fields
        // fails in one of the passes.
        for (boolean b : new boolean[]{true, false}) {
            MediaBundle media = new MediaBundle();
            media.entries.addAll(Arrays.asList(new MediaEntry(), new MediaEntry()));
            // 1L << 40 and -7L need the full 64 bits, so a timestamp cut down to an int would
            // fail. Two media entries and three rewards keep the two list counts apart.
            CampaignData in = new CampaignData("u1", "Ann", b, "p.png", "google", media, "+31", "NL",
                    1L << 40, -7L, !b, new PlanData(), Arrays.asList(new Reward(), new Reward(), new Reward()));
            Parcel p = Parcel.obtain();
            in.writeToParcel(p, 0);
            // writeToParcel leaves the position at the end of the data, so the parcel has to be
            // rewound before reading.
            p.setDataPosition(0);
            CampaignData out = CampaignData.CREATOR.createFromParcel(p);
            assertEquals(p.dataSize(), p.dataPosition());
            assertEquals(Arrays.asList("u1", "Ann", "p.png", "google", "+31", "NL", b, !b, 1L << 40, -7L, 2, 3),
                    Arrays.asList(out.userId, out.displayName, out.photoUrl, out.providerId, out.phone, out.country,
                            out.verified, out.active, out.createdAt, out.updatedAt, out.media.entries.size(), out.rewards.size()));
            assertNotNull(out.plan);
        }
    }
}
