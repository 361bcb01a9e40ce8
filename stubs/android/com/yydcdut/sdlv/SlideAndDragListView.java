/*
 * Stand-in for SlideAndDragListView of the SlideAndDragListView library, which no registry serves:
 * a ListView whose rows slide sideways to show the buttons of the Menu set for their view type.
 */
package com.yydcdut.sdlv;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Wraps the caller's adapter in a MenuAdapter, which puts each row view into a Row that holds the
 * buttons of that view type's Menu behind it. dispatchTouchEvent turns a mostly sideways drag
 * beyond the touch slop into a slide: the row's view moves by translationX, kept between minOffset
 * and maxOffset. On release, settle opens the menu if the row moved past half its buttons' width
 * and otherwise slides it back. openRow holds the one open row; a touch on another row, a scroll,
 * new adapter data or a new adapter closes it. A button click that returns 2 collapses the row's
 * height and keeps its position in deletedPositions until the adapter reports a change.
 * ScrollChain uses the shared dispatchingScroll flag so the list's own scroll handling runs once
 * per event, ahead of the caller's listeners.
 */
public class SlideAndDragListView extends ListView {

    /** What onMenuItemClick returns: keep the menu open, slide the row back, or delete the row. */
    private static final int ITEM_NOTHING = 0;
    private static final int ITEM_SCROLL_BACK = 1;
    private static final int ITEM_DELETE_FROM_BOTTOM_TO_TOP = 2;
    private static final long ANIMATION_MS = 200;

    private final SparseArray<Menu> menus = new SparseArray<>();
    /** Rows collapsed by a delete; they stay hidden until the adapter reports new data. */
    private final Set<Integer> deletedPositions = new HashSet<>();
    private final int touchSlop;

    private MenuAdapter menuAdapter;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnListItemClickListener onListItemClickListener;
    private OnListScrollListener onListScrollListener;
    private boolean dispatchingScroll;

    private Row touchRow;
    private Row openRow;
    private float downX;
    private float downY;
    private float slideStartOffset;
    private boolean sliding;
    private boolean swallowing;
    private boolean closeOnTap;

