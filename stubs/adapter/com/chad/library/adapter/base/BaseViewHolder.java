/*
 * Stand-in for the list adapter library's BaseViewHolder (com.chad.library.adapter.base), which
 * no reachable registry serves in this API. Only the members that the app calls.
 */
package com.chad.library.adapter.base;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

  public BaseViewHolder(View view) {
    super(view);
  }

  public BaseViewHolder setText(int viewId, CharSequence value) {
    ((TextView) itemView.findViewById(viewId)).setText(value);
    return this;
  }
}
