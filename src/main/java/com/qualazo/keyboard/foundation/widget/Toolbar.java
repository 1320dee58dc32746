/*
 * Toolbar subclass that draws its own title, subtitle and navigation-text views from inflated
 * layouts and can turn the title into a drop-down navigation menu. setNavigationMenuItems stores a
 * list and hands it to bindMenuItems, which either restores a plain title or wires the title
 * container to open a ListPopupWindow fed by MenuAdapter. Picking an item writes the index to
 * selectedMenuItem, shows its text as the title and forwards the click to menuItemClickListener.
 * Text views are looked up lazily the first time their setter runs, and stored appearance and
 * color values are applied at that point.
 */
package com.qualazo.keyboard.foundation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.qualazo.keyboard.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Custom toolbar with navigation menu (popup menu).
 */
public class Toolbar extends androidx.appcompat.widget.Toolbar {

    /**
     * Cached copies of what was last set, returned by the getters instead of the superclass
     * values.
     */
    public CharSequence title;
    public CharSequence subtitle;
    public CharSequence navigationTitle;
    /**
     * Found lazily in setNavigationMenuItems; bindMenuItems dereferences it, so that method must
     * run first.
     */
    public ViewGroup titleContainer;

    /** The popup menu. */
    public ListPopupWindow popupMenu;
    /** The custom popup menu items. */
    public List<CharSequence> menuItems;
    /** The selected menu item index. */
    public int selectedMenuItem = -1;
    /**
     * Cleared whenever an empty or null list is bound, so it must be set again after such a call.
     */
    public AdapterView.OnItemClickListener menuItemClickListener;

    // Variables of the current popup menu

    public Context popupContext;
    /**
     * Built together with popupMenu and reused; setItems replaces its list on every non-empty
     * bind.
     */
    public MenuAdapter menuAdapter;
    /**
     * Raw layout gravity read from the menu item layout root, or -1 if it could not be read; only
     * its horizontal bits are used.
     */
    public int menuGravity;

    // Toolbar configuration parameters

    public int titleTextAppearance;
    public int subtitleTextAppearance;
    public int navButtonTextAppearance;
    public int titleTextColor;
    public int subtitleTextColor;
    public int navigationTitleTextColor;
    /**
     * Popup width in pixels, or -1 or -2 for the layout constants; -2 is kept when the theme gives
     * no dropDownWidth.
     */
    public int popupWidth = -2;

    /**
     * Assigned only in setTitle, yet bindMenuItems, updateTitleBackground and the popup anchor all
     * use it.
     */
    public TextView titleView;
    public TextView subtitleView;
    public TextView navButtonTextView;

    /**
     * Guards init against running twice, since every constructor calls it.
     */
    public boolean initialized;


