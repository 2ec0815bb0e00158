/*
 * Shows the signed-in user's recent campaigns in a list fed live from the database, with an
 * empty-state message and a banner ad. onCreateView builds one reference and hangs both the list
 * adapter and a value listener on it; the adapter fills the rows while the listener only toggles
 * the empty message. onDestroyView stops both, so they must be set up and torn down together. The
 * floating button, or onFabClick, opens the video linking screen.
 */
package app.campaign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.gs.android.viewplus.MyCampaignAdapter;
import com.gs.android.viewplus.R;
import com.gs.android.viewplus.VideoLinkingActivity;

import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class MyCampaignFragment extends Fragment {

    public MyCampaignAdapter adapter;
    public Context context;
    public FirebaseAuth mAuth;
    public DatabaseReference campaigns;
    public FloatingActionButton fab;
    public TextView campaignError;
    public RecyclerView recyclerView;
    public float density;
    public AdView adView;
    public ValueEventListener campaignsListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.my_campaign_fragment, container, false);

        context = getContext();

        density = getResources().getDisplayMetrics().density;

        mAuth = FirebaseAuth.getInstance();
        // Every read is scoped to Users/<mAuth.getUid()>/Recent/Campaigns, so both the list and the
        // empty check see only this node.
        campaigns = FirebaseDatabase.getInstance().getReference("Users/" + mAuth.getUid() + "/Recent/Campaigns");

        fab = root.findViewById(R.id.fab);
        campaignError = root.findViewById(R.id.campaign_error);
        adView = root.findViewById(R.id.adView);
        // A plain AdRequest with no extra targeting; the banner starts loading as soon as the view
        // is created.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        recyclerView = root.findViewById(R.id.recycler_view);

        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(context);
        // Reverse layout plus stack-from-end puts the last child of the query at the top, so the
        // list reads opposite to the database order.
        gridLayoutManager.setReverseLayout(true);
        gridLayoutManager.setStackFromEnd(true);

        recyclerView.setLayoutManager(gridLayoutManager);

        FirebaseRecyclerOptions<CampaignItem> options = new FirebaseRecyclerOptions.Builder<CampaignItem>().setQuery(campaigns, CampaignItem.class).build();

        adapter = new MyCampaignAdapter(options, getContext());
        recyclerView.setAdapter(adapter);
        // The adapter stays empty until startListening is called; onDestroyView calls
        // stopListening to balance it.
        adapter.startListening();

        campaignsListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Zero children, as for a user with no campaigns, shows the error text; any child
                // hides it again, since this runs on every change to the node.
                if(dataSnapshot.getChildrenCount() == 0) {
                    campaignError.setVisibility(View.VISIBLE);
                } else {
                    campaignError.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        // Registers the listener on campaigns itself, so it matches the
        // data the adapter shows.
        campaigns.addValueEventListener(campaignsListener);

        fab.setOnClickListener(view -> openVideoLinking(view));

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter.stopListening();
        campaigns.removeEventListener(campaignsListener);
    }

    private void openVideoLinking(View v) {
        Intent videoLinkingActivity = new Intent(context, VideoLinkingActivity.class);
        startActivity(videoLinkingActivity);
    }

    /**
     * Static entry point with the same effect as tapping the floating button, for callers holding
     * a fragment instance.
     */
    public static void onFabClick(MyCampaignFragment target, View v) {
        target.openVideoLinking(v);
    }
}
