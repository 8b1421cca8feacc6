/*
 * Binds a list of DeviceInfo objects into a RecyclerView, one inflated item_device row per list
 * element. The list is passed once to the constructor, and getItemCount and onBindViewHolder both
 * read that same list, so it must only change together with a notify call on the adapter. An
 * optional OnItemClickListener receives the clicked row's position, but only rows bound after it
 * was set get a click handler.
 */
package com.garrivik.mattress.cloud.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrivik.common.modal.DeviceInfo;
import com.garrivik.mattress.cloud.R;

import java.util.List;

public class DeviceInfoBaseAdapter extends RecyclerView.Adapter<DeviceInfoBaseAdapter.ViewHolder> {

    private List<DeviceInfo> mList;
    private OnItemClickListener mItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    public DeviceInfoBaseAdapter(List<DeviceInfo> list) {
        this.mList = list;
    }

    @Override
    public DeviceInfoBaseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_device, parent, false);
        DeviceInfoBaseAdapter.ViewHolder vh = new DeviceInfoBaseAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(DeviceInfoBaseAdapter.ViewHolder holder, final int position) {
        DeviceInfo item = mList.get(position);
        holder.tvName.setText(item.getName());
        holder.tvNo.setText(item.getCode());
        // The unit is appended by string concatenation, so a temperature of 25 shows as 25℃ and a
        // humidity of 60 shows as 60%.
        holder.tvWD.setText(item.getCurTemperature() + "℃");
        holder.tvSD.setText(item.getCurHumidity() + "%");
        holder.tvFun.setText(item.getFungearStr());
        holder.tvMode.setText(item.getModeStr());

        // The click handler is attached only when a listener exists at bind time. It reports the
        // position captured during this bind.
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the six TextView lookups once per inflated row, so later binds skip findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        TextView tvNo;
        TextView tvWD;
        TextView tvSD;
        TextView tvFun;
        TextView tvMode;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvNo = (TextView) itemView.findViewById(R.id.tvNo);
            tvWD = (TextView) itemView.findViewById(R.id.tvWD);
            tvSD = (TextView) itemView.findViewById(R.id.tvSD);
            tvFun = (TextView) itemView.findViewById(R.id.tvFun);
            tvMode = (TextView) itemView.findViewById(R.id.tvMode);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
