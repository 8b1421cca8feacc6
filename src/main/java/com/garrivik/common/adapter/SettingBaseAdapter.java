/*
 * Backs a RecyclerView of settings rows: each row inflates item_setting and shows the name of the
 * SettingItemInfo at its position. A tap passes the row's current position to the listener given
 * to setOnItemClickListener. The adapter reads the constructor's list directly, so the caller must
 * notify the adapter after changing it.
 */
package com.garrivik.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrivik.common.R;
import com.garrivik.common.modal.SettingItemInfo;

import java.util.List;

/**
 * Settings list: one row per item showing its name; a tap reports the row's position.
 */
public class SettingBaseAdapter extends RecyclerView.Adapter<SettingBaseAdapter.ViewHolder> {
    /**
     * Kept as given rather than copied; its size is the row count and its order is the row order.
     */
    private List<SettingItemInfo> mList;
    private OnItemClickListener mItemClickListener;

    public SettingBaseAdapter(List<SettingItemInfo> list) {
        mList = list;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Bound again each time the holder is reused, so the click listener is replaced with one
        // tied to this holder.
        holder.tvName.setText(mList.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (mItemClickListener != null) {
                    // The position is read when the tap happens, not captured at bind time, so it
                    // stays correct after rows move; during a removal it can be
                    // RecyclerView.NO_POSITION.
                    mItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
        }
    }
}