    public SlideAndDragListView(Context context) {
        this(context, null);
    }

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SlideAndDragListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnScrollListener(new ScrollChain(null));
    }

    /** Each Menu serves the rows whose adapter view type is its menuViewType. */
    public void setMenu(List<Menu> menuList) {
        menus.clear();
        for (Menu menu : menuList) {
            menus.put(menu.menuViewType, menu);
        }
        if (menuAdapter != null) {
            closeOpenRow(false);
            invalidateViews();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (menuAdapter != null) {
            menuAdapter.detach();
        }
        closeOpenRow(false);
        deletedPositions.clear();
        menuAdapter = adapter == null ? null : new MenuAdapter(adapter);
        super.setAdapter(menuAdapter);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    /** Told of a tap on a row (not on its buttons) while no menu is open. */
    public void setOnListItemClickListener(OnListItemClickListener listener) {
        onListItemClickListener = listener;
    }

    /** Told of scrolling, alongside any listener given to setOnScrollListener. */
    public void setOnListScrollListener(OnListScrollListener listener) {
        onListScrollListener = listener;
    }

    /**
     * The list keeps its own scroll handling (closing an open menu, the OnListScrollListener) in
     * front of the listener given here.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        super.setOnScrollListener(new ScrollChain(listener));
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        int itemPosition = position - getHeaderViewsCount();
        boolean handled = false;
        if (onListItemClickListener != null && menuAdapter != null
                && itemPosition >= 0 && itemPosition < menuAdapter.getCount()) {
            View content = view instanceof Row ? ((Row) view).content : view;
            onListItemClickListener.onListItemClick(content, itemPosition);
            handled = true;
        }
        return super.performItemClick(view, position, id) || handled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                sliding = false;
                swallowing = false;
                closeOnTap = false;
                touchRow = findRow(ev.getX(), ev.getY());
                if (openRow != null) {
                    if (touchRow != openRow) {
                        // A touch anywhere else only closes the open menu.
                        closeOpenRow(true);
                        swallowing = true;
                        return true;
                    }
                    if (!openRow.isOverButtons(ev.getX() - openRow.getLeft())) {
                        // On the open row's content: a slide moves it, a tap closes it.
                        closeOnTap = true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (swallowing) {
                    return true;
                }
                if (!sliding && touchRow != null && touchRow.canSlide()) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        startSliding(ev);
                    }
                }
                if (sliding) {
                    float offset = slideStartOffset + ev.getX() - downX;
                    touchRow.setOffset(Math.max(touchRow.minOffset(), Math.min(touchRow.maxOffset(), offset)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swallowing) {
                    swallowing = false;
                    return true;
                }
                if (sliding) {
                    sliding = false;
                    settle(touchRow);
                    return true;
                }
                if (closeOnTap) {
                    closeOnTap = false;
                    cancelListTouch(ev);
                    closeOpenRow(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startSliding(MotionEvent ev) {
        sliding = true;
        closeOnTap = false;
        touchRow.stopAnimations();
        slideStartOffset = touchRow.offset;
        downX = ev.getX();
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // The list stops treating the gesture as a press or a scroll.
        cancelListTouch(ev);
    }

    private void cancelListTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    /** Opens the menu when slid past half its buttons' width, otherwise slides the row back. */
    private void settle(Row row) {
        float target = 0;
        if (row.offset < 0 && -row.offset > row.right.getWidth() / 2f) {
            target = -row.right.getWidth();
        } else if (row.offset > 0 && row.offset > row.left.getWidth() / 2f) {
            target = row.left.getWidth();
        }
        row.animateOffset(target);
        if (target != 0) {
            openRow = row;
        } else if (openRow == row) {
            openRow = null;
        }
    }

    private void closeOpenRow(boolean animate) {
        if (openRow == null) {
            return;
        }
        if (animate) {
            openRow.animateOffset(0);
        } else {
            openRow.stopAnimations();
            openRow.setOffset(0);
        }
        openRow = null;
    }

    private Row findRow(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof Row ? (Row) child : null;
    }

    private void onMenuButtonClick(Row row, View button, int buttonPosition, int direction) {
        int action = onMenuItemClickListener == null ? ITEM_SCROLL_BACK
                : onMenuItemClickListener.onMenuItemClick(button, row.position, buttonPosition, direction);
        if (action == ITEM_NOTHING) {
            return;
        }
        if (action == ITEM_SCROLL_BACK) {
            closeOpenRow(true);
        } else if (action == ITEM_DELETE_FROM_BOTTOM_TO_TOP) {
            if (openRow == row) {
                openRow = null;
            }
            deletedPositions.add(row.position);
            row.animateCollapse();
        }
    }

    private static Drawable copy(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Drawable.ConstantState state = drawable.getConstantState();
        return state == null ? drawable : state.newDrawable().mutate();
    }

    public interface OnMenuItemClickListener {
        /**
         * @param itemPosition   the row's position in the adapter
         * @param buttonPosition the button's place among those on its side, from 0
         * @param direction      the button's side: 1 left, -1 right
         * @return 0 to keep the menu open, 1 to slide the row back, 2 to delete the row (it
         * collapses and stays hidden until the adapter reports new data)
         */
        int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction);
    }

    public interface OnListItemClickListener {
        void onListItemClick(View v, int position);
    }

    public interface OnItemDeleteListener {
        void onItemDelete(View view, int position);
    }

    public interface OnListScrollListener {
        void onScrollStateChanged(AbsListView view, int scrollState);

        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    /**
     * Runs the list's own scroll handling, then the given listener. A listener that wraps an
     * earlier chain and calls it (as a refresh layout does) reaches that chain's listener without
     * running the list's handling twice.
     */
    private class ScrollChain implements OnScrollListener {
        private final OnScrollListener next;

        ScrollChain(OnScrollListener next) {
            this.next = next;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (dispatchingScroll) {
                if (next != null) {
                    next.onScrollStateChanged(view, scrollState);
                }
                return;
            }
            dispatchingScroll = true;
            try {
                if (scrollState != SCROLL_STATE_IDLE) {
                    closeOpenRow(true);
                }
                if (onListScrollListener != null) {
                    onListScrollListener.onScrollStateChanged(view, scrollState);
                }
                if (next != null) {
                    next.onScrollStateChanged(view, scrollState);
                }
            } finally {
                dispatchingScroll = false;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (dispatchingScroll) {
                if (next != null) {
                    next.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                return;
            }
            dispatchingScroll = true;
            try {
                if (onListScrollListener != null) {
                    onListScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                if (next != null) {
                    next.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            } finally {
                dispatchingScroll = false;
            }
        }
    }

    /** Wraps each of the caller's row views in a Row that carries the menu of its view type. */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter adapter;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                deletedPositions.clear();
                closeOpenRow(false);
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                deletedPositions.clear();
                closeOpenRow(false);
                notifyDataSetInvalidated();
            }
        };

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(observer);
        }

        void detach() {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Menu menu = menus.get(adapter.getItemViewType(position));
            Row row = convertView instanceof Row && ((Row) convertView).menu == menu
                    ? (Row) convertView : new Row(getContext(), menu);
            row.setContent(adapter.getView(position, row.content, SlideAndDragListView.this));
            if (row.position != position) {
                if (row == openRow) {
                    openRow = null;
                }
                row.stopAnimations();
                row.setOffset(0);
            }
            row.position = position;
            row.setCollapse(deletedPositions.contains(position) ? 0f : 1f);
            return row;
        }
    }

    /** One list row: the menu buttons of both sides under the caller's view, which slides. */
    private class Row extends FrameLayout {
        final Menu menu;
        final LinearLayout left;
        final LinearLayout right;
        View content;
        int position = INVALID_POSITION;
        float offset;
        private float collapse = 1f;
        private ValueAnimator slideAnimator;
        private ValueAnimator collapseAnimator;

        Row(Context context, Menu menu) {
            super(context);
            this.menu = menu;
            List<MenuItem> none = Collections.emptyList();
            left = buildSide(menu == null ? none : menu.leftItems, MenuItem.DIRECTION_LEFT, Gravity.START);
            right = buildSide(menu == null ? none : menu.rightItems, MenuItem.DIRECTION_RIGHT, Gravity.END);
        }

        private LinearLayout buildSide(List<MenuItem> items, int direction, int gravity) {
            LinearLayout side = new LinearLayout(getContext());
            side.setOrientation(LinearLayout.HORIZONTAL);
            side.setVisibility(INVISIBLE);
            for (int i = 0; i < items.size(); i++) {
                MenuItem item = items.get(i);
                int width = item.width > 0 ? item.width : LinearLayout.LayoutParams.WRAP_CONTENT;
                side.addView(buildButton(item, direction, i),
                        new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            addView(side, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
            return side;
        }

        private TextView buildButton(MenuItem item, final int direction, final int buttonPosition) {
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.text);
            button.setTextColor(item.textColor);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize);
            button.setBackground(copy(item.background));
            button.setCompoundDrawablesWithIntrinsicBounds(null, copy(item.icon), null, null);
            int padding = Math.round(8 * getResources().getDisplayMetrics().density);
            button.setPadding(padding, 0, padding, 0);
            // Not focusable, so the list still reports taps on the rest of the row.
            button.setFocusable(false);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuButtonClick(Row.this, v, buttonPosition, direction);
                }
            });
            return button;
        }

        void setContent(View view) {
            if (view == content) {
                return;
            }
            if (content != null) {
                removeView(content);
            }
            content = view;
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int height = params != null ? params.height : LayoutParams.WRAP_CONTENT;
            // Added last, so it is drawn over the buttons and covers them while closed.
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            view.setTranslationX(offset);
        }

        boolean canSlide() {
            return left.getChildCount() > 0 || right.getChildCount() > 0;
        }

        float minOffset() {
            if (right.getChildCount() == 0) {
                return 0;
            }
            return menu.wannaOver ? -getWidth() : -right.getWidth();
        }

        float maxOffset() {
            if (left.getChildCount() == 0) {
                return 0;
            }
            return menu.wannaOver ? getWidth() : left.getWidth();
        }

        boolean isOverButtons(float x) {
            return (offset < 0 && x >= getWidth() + offset) || (offset > 0 && x <= offset);
        }

        void setOffset(float value) {
            offset = value;
            if (content != null) {
                content.setTranslationX(value);
            }
            left.setVisibility(value > 0 ? VISIBLE : INVISIBLE);
            right.setVisibility(value < 0 ? VISIBLE : INVISIBLE);
        }

        void animateOffset(float target) {
            stopSlide();
            slideAnimator = ValueAnimator.ofFloat(offset, target);
            slideAnimator.setDuration(ANIMATION_MS);
            slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setOffset((Float) animation.getAnimatedValue());
                }
            });
            slideAnimator.start();
        }

        /** Shrinks the row to nothing, then puts its content back in place for reuse. */
        void animateCollapse() {
            stopAnimations();
            collapseAnimator = ValueAnimator.ofFloat(collapse, 0f);
            collapseAnimator.setDuration(ANIMATION_MS);
            collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setCollapse((Float) animation.getAnimatedValue());
                }
            });
            collapseAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setOffset(0);
                }
            });
            collapseAnimator.start();
        }

        void stopAnimations() {
            stopSlide();
            if (collapseAnimator != null) {
                collapseAnimator.cancel();
                collapseAnimator = null;
            }
        }

        private void stopSlide() {
            if (slideAnimator != null) {
                slideAnimator.cancel();
                slideAnimator = null;
            }
        }

        void setCollapse(float value) {
            if (collapse != value) {
                collapse = value;
                requestLayout();
            }
        }

        /** The caller's view sets the row's size; the buttons take its height. */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int contentWidth = 0;
            int contentHeight = 0;
            if (content != null) {
                measureChild(content, widthMeasureSpec, heightMeasureSpec);
                contentWidth = content.getMeasuredWidth();
                contentHeight = content.getMeasuredHeight();
            }
            int width = resolveSize(contentWidth, widthMeasureSpec);
            int sideWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            int sideHeight = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY);
            left.measure(sideWidth, sideHeight);
            right.measure(sideWidth, sideHeight);
            setMeasuredDimension(width, Math.round(contentHeight * collapse));
        }
    }
}
