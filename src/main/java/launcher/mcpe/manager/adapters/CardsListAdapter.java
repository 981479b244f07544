/*
 * Feeds a RecyclerView with Map entries shown as large image cards and forwards taps to an
 * AllMapsAdapterListener. getItemViewType returns 0 for non-premium maps, 1 for locked premium
 * maps and 2 for unlocked ones. onCreateViewHolder uses the plain layout for 0 and the premium
 * layout for 1 and 2. onBindViewHolder sets the name, loads the image with Picasso and, for
 * premium rows, shows the unlock button only while locked. updateData replaces the list and
 * redraws all rows.
 */
package launcher.mcpe.manager.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.granny.mapminecraft.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import launcher.mcpe.manager.AllMapsAdapterListener;
import launcher.mcpe.manager.datamodel.Map;

public class CardsListAdapter extends RecyclerView.Adapter<CardsListAdapter.ViewHolder> {
    /**
     * Each new holder gets this listener at creation, so a later change to the field leaves
     * existing holders on the old one.
     */
    public AllMapsAdapterListener listenerComingFromFragment;
    private ArrayList<Map> mDataset;
    /**
     * The context is used only to get the Picasso instance that loads card images.
     */
    private Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public AllMapsAdapterListener listenerFromFragmentForEveryViewholder;
        public TextView mTextView;
        public ImageView mImgView;
        public Button mButton;

        public ViewHolder(CardView v,
                          AllMapsAdapterListener listenerComingFromFragment) {
            super(v);
            listenerFromFragmentForEveryViewholder = listenerComingFromFragment;
            mTextView = v.findViewById(R.id.textView);
            mTextView.setOnClickListener(this);
            v.setOnClickListener(this);
            // Disabling corner-overlap prevention keeps the CardView from adding inner padding
            // around its rounded corners, so the image reaches the card edges.
            v.setPreventCornerOverlap(false);
            mImgView = v.findViewById(R.id.imageView);
            mImgView.setOnClickListener(this);
            mButton = v.findViewById(com.google.android.gms.R.id.button);
            // The plain large layout may lack the button, so its listener is attached only when
            // the view exists.
            if (mButton != null) mButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time, so a recycled holder reports the row it currently
            // shows.
            int position = getPosition();
            // Button taps go to onButtonClicked. Every other registered view goes to
            // onCardClicked with the whole card, whose image the listener reads.
            if (view.equals(mButton)) {
                listenerFromFragmentForEveryViewholder.onButtonClicked(view, position);
            } else
                listenerFromFragmentForEveryViewholder.onCardClicked(itemView, position);
        }

    }

    public void updateData(ArrayList<Map> viewModels) {
        // The new list replaces the old one by reference, and every visible row is rebound.
        mDataset = viewModels;
        notifyDataSetChanged();
    }

    public CardsListAdapter(ArrayList<Map> myData,
                            Context context,
                            AllMapsAdapterListener listenerComingFromFragment) {

        this.listenerComingFromFragment = listenerComingFromFragment;
        mDataset = myData;
        this.context = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {

        // create a new view
        CardView v;
        // Types 1 and 2 both use the premium layout; the bind step decides whether its button is
        // visible.
        if (viewType == 0) {
            v = (CardView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_item_layout_large, parent, false);

        } else {
            v = (CardView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_item_layout_large_premium, parent, false);

        }

        return new ViewHolder(v, listenerComingFromFragment);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.mTextView.setText(mDataset.get(position).getName());
        // fit() resizes the image to the ImageView's measured size, so Picasso waits until the
        // view has been laid out before decoding.
        Picasso.with(context).load(mDataset.get(position).getImg()).fit().into(holder.mImgView);
        // mButton is touched only for premium rows, whose layout is expected to contain it. A
        // locked map shows the button, and an unlocked one hides it with GONE.
        if (mDataset.get(position).isPremium()) {
            holder.mButton.setText(R.string.btn_unlock);
            holder.mButton.setVisibility(mDataset.get(position).isLocked() ? View.VISIBLE : View.GONE);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The count comes directly from mDataset, so it always matches the list last given to the
        // constructor or updateData.
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mDataset.get(position).isPremium()) {
            // For example, a premium locked map gives 1 and a premium unlocked map gives 2, while
            // a non-premium map gives 0 regardless of its lock flag.
            return (mDataset.get(position).isLocked() ? 1 : 2); // 1 is locked and 2 is unlocked.
        } else return 0;


    }
}
