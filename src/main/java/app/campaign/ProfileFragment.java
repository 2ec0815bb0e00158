/*
 * Shows the current user's name, email and photo from their auth account, and below them a live
 * list of coin earning history read from the database. The adapter starts listening in
 * onCreateView and stops in onDestroyView, so those two calls must stay paired.
 */
package app.campaign;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.gs.android.viewplus.EarningHistoryAdapter;
import com.gs.android.viewplus.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileFragment extends Fragment {

    public TextView email, profileName;

    public FirebaseUser mUser;

    public CircleImageView profilePhoto;
    public DatabaseReference earningHistoryReference;
    public RecyclerView recyclerEarningHistory;
    public EarningHistoryAdapter earningHistoryAdapter;
    public Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.profile_fragment, container, false);

        context = getActivity();

        // A signed-in user is required here: mUser is dereferenced without a check on the
        // following lines.
        mUser = FirebaseAuth.getInstance().getCurrentUser();

        // History is read from Users/<uid>/History/Coins, so each user sees only their own
        // entries.
        earningHistoryReference = FirebaseDatabase.getInstance().getReference("Users/" + mUser.getUid() + "/History/Coins");

        email = root.findViewById(R.id.email);
        profileName = root.findViewById(R.id.profile_name);
        profilePhoto = root.findViewById(R.id.profile_pic);
        recyclerEarningHistory = root.findViewById(R.id.recycler_earning_history);

        profileName.setText(mUser.getDisplayName());
        email.setText(mUser.getEmail());

        Uri photoUrl = mUser.getPhotoUrl();
        // Glide fetches the account photo asynchronously into the circular view, bound to the host
        // activity's lifecycle through context.
        Glide.with(context).load(photoUrl).into(profilePhoto);

        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(context);
        // Reversed and stacked from the end, the last history child appears at the top, showing
        // entries in reverse of database order.
        gridLayoutManager.setReverseLayout(true);
        gridLayoutManager.setStackFromEnd(true);

        recyclerEarningHistory.setLayoutManager(gridLayoutManager);

        FirebaseRecyclerOptions<EarningHistoryItem> options = new FirebaseRecyclerOptions.Builder<EarningHistoryItem>().setQuery(earningHistoryReference, EarningHistoryItem.class).build();

        earningHistoryAdapter = new EarningHistoryAdapter(options, getContext());
        recyclerEarningHistory.setAdapter(earningHistoryAdapter);
        // Without startListening the adapter receives no data; the matching stopListening runs in
        // onDestroyView.
        earningHistoryAdapter.startListening();

        return root;
    }

    @Override
    public void onDestroyView() {
        // Stops the live query once the views are gone, so updates no longer reach the destroyed
        // list.
        super.onDestroyView();
        earningHistoryAdapter.stopListening();
    }
}
