/*
 * Page holder whose imageView the PageHolder constructor fills in; the adapter reference lets
 * clicks reach the adapter's listener.
 */
package ui.pager;

import android.view.View;
import android.widget.ImageView;

import ui.pager.base.BasePagerAdapter;

public class ImageViewHolder extends BasePagerAdapter<Integer>.PageHolder<Integer> {
  public ImageView      imageView;
  public final ItemPagerAdapter adapter;

  public ImageViewHolder(ItemPagerAdapter adapter, View view) {
    adapter.super(view);
    this.adapter = adapter;
  }
 
}
