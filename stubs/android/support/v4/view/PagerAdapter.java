/* Stand-in for the old Android support library (android.support.v4), not served on Maven: only what the daimajia slider 1.1.5 calls, over the framework / androidx. */
package android.support.v4.view;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the adapters a pager (the slider's ViewPagerEx) draws its pages from. A subclass gives the
 * page count, makes and drops page objects and tells which view belongs to which object; the
 * lifecycle hooks do nothing by default. Observers registered here hear notifyDataSetChanged().
 */
public abstract class PagerAdapter {
    /** getItemPosition: the item stays where it is. */
    public static final int POSITION_UNCHANGED = -1;
    /** getItemPosition: the item is gone from the data set. */
    public static final int POSITION_NONE = -2;

    private final DataSetObservable observers = new DataSetObservable();

    public PagerAdapter() {
    }

    /** Number of pages. */
    public abstract int getCount();

    /** True when the page view is the one made for the given object. */
    public abstract boolean isViewFromObject(View view, Object object);

    /** Before the pager changes its pages. */
    public void startUpdate(ViewGroup container) {
    }

    /** Makes the page at the position (adding its view to the container) and returns its key object. */
    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException(getClass().getName() + " does not make pages");
    }

    /** Drops the page made for the object (removing its view from the container). */
    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException(getClass().getName() + " does not drop pages");
    }

    /** The page the pager now shows as current. */
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    /** After the pager changed its pages. */
    public void finishUpdate(ViewGroup container) {
    }

    /** The adapter's own state to keep with the pager's, or null. */
    public Parcelable saveState() {
        return null;
    }

    /** Takes back what saveState() gave. */
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /** Where the item now is after a data change: POSITION_UNCHANGED by default. */
    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    /** Share of the pager's width the page takes. */
    public float getPageWidth(int position) {
        return 1f;
    }

    /** Tells the registered observers that the data changed. */
    public void notifyDataSetChanged() {
        observers.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observers.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.unregisterObserver(observer);
    }
}
