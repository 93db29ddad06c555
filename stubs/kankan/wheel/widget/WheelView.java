// Stand-in for the kankan wheel widget (android-wheel), which no registry serves. The real wheel
// scrolls its items in a drum; this one lists them in a column and selects the one tapped.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends LinearLayout {
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final Runnable redraw = this::redraw;
    private AbstractWheelTextAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = 5;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /** How many items the wheel shows at once (kept for the layout; the column shows all). */
    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
    }

    public AbstractWheelTextAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterObserver(redraw);
        }
        viewAdapter = adapter;
        if (adapter != null) {
            adapter.registerObserver(redraw);
        }
        redraw();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Selects an item (kept within the adapter's items); a change is told to the changing listeners. */
    public void setCurrentItem(int item) {
        int count = viewAdapter != null ? viewAdapter.getItemsCount() : 0;
        int value = count <= 0 ? 0 : Math.max(0, Math.min(item, count - 1));
        if (value != currentItem) {
            int old = currentItem;
            currentItem = value;
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, value);
            }
        }
        redraw();
    }

    /** The right border is drawn by the real wheel's drum only; here there is none to hide. */
    public void setDisableRightBorder(boolean disable) {
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /** Selects an item as a finished scroll to it would. */
    public void scrollTo(int item) {
        for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
            listener.onScrollingStarted(this);
        }
        setCurrentItem(item);
        for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
            listener.onScrollingFinished(this);
        }
    }

    private void redraw() {
        int count = viewAdapter != null ? viewAdapter.getItemsCount() : 0;
        while (getChildCount() > Math.max(count, 0)) {
            removeViewAt(getChildCount() - 1);
        }
        for (int index = 0; index < count; index++) {
            View old = getChildAt(index);
            View item = viewAdapter.getItem(index, old, this);
            if (item != old) {
                if (old != null) {
                    removeViewAt(index);
                }
                addView(item, index);
            }
            item.setSelected(index == currentItem);
            item.setAlpha(index == currentItem ? 1f : 0.5f);
            final int position = index;
            item.setOnClickListener(v -> scrollTo(position));
        }
    }
}