    public Toolbar(Context context) {
        super(context);
        init(context, null);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Toolbar(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reads the layout gravity of the root of res/layout/superfont_widget_toolbar_menuitem.xml into menuGravity.
     */
    private void readMenuGravity() throws IOException,XmlPullParserException {
        // Any parse failure throws out of this method; its only caller catches it and keeps
        // menuGravity at -1.
        XmlResourceParser layout = getResources().getLayout(R.layout.superfont_widget_toolbar_menuitem);
        int type;
        while ((type=layout.next()) !=XmlPullParser.START_TAG && type!=XmlPullParser.END_DOCUMENT);
        String rootName = layout.getName();
        if (!rootName.equals("LinearLayout"))
            menuGravity = -1;
        AttributeSet attrs = Xml.asAttributeSet(layout);
        // The root's attributes are parsed as LinearLayout params, so its layout_gravity lands in
        // params.gravity.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getContext(), attrs);
        menuGravity = params.gravity;
        layout.close();
    }

    public CharSequence getNavigationTitle() {
        return navigationTitle;
    }

    public int getSelectedNavigationMenuItem() {
        return selectedMenuItem;
    }

    @Override
    public CharSequence getSubtitle() {
        return subtitle;
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    /**
     * Inflates the back-button and title layouts into the toolbar, then chooses the theme used for
     * the popup.
     */
    public void init(Context context, AttributeSet attrs) {
        if(!initialized){
            inflate(context, R.layout.superfont_widget_toolbar_backbtn, this);
            inflate(context, R.layout.superfont_widget_toolbar_title, this);
            initialized = true;

            TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{R.attr.tbPopupTheme, R.attr.tbNavigationMenuPopupTheme});
            int popupThemeId = ta.getResourceId(0, 0);
            if (popupThemeId != 0)
                this.setPopupTheme(popupThemeId);
            int navigationMenuThemeId = ta.getResourceId(1, 0);
            // Theme order for the popup: the navigation-menu theme, then the general popup theme,
            // then the toolbar's own context.
            if (navigationMenuThemeId != 0)
                popupContext = new ContextThemeWrapper(getContext(), navigationMenuThemeId);
            else if (popupThemeId != 0)
                popupContext = new ContextThemeWrapper(getContext(), popupThemeId);
            else
                popupContext = getContext();
            ta.recycle();

            int defaultPopupStyle = R.attr.listPopupWindowStyle;
            // Reads dropDownWidth from the popup theme, with listPopupWindowStyle as the default
            // style.
            ta = popupContext.getTheme().obtainStyledAttributes(attrs, new int[]{android.R.attr.dropDownWidth}, defaultPopupStyle, 0);
            popupWidth = ta.getLayoutDimension(0, popupWidth);
            ta.recycle();
        }
    }

    /**
     * Binds a list: an empty or null list turns the title back into plain text, and anything else
     * makes the title open the menu.
     */
    public final void bindMenuItems(List<CharSequence> menuItems, int selectedMenuItem){
        if (menuItems == null || menuItems.size() == 0) {
            titleContainer.setClickable(false);
            titleContainer.setSoundEffectsEnabled(false);
            titleContainer.setOnClickListener(null);
            // Puts the stored plain title back into titleView, replacing whatever menu item text
            // was shown.
            setTitle(title);
            dismissPopupMenu();
            // -1 marks that no menu is bound, as getSelectedNavigationMenuItem reports.
            this.selectedMenuItem = -1;
            titleView.setBackgroundDrawable(null);
            this.menuItemClickListener = null;
        } else {
            titleContainer.setClickable(true);
            titleContainer.setSoundEffectsEnabled(true);
            titleContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupMenu();
                }
            });
            // The popup menu is created once and reused afterwards
            if (popupMenu == null) {
                popupMenu = new ListPopupWindow(popupContext, null, R.attr.listPopupWindowStyle, 0);
                popupMenu.setAnchorView(titleView);
                popupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Reads the item text from the field list, which holds the same list the
                        // adapter copied on the last bind.
                        Toolbar.this.selectedMenuItem = position;
                        CharSequence text = Toolbar.this.menuItems.get(position);
                        titleView.setText(text);
                        titleView.setVisibility(VISIBLE);
                        titleView.setBackgroundDrawable(null);
                        dismissPopupMenu();
                        if(menuItemClickListener != null)
                            menuItemClickListener.onItemClick(parent, view, position, id);
                    }
                });

                menuAdapter = new MenuAdapter();
                popupMenu.setAdapter(menuAdapter);
                // Reset before reading so a failed read leaves -1, which updatePopupGravity treats
                // as "leave gravity alone".
                menuGravity = -1;
                try {
                    readMenuGravity();
                } catch (Exception e) {
                    // The gravity stays unset on failure
                }
            }

            menuAdapter.setItems(this.menuItems);

            int selected;
            // An out-of-range selection falls back to the first item, e.g. index 5 with three
            // items gives 0, and so does -1.
            if (selectedMenuItem < 0 || selectedMenuItem >= menuItems.size())
                selected = 0;
            else
                selected = selectedMenuItem;
            this.selectedMenuItem = selected;
            CharSequence selectedText = menuItems.get(selected);
            titleView.setText(selectedText);
            titleView.setVisibility(VISIBLE);
            // Adds the corner triangle that marks the title as a menu; at this point the view may
            // not have a size yet, in which case no triangle is drawn.
            updateTitleBackground();
        }
    }

    /**
     * Set the toolbar navigation menu.
     *
     * @param menuItems The menu items.
     */
    public void setNavigationMenu(List<CharSequence> menuItems) {
        // Binds the list with the first item selected.
        setNavigationMenuItems(menuItems, 0);
    }

    public void setNavigationMenuItems(List<CharSequence> menuItems, int selectedMenuItem) {
        if(titleContainer == null)
            titleContainer = findViewById(R.id.tool_bar_title_container);

        // If a list was already bound, it is bound again with its current selection before the new
        // list replaces it.
        if(this.menuItems != null)
            bindMenuItems(this.menuItems, this.selectedMenuItem);

        this.menuItems = menuItems;
        bindMenuItems(this.menuItems, selectedMenuItem);
    }

    /**
     * Set the current navigation menu click listener.
     *
     * @param menuItemClickListener The click listener.
     */
    public void setNavigationMenuItemClickListener(
            AdapterView.OnItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    /**
     * Tells if the navigation popup menu is showing.
     *
     * @return True if the menu is showing.
     */
    public boolean isPopupShowing() {
        // False before the first non-empty bind, because the popup is only created then.
        return (popupMenu != null && popupMenu.isShowing());
    }

    /**
     * Show the navigation popup menu.
     */
    public void showPopupMenu() {
        // Nothing to show until a non-empty list has been bound.
        if (popupMenu == null)
            return;
        popupMenu.setWidth(popupWidth);
        popupMenu.setVerticalOffset(getResources().getDimensionPixelSize(R.dimen.superfont_toolbar_menu_vertical_offset));

        // With a fixed width (> 0), gravity and offset are applied before popupMenu.show(). With -1
        // or -2 they are applied only after it.
        if (popupWidth > 0)
            updatePopupGravity();

        popupMenu.show();

        if (popupWidth <= 0)
            updatePopupGravity();

        // The list view is fetched after show(), once the popup has created it.
        final ListView list = popupMenu.getListView();
        list.setSoundEffectsEnabled(true);
        list.setVerticalScrollBarEnabled(false);
        list.setHorizontalScrollBarEnabled(false);
        Drawable toolbarBackground = getBackground();
        Drawable dropDownListBackground = null;
        if (toolbarBackground != null)
            dropDownListBackground = toolbarBackground.getConstantState().newDrawable();
        list.setBackgroundDrawable(dropDownListBackground);
    }

    /**
     * Errors thrown by dismiss are swallowed, so calling this at any time has no side effect
     * beyond closing the popup.
     */
    public void dismissPopupMenu() {
        if (popupMenu == null)
            return;
        try {
            popupMenu.dismiss();
        } catch (Exception e) {
            // Ignored
        }
    }

    /**
     * Update the gravity of the navigation popup menu.
     */
    public final void updatePopupGravity() {
        // Maps the horizontal part of menuGravity onto the popup. START (0x00800003) masks to 3
        // and acts as LEFT, while -1 masks to 7 and, like 0, hits default and changes nothing.
        int x;
        switch (menuGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                if (popupWidth > 0) {
                    popupMenu.setDropDownGravity(Gravity.LEFT);
                    // popupMenu's width was set to popupWidth in showPopupMenu. Example: popup 300,
                    // title 100 gives x = -(150 - 50) = -100, which centers the popup under the
                    // title.
                    x = -(popupMenu.getWidth() / 2 - titleView.getWidth() / 2);
                } else {
                    // With a -1 or -2 width the popup's size is not known here, so centering is
                    // left to the popup's own gravity.
                    popupMenu.setDropDownGravity(Gravity.CENTER);
                    x = 0;
                }
                break;
            case Gravity.LEFT:
                popupMenu.setDropDownGravity(Gravity.LEFT);
                x = 0;
                break;
            case Gravity.RIGHT:
                popupMenu.setDropDownGravity(Gravity.RIGHT);
                x = 0;
                break;
            default:
                return;
        }
        popupMenu.setHorizontalOffset(x);
    }

    /**
     * Finds the navigation text view once and applies the stored appearance and color to it.
     */
    public final void ensureNavButtonText() {
        if (navButtonTextView == null) {
            navButtonTextView = findViewById(R.id.tool_bar_nav_button_text);
            if (navButtonTextAppearance != 0)
                navButtonTextView.setTextAppearance(getContext(),
                        navButtonTextAppearance);
            if (navigationTitleTextColor != 0)
                navButtonTextView.setTextColor(navigationTitleTextColor);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Redraws the corner triangle on every draw so it follows the title's current size and
        // text color.
        this.updateTitleBackground();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    /**
     * Must be update when the title view size changes!
     */
    public final void updateTitleBackground() {
        // Paints a small filled triangle in the title's bottom-right corner, with legs 40% of the
        // text size. E.g. w=200, h=60 and text size 40 give cornerSize 16 and points (199,43),
        // (199,59), (183,59).
        int w = titleView.getWidth();
        int h = titleView.getHeight();
        int cornerSize = (int) (0.4f * titleView.getTextSize());
        // A title that has not been measured yet, or a toolbar with no menu, gets no triangle.
        if (w < 1 || h < 1 || menuItems == null || menuItems.size() == 0) {
            titleView.setBackgroundDrawable(null);
        } else {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            Path path = new Path();
            path.moveTo(w - 1, h - cornerSize - 1);
            path.lineTo(w - 1, h - 1);
            path.lineTo(w - cornerSize - 1, h - 1);
            path.lineTo(w - 1, h - cornerSize - 1);
            Paint paint = new Paint();
            // Uses the title's default text color, so the mark matches the text.
            paint.setColor(titleView.getTextColors().getDefaultColor());
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawPath(path, paint);
            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
            titleView.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Adapter of the navigation popup menu items.
     */
    public static class MenuAdapter extends BaseAdapter {
        public MenuAdapter() {
        }

        public List<CharSequence> items = null;

        public void setItems(List<CharSequence> items) {
            // Copies the list, so later changes to the caller's list do not reach the popup until
            // the next bind.
            this.items = new ArrayList<CharSequence>(items);
        }

        @Override
        public int getCount() {
            return (items != null ? items.size() : 0);
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public Object getItem(int position) {
            return (items != null ? items.get(position) : null);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; hasStableIds is false because ids change when the
            // list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = inflate(parent.getContext(), R.layout.superfont_widget_toolbar_menuitem, null);
            TextView textView = convertView.findViewById(R.id.tool_bar_nav_menu_item_text);
            textView.setText(items.get(position));
            return convertView;
        }
    }

    public void setNavigationTitle(int resId) {
        setNavigationTitle(getContext().getText(resId));
    }

    /**
     * An empty or null title hides the text; a non-empty one is shown only while no navigation
     * icon is set, so the icon and the text never show together.
     */
    public void setNavigationTitle(CharSequence navigationTitle) {
        ensureNavButtonText();
        if (navButtonTextView != null) {
            if (TextUtils.isEmpty(navigationTitle)) {
                navButtonTextView.setText("");
                navButtonTextView.setVisibility(GONE);
            } else {
                navButtonTextView.setText(navigationTitle);
                navButtonTextView.setVisibility(getNavigationIcon() == null ? VISIBLE : GONE);
            }
        }

        this.navigationTitle = navigationTitle;
    }

    public void setNavigationTitleTextColor(int navigationTitleTextColor) {
        // Stored so ensureNavButtonText can apply it if the view is looked up later.
        this.navigationTitleTextColor = navigationTitleTextColor;
        if (navButtonTextView != null)
            navButtonTextView.setTextColor(navigationTitleTextColor);
    }

    @Override
    public void setNavigationIcon(Drawable icon) {
        super.setNavigationIcon(icon);

        boolean hasIcon = (icon != null);

        if (navButtonTextView != null) {
            // Same rule as setNavigationTitle: the text is visible only with a non-empty title and
            // no icon.
            navButtonTextView.setVisibility(TextUtils.isEmpty(navigationTitle) || hasIcon ? GONE : VISIBLE);
        }
    }

    @Override
    public void setNavigationOnClickListener(OnClickListener listener) {
        // Looks up the text view first so it can take the same listener as the icon button, making
        // both open the same navigation.
        ensureNavButtonText();
        super.setNavigationOnClickListener(listener);
        navButtonTextView.setOnClickListener(listener);
    }

    @Override
    public void setSubtitle(int resId) {
        setSubtitle(getContext().getText(resId));
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        // On first use, finds the subtitle view and sets its top padding from tbSubtitleSpacing,
        // which is 0 when the theme leaves it unset.
        if (subtitleView == null) {
            subtitleView = findViewById(R.id.tool_bar_subtitle);
            TypedArray ta = getContext().getTheme().obtainStyledAttributes(
                    new int[]{R.attr.tbSubtitleSpacing});
            subtitleView.setPadding(subtitleView.getPaddingLeft(),
                    ta.getDimensionPixelSize(0, 0),
                    subtitleView.getPaddingRight(),
                    subtitleView.getPaddingBottom());
            ta.recycle();

            if (subtitleTextAppearance != 0)
                subtitleView.setTextAppearance(getContext(),
                        subtitleTextAppearance);
            if (subtitleTextColor != 0)
                subtitleView.setTextColor(subtitleTextColor);
        }

        if (subtitleView != null) {
            // An empty or null subtitle hides the view so it takes no space.
            if (TextUtils.isEmpty(subtitle)) {
                subtitleView.setText("");
                subtitleView.setVisibility(GONE);
            } else {
                subtitleView.setText(subtitle);
                subtitleView.setVisibility(VISIBLE);
            }
        }

        this.subtitle = subtitle;
    }

    @Override
    public void setSubtitleTextAppearance(Context context, int resId) {
        // Kept for a subtitle view that is looked up later; applied at once if it already exists.
        subtitleTextAppearance = resId;
        if (subtitleView != null)
            subtitleView.setTextAppearance(context, resId);
    }

    @Override
    public void setSubtitleTextColor(int color) {
        subtitleTextColor = color;
        if (subtitleView != null)
            subtitleView.setTextColor(color);
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getContext().getText(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // First call finds the title view and applies any appearance or color stored before it
        // existed.
        if (titleView == null) {
            titleView = findViewById(R.id.tool_bar_title);
            if (titleTextAppearance != 0)
                titleView.setTextAppearance(getContext(),
                        titleTextAppearance);
            if (titleTextColor != 0)
                titleView.setTextColor(titleTextColor);
        }

        if (titleView != null) {
            // An empty or null title hides the view, and bindMenuItems with an empty list comes
            // back here to restore the plain title.
            if (TextUtils.isEmpty(title)) {
                titleView.setText("");
                titleView.setVisibility(GONE);
            } else {
                titleView.setText(title);
                titleView.setVisibility(VISIBLE);
            }
        }

        this.title = title;
    }

    @Override
    public void setTitleTextAppearance(Context context, int resId) {
        // Kept for the lazy lookup in setTitle, and applied at once if the view already exists.
        titleTextAppearance = resId;
        if (titleView != null)
            titleView.setTextAppearance(context, resId);
    }

    @Override
    public void setTitleTextColor(int color) {
        // Stored for a later lookup; an unset value of 0 is never applied to the view.
        titleTextColor = color;
        if (titleView != null)
            titleView.setTextColor(color);
    }

}
