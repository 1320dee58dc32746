/*
 * Pager adapter over drawable resource ids. Each page inflates an image layout, shows the id at
 * its position and routes image clicks, with that position, to the listener field through
 * PositionClickListener.
 */
package ui.pager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ui.pager.base.BasePagerAdapter;

import com.qualazo.keyboard.R;

public class ItemPagerAdapter extends BasePagerAdapter<Integer> {
  public ItemClickListener listener;

  public ItemPagerAdapter(List<Integer> items) {
    super(items);
  }

  /**
   * Builds a page showing the item's image; its root view is the page's key object.
   */
  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_subscribe_image, container, false);
    ImageViewHolder holder = new ImageViewHolder(this, page);
    holder.imageView.setImageResource(items.get(position));
    holder.imageView.setOnClickListener(new PositionClickListener(holder, position));
    // Adding the page here pairs with destroyItem, which removes the same returned view, and with
    // isViewFromObject's identity check.
    container.addView(page);
    return page;
  }
 
  public interface ItemClickListener {
    void onItemClick(int position, View view);
  }

}
