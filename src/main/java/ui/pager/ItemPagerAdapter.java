package ui.pager;

import android.view.View;

import java.util.List;

import ui.pager.base.BasePagerAdapter;

public class ItemPagerAdapter extends BasePagerAdapter<Integer> {
  /**
   * Must be set before any page click, since clicks call it directly.
   */
  public ItemClickListener listener;

  public ItemPagerAdapter(List<Integer> items) {
    super(items);
  }
 
  public interface ItemClickListener {
    void onItemClick(int position, View view);
  }

}
