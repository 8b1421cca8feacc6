/*
 * Shows DeviceInfo objects two per RecyclerView row, so adapter position p covers list indexes 2p
 * and 2p+1. getItemCount rounds the list size up to whole rows. onBindViewHolder takes a subList
 * of one or two entries for its row, fills the first cell, and then either fills or hides the
 * second. Each cell picks its icon and click route from whether getOnline() equals "20": matching
 * cells call OnItemClickListener with the code, and all others call OnItemSettingClickListener
 * with the code and name. getCurDrawble uses the Context saved in onCreateViewHolder, so a holder
 * must be created before any bind.
 */
package com.garrivik.mattress.cloud.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivik.common.modal.DeviceInfo;
import com.garrivik.mattress.cloud.R;

import java.util.List;

public class DeviceInfoBaseAdapterNew extends RecyclerView.Adapter<DeviceInfoBaseAdapterNew.ViewHolder> {

    private List<DeviceInfo> mList;
    private OnItemClickListener mItemClickListener;
    private OnItemSettingClickListener mItemSettingClickListener;
    /**
     * Taken from the parent in onCreateViewHolder. Every drawable lookup in binding depends on it.
     */
    private Context context;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    public void setOnItemSettingClickListener(OnItemSettingClickListener onItemSettingClickListener) {
        this.mItemSettingClickListener = onItemSettingClickListener;
    }

    public DeviceInfoBaseAdapterNew(List<DeviceInfo> list) {
        this.mList = list;
    }

    @Override
    public DeviceInfoBaseAdapterNew.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_device_new, parent, false);
        DeviceInfoBaseAdapterNew.ViewHolder vh = new DeviceInfoBaseAdapterNew.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(DeviceInfoBaseAdapterNew.ViewHolder holder, final int position) {
        // The number of devices for this row is whatever remains, capped at two. With 5 devices,
        // position 1 gives 5 - 2 = 3, so count is 2 (indexes 2 and 3). Position 2 gives 5 - 4 = 1,
        // so count is 1 (index 4 only).
        int count = 0;
        int sum = mList.size();
        // Each row shows up to two devices
        if (sum - position * 2 >= 2) {
            count = 2;
        } else {
            count = sum - position * 2;
        }

        // The subList is a view of mList over [2p, 2p + count). Its end index never passes the
        // list size, because count is capped at what remains.
        final List<DeviceInfo> new_item = mList.subList(position * 2, position * 2 + count);

        // For any position below getItemCount, at least one device remains, so this branch holds
        // for every row the RecyclerView asks for.
        if (new_item.size() > 0) {
            final DeviceInfo item1 = new_item.get(0);
            // The off icon is set first and replaced only on a match, so a recycled row never
            // keeps the previous device's on icon.
            holder.imgv1.setBackground(getCurDrawble(R.drawable.ic_device_off));
            if (item1.getOnline().equals("20")) {
                holder.imgv1.setBackground(getCurDrawble(R.drawable.ic_device_on));
            }
            holder.tvRoom1.setText(item1.getName());
            holder.tvDevice1.setText(item1.getCode());
            holder.tvLine1.setText(item1.getOnlineStr());
            // A click is routed by the same "20" check. A matching device goes to the item
            // listener with its code. Any other device goes to the setting listener with its code
            // and name.
            holder.clV1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item1.getOnline().equals("20")) {
                        mItemClickListener.onItemClick(item1.getCode());
                    } else {
                        mItemSettingClickListener.onItemClick(item1.getCode(), item1.getName());
                    }
                }
            });

            if (new_item.size() > 1) {
                final DeviceInfo item2 = new_item.get(1);
                holder.imgv2.setBackground(getCurDrawble(R.drawable.ic_device_off));
                if (item2.getOnline().equals("20")) {
                    holder.imgv2.setBackground(getCurDrawble(R.drawable.ic_device_on));
                }
                holder.tvRoom2.setText(item2.getName());
                holder.tvDevice2.setText(item2.getCode());
                holder.tvLine2.setText(item2.getOnlineStr());
                // The second cell is made visible again, because a recycled row may have hidden it
                // while it held a lone last device.
                holder.clV2.setVisibility(View.VISIBLE);
                holder.clV2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item2.getOnline().equals("20")) {
                            mItemClickListener.onItemClick(item2.getCode());
                        } else {
                            mItemSettingClickListener.onItemClick(item2.getCode(), item2.getName());
                        }
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the empty second cell's space in the row's
                // layout.
                holder.clV2.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Resolves a resource through the Context captured in onCreateViewHolder.
     */
    private Drawable getCurDrawble(int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    @Override
    public int getItemCount() {
        // Rounds up to whole rows. 5 devices give 5 / 2 + 1 = 3 rows, 4 devices give 2 rows, and
        // an empty list gives 0.
        if (mList.size() % 2 > 0) {
            return mList.size() / 2 + 1;
        } else {
            return mList.size() / 2;
        }
    }

    /**
     * Holds both cells of one row. The fields ending in 1 belong to the first device and those
     * ending in 2 to the second, with clV1 and clV2 as the clickable containers.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvRoom1;
        TextView tvDevice1;
        TextView tvLine1;
        ImageView imgv1;
        TextView tvRoom2;
        TextView tvDevice2;
        TextView tvLine2;
        ImageView imgv2;
        ConstraintLayout clV1;
        ConstraintLayout clV2;

        public ViewHolder(View itemView) {
            super(itemView);
            tvRoom1 = (TextView) itemView.findViewById(R.id.tvRoom1);
            tvDevice1 = (TextView) itemView.findViewById(R.id.tvDevice1);
            tvLine1 = (TextView) itemView.findViewById(R.id.tvLine1);
            imgv1 = (ImageView) itemView.findViewById(R.id.imgv1);

            tvRoom2 = (TextView) itemView.findViewById(R.id.tvRoom2);
            tvDevice2 = (TextView) itemView.findViewById(R.id.tvDevice2);
            tvLine2 = (TextView) itemView.findViewById(R.id.tvLine2);
            imgv2 = (ImageView) itemView.findViewById(R.id.imgv2);

            clV1 = (ConstraintLayout) itemView.findViewById(R.id.clV1);
            clV2 = (ConstraintLayout) itemView.findViewById(R.id.clV2);

        }
    }

    /**
     * Gets only the device code, for cells whose getOnline() equals "20".
     */
    public interface OnItemClickListener {
        void onItemClick(String code);
    }

    /**
     * Gets the code and name, for cells whose getOnline() is anything other than "20".
     */
    public interface OnItemSettingClickListener {
        void onItemClick(String code, String name);
    }
}
