/*
 * Stand-in for the list adapter library's BaseQuickAdapter (com.chad.library.adapter.base), which
 * no reachable registry serves in this API. Only the members that the app calls: rows bound from
 * the caller's own list, footers after the rows, row clicks, and load-more at the end of the list.
 */
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
  private static final int TYPE_FOOTER = 1;

  private final int layoutResId;
  private final List<T> data;
  private LinearLayout footerLayout;
  private OnItemClickListener onItemClickListener;
  private RequestLoadMoreListener loadMoreListener;
  private boolean loadMoreEnabled;
  private boolean loading;
  private boolean loadMoreEnded;

  public BaseQuickAdapter(int layoutResId, List<T> data) {
    this.layoutResId = layoutResId;
    this.data = data == null ? new ArrayList<T>() : data;
  }

  protected abstract void convert(K helper, T item);

  public void addFooterView(View view) {
    if (footerLayout == null) {
      footerLayout = new LinearLayout(view.getContext());
      footerLayout.setOrientation(LinearLayout.VERTICAL);
      footerLayout.setLayoutParams(new RecyclerView.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    footerLayout.addView(view);
    notifyDataSetChanged();
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    onItemClickListener = listener;
  }

  public void setEnableLoadMore(boolean enable) {
    loadMoreEnabled = enable;
  }

  public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
    loadMoreListener = listener;
  }

  public void loadMoreComplete() {
    loading = false;
    loadMoreEnded = false;
  }

  /** The failed load is asked for again the next time the end of the list is bound. */
  public void loadMoreFail() {
    loading = false;
  }

  public void loadMoreEnd() {
    loading = false;
    loadMoreEnded = true;
  }

  @Override
  public int getItemCount() {
    return data.size() + (footerLayout == null ? 0 : 1);
  }

  @Override
  public int getItemViewType(int position) {
    return position < data.size() ? 0 : TYPE_FOOTER;
  }

  @Override
  @SuppressWarnings("unchecked")
  public K onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == TYPE_FOOTER) {
      return (K) new BaseViewHolder(footerLayout);
    }
    View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    final K holder = (K) new BaseViewHolder(view);
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int position = holder.getAdapterPosition();
        if (onItemClickListener != null && position >= 0 && position < data.size()) {
          onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
        }
      }
    });
    return holder;
  }

  @Override
  public void onBindViewHolder(K holder, int position) {
    if (position < data.size()) {
      convert(holder, data.get(position));
    }
    // The end of a non-empty list has come into view: ask for more, once until it is answered.
    if (position == getItemCount() - 1 && !data.isEmpty() && loadMoreEnabled
        && loadMoreListener != null && !loading && !loadMoreEnded) {
      loading = true;
      loadMoreListener.onLoadMoreRequested();
    }
  }

  public interface OnItemClickListener {
    void onItemClick(BaseQuickAdapter adapter, View view, int position);
  }

  public interface RequestLoadMoreListener {
    void onLoadMoreRequested();
  }
}
