/*
 * Backs a RecyclerView of nearby Wi-Fi networks: each row inflates item_wifi_list and shows a
 * WifiBean's name and state. A tap passes the row view, its current position and the bound bean to
 * the listener set by setOnItemClickListener. The list is read in place from the constructor
 * argument, so the caller must notify the adapter after changing it.
 */
package guo.wifilistconnect.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrivik.imattress.R;

import java.util.List;

import guo.wifilistconnect.bean.WifiBean;

/**
 * Nearby Wi-Fi networks, one row each with its name and state; a tap reports the row.
 */
public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.MyViewHolder> {
    /**
     * Used for inflating rows instead of the parent's context.
     */
    private Context mContext;
    /**
     * Not copied; its size is the row count and each row reads the bean at its position.
     */
    private List<WifiBean> resultList;
    private onItemClickListener onItemClickListener;

    public WifiListAdapter(Context mContext, List<WifiBean> resultList) {
        this.mContext = mContext;
        this.resultList = resultList;
    }

    public interface onItemClickListener {
        /**
         * The tag is the WifiBean bound to the tapped row.
         */
        void onItemClick(View itemView, int position, Object tag);
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_wifi_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Captured when the row is bound and passed as the tag, while the position is read when
        // the tap happens.
        final WifiBean bean = resultList.get(position);
        holder.tvItemWifiName.setText(bean.getWifiName());
        // The state text is shown exactly as set by the caller; this adapter never derives it.
        holder.tvItemWifiStatus.setText(bean.getState());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until a listener is set.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, holder.getAdapterPosition(), bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return resultList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvItemWifiName, tvItemWifiStatus;

        MyViewHolder(View itemView) {
            super(itemView);
            tvItemWifiName = (TextView) itemView.findViewById(R.id.tvItemWifiName);
            tvItemWifiStatus = (TextView) itemView.findViewById(R.id.tvItemWifiStatus);
        }
    }
}
