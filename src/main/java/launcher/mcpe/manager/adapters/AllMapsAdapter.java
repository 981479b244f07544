/*
 * Feeds a RecyclerView with Map entries shown as compact cards and forwards taps to an
 * AllMapsAdapterListener. getItemViewType returns 0 for a non-premium map, 1 for a locked premium
 * map and 2 for an unlocked one. onCreateViewHolder inflates the plain layout for 0 and the
 * premium layout for both 1 and 2. onBindViewHolder then fills the texts and, for premium rows,
 * shows the unlock button only while the map is locked. updateData swaps the whole list and
 * redraws every row.
 */
package launcher.mcpe.manager.adapters;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.granny.mapminecraft.R;

import java.util.ArrayList;

import launcher.mcpe.manager.AllMapsAdapterListener;
import launcher.mcpe.manager.datamodel.Map;

public class AllMapsAdapter extends RecyclerView.Adapter<AllMapsAdapter.ViewHolder> {
    /**
     * The listener is handed to each holder when it is created, so reassigning this field only
     * affects holders made afterwards.
     */
    public AllMapsAdapterListener listenerComingFromFragment;
    private ArrayList<Map> mDataset;

    public static class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public AllMapsAdapterListener listenerFromFragmentForEveryViewholder;
        public TextView mTextView;
        public TextView mTextViewCategory;
        public TextView mTextViewData;
        public Button mButton;

        public ViewHolder(CardView v,
                          AllMapsAdapterListener listenerComingFromFragment) {
            super(v);
            listenerFromFragmentForEveryViewholder = listenerComingFromFragment;
            mTextView = v.findViewById(R.id.textView);
            mTextViewCategory = v.findViewById(R.id.textView2);
            mTextViewData = v.findViewById(R.id.textViewData);
            mTextView.setOnClickListener(this);
            v.setOnClickListener(this);
            // The button id comes from the Play Services resources and may be absent from the
            // plain layout, hence the null check.
            mButton = v.findViewById(com.google.android.gms.R.id.button);
            if (mButton != null) {
                mButton.setOnClickListener(this);
                mButton.setTag("btn");
            }

        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time rather than stored at bind time, so it stays
            // correct when holders are recycled for other rows.
            int position = getPosition();
            // Button taps go to onButtonClicked. Taps on the title or the card itself go to
            // onCardClicked, along with the exact view that was tapped.
            if (view.equals(mButton)) {
                listenerFromFragmentForEveryViewholder.onButtonClicked(view, position);
            } else
                listenerFromFragmentForEveryViewholder.onCardClicked(view, position);
        }

    }

    public void updateData(ArrayList<Map> viewModels) {
        // The list is kept by reference, and notifyDataSetChanged rebinds all visible rows instead
        // of animating individual changes.
        mDataset = viewModels;
        notifyDataSetChanged();
    }

    public AllMapsAdapter(ArrayList<Map> myData,
                          AllMapsAdapterListener listenerComingFromFragment) {

        this.listenerComingFromFragment = listenerComingFromFragment;
        mDataset = myData;

    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {

        // create a new view
        CardView v;
        // Types 1 and 2 share the premium layout; only the button visibility set in
        // onBindViewHolder tells them apart.
        if (viewType == 0) {
            v = (CardView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_item_layout_compact, parent, false);

        } else {
            v = (CardView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_item_layout_compact_premium, parent, false);

        }

        return new ViewHolder(v, listenerComingFromFragment);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.mTextView.setText(mDataset.get(position).getName());
        holder.mTextViewCategory.setText(mDataset.get(position).getCategory());
        holder.mTextViewData.setText(mDataset.get(position).getMapData());
        // Only premium rows touch mButton, which relies on the premium layout containing it. A
        // locked map shows the button; once it is unlocked, the button is set to GONE.
        if (mDataset.get(position).isPremium()) {
            holder.mButton.setText(R.string.btn_unlock);
            holder.mButton.setVisibility(mDataset.get(position).isLocked() ? View.VISIBLE : View.GONE);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The row count is read straight from mDataset, so the list given to the constructor or to
        // updateData decides how many cards appear.
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mDataset.get(position).isPremium()) {
            // For example, a premium map with isLocked true gives 1 and with isLocked false gives
            // 2, while any non-premium map gives 0 whatever its lock flag.
            return (mDataset.get(position).isLocked() ? 1 : 2); // 1 is locked and 2 is unlocked.
        } else return 0;


    }
}
