// Stand-in for DiscreteScrollView (not served by any registry here): a horizontal RecyclerView
// that snaps an item to its centre and tells its listeners which item a scroll stopped on.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(T currentItemHolder, int adapterPosition);

        void onScrollEnd(T currentItemHolder, int adapterPosition);

        /**
         * This stub never calls onScroll, whereas the library reports scroll progress through it
         * while items move.
         */
        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newCurrent);
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }

    private final List<ScrollStateChangeListener> scrollStateChangeListeners = new ArrayList<>();
    private final List<OnItemChangedListener> onItemChangedListeners = new ArrayList<>();
    private SnapHelper snapHelper = new PagerSnapHelper();
    private ScaleTransformer itemTransformer;
    private int currentPosition = NO_POSITION;

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                ViewHolder holder = centreHolder();
                if (holder == null) {
                    return;
                }
                int position = holder.getAdapterPosition();
                if (newState == SCROLL_STATE_DRAGGING) {
                    for (ScrollStateChangeListener listener : scrollStateChangeListeners) {
                        listener.onScrollStart(holder, position);
                    }
                } else if (newState == SCROLL_STATE_IDLE) {
                    for (ScrollStateChangeListener listener : scrollStateChangeListeners) {
                        listener.onScrollEnd(holder, position);
                    }
                    // This stub reports a change only when a scroll comes to rest, whereas the
                    // library also reports the current item after its first layout.
                    if (position != currentPosition) {
                        currentPosition = position;
                        for (OnItemChangedListener listener : onItemChangedListeners) {
                            listener.onCurrentItemChanged(holder, position);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                transformItems();
            }
        });
    }

    private ViewHolder centreHolder() {
        View centre = snapHelper.findSnapView(getLayoutManager());
        return centre == null ? null : getChildViewHolder(centre);
    }

    private void transformItems() {
        if (itemTransformer == null || getWidth() == 0) {
            return;
        }
        float centreX = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCentre = (child.getLeft() + child.getRight()) / 2f;
            itemTransformer.transformItem(child, (childCentre - centreX) / Math.max(1, child.getWidth()));
        }
    }

    public void addScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        scrollStateChangeListeners.add(listener);
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        onItemChangedListeners.add(listener);
    }

    public void setItemTransformer(ScaleTransformer transformer) {
        this.itemTransformer = transformer;
        transformItems();
    }

    /** With slide on fling a fling may pass several items; without it, one at a time. */
    public void setSlideOnFling(boolean slideOnFling) {
        snapHelper.attachToRecyclerView(null);
        snapHelper = slideOnFling ? new LinearSnapHelper() : new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this);
    }

    /**
     * The threshold is ignored in this stub, whereas the library uses it as the fling speed needed
     * to slide.
     */
    public void setSlideOnFlingThreshold(int threshold) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        transformItems();
    }
}
