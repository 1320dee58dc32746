/*
 * Base pager adapter holding the item list. Each page's root view serves as its own key object,
 * and destroyItem removes that view from the container. PageHolder binds a page's root view and
 * caches its child views by id.
 */
package ui.pager.base;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import ui.pager.ImageViewHolder;

import com.qualazo.keyboard.R;

import java.util.List;

public abstract class BasePagerAdapter<T> extends PagerAdapter {
  public List<T>                        items;
  public SparseArray<PageHolder<T>> holders;

  public BasePagerAdapter(List<T> items) {
    this.items = items;
    this.holders = new SparseArray<>();
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object o) {
    return view == o;
  }

  public int getPageId(int position) {
    // Example: position 3 gives (3 + 10) * 2 = 26.
    return (position + 10) * 2;
  }

  public abstract class PageHolder<D> {
    public SparseArray<View> views;
    public View              rootView;
 
    public PageHolder(View rootView) {
      this.rootView = rootView;
      this.views  = new SparseArray<>();
      // Look up the page's image view once and cache it by id
      ImageViewHolder holder = (ImageViewHolder) this;
      View view = holder.views.get(R.id.img_subscribe_four_age_num);
      if (view == null) {
        view = holder.rootView.findViewById(R.id.img_subscribe_four_age_num);
        holder.views.append(R.id.img_subscribe_four_age_num, view);
      }
      holder.imageView = (ImageView) view;
    }
  }


  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }
}
