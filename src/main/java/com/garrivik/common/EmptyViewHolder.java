/*
 * Holds the image, tip text and message text views of a RecyclerView row; the constructor leaves
 * all three fields unset.
 */
package com.garrivik.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public ImageView img;
    public TextView tipTv;
    public TextView msgTv;

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
