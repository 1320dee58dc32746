/*
 * Looks up the adapter's listener on each click, so a listener set after the page was built is
 * used; it must be non-null by then.
 */
package ui.pager;

import android.view.View;

/**
 * 将点击连同页面位置转发给适配器的监听器
 */
public class PositionClickListener implements View.OnClickListener {
  public final ImageViewHolder holder;
  public final int             position;

  public PositionClickListener(ImageViewHolder holder, int position) {
    this.holder = holder;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
    holder.adapter.listener.onItemClick(position, v);
  }
}
