// Stand-in for the kankan wheel widget (android-wheel), which no registry serves: the base of the
// adapters that give a wheel its text items.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Items are views inflated from itemResource; subclasses give the count and each item's text.
 * The wheels showing this adapter redraw when notifyDataInvalidatedEvent is called.
 */
public abstract class AbstractWheelTextAdapter {
    protected Context context;
    private final int itemResource;
    private final List<Runnable> observers = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this.context = context;
        this.itemResource = itemResource;
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);

    public View getItem(int index, View convertView, ViewGroup parent) {
        if (convertView != null) {
            return convertView;
        }
        Context inflateContext = context != null ? context : parent.getContext();
        return LayoutInflater.from(inflateContext).inflate(itemResource, parent, false);
    }

    public void notifyDataInvalidatedEvent() {
        for (Runnable observer : new ArrayList<>(observers)) {
            observer.run();
        }
    }

    public void registerObserver(Runnable observer) {
        observers.add(observer);
    }

    public void unregisterObserver(Runnable observer) {
        observers.remove(observer);
    }
}
