/*
 * Lists the names of DeleteMapModel entries, each row with a delete button that reports its row
 * position to an OnClickListener given at construction. onBindViewHolder hands off to the holder's
 * update method, which reads the outer dataList directly. getItemCount treats a null list as
 * empty, so no rows are created for it.
 */
package launcher.mcpe.manager.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.granny.mapminecraft.R;

import java.util.ArrayList;
import java.util.List;

import launcher.mcpe.manager.model.DeleteMapModel;

public class DeleteMapsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "DeleteMapsAdapter";
    /**
     * The constructor replaces this empty list with the caller's one, which may be null.
     */
    List<DeleteMapModel> dataList = new ArrayList<>();
    private OnClickListener listener;

    public DeleteMapsAdapter(List<DeleteMapModel> dataList, OnClickListener listener) {
        this.dataList = dataList;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new DeleteMapViewHolder(inflater.inflate(R.layout.list_item_delete_map, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeleteMapViewHolder viewHolder = (DeleteMapViewHolder) holder;
        viewHolder.update(position);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder and update are never reached with it.
        return dataList == null ? 0 : dataList.size();
    }

    private DeleteMapModel getItem(int position) {
        if (dataList == null) {
            return null;
        }
        return dataList.get(position);
    }

    public class DeleteMapViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtName;
        private final Button btnDelete;

        public DeleteMapViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_name);
            btnDelete = itemView.findViewById(R.id.btn_delete);

        }

        public void update(final int position) {
            // If an entry is null, the name text is left unchanged, so a recycled row keeps the
            // name of whatever row it showed before.
            DeleteMapModel data = dataList.get(position);
            if (data != null) {
                txtName.setText(data.getName());
            }
            // A fresh listener is set on each bind and captures the position at that moment, so it
            // reports the index the row had when last bound.
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Position :" + position);
                    listener.onClick(position);
                }
            });
        }
    }

    /**
     * The callback receives only the index, which the caller resolves against its own copy of the
     * list.
     */
    public interface OnClickListener {
        void onClick(int position);
    }

}
