/*
 * Adds pull-up "load more" to BGARefreshLayout for a ListView placed as its second child. After
 * inflation, initListView creates a hidden footer with a spinner. A touch listener compares each
 * move with the last down position to tell whether the finger is swiping up. Scroll listeners fire
 * when the scroll state changes while swiping up with the last row visible: they set isLoading,
 * call the registered loadmore callback and start the footer animation. isLoading blocks further
 * triggers until the caller invokes loadMoreComplete.
 */
package zalrevo.jalmetec.com.zalrevo.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.yydcdut.sdlv.SlideAndDragListView;

import zalrevo.jalmetec.com.zalrevo.R;

public class BGARefreshLayoutUpdate extends BGARefreshLayout{
    View footerView;
    private loadingMorelistener loadingMorelistener;
    private boolean isLoading = false;//是否正在加载
    private ListView listview;
    /**
     * True while the finger is above where it went down, meaning the list is being pulled toward
     * its end.
     */
    private  boolean upsroll=false;//是否往上滑动
    /**
     * Y of the last ACTION_DOWN, which each ACTION_MOVE compares against.
     */
    final float[] downy = {0};
    public BGARefreshLayoutUpdate(Context context) {
        super(context);
    }

    public BGARefreshLayoutUpdate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initListView() {
        footerView = View.inflate(getContext(), R.layout.view_normal_refresh_footer, null);
        footerView.setVisibility(View.GONE);

        // With only one child, getChildAt(1) is null and fails the instanceof test, so nothing is
        // wired and the footer stays detached.
        if (getChildCount() == 0) {
            throw new NullPointerException("BGARefreshLayoutUpdate has no child");
        } else if (getChildAt(1) instanceof ListView) {

            listview = (ListView) getChildAt(1);
            (getChildAt(1)).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {


                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            downy[0] = event.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:

                            // For example, a press at y=500 moved to y=420 gives 500 > 420, so
                            // upsroll becomes true; moving back to y=520 sets it false.
                            if (downy[0] > event.getY()) {
                                upsroll = true;
                            } else {
                                upsroll = false;
                            }
                            break;
                    }
                    // Returning false leaves the event to the list, so normal scrolling and item
                    // clicks still work.
                    return false;
                }
            });
            // A SlideAndDragListView also gets its own scroll-state listener, on top of the plain
            // listener set below.
            if ((getChildAt(1)) instanceof SlideAndDragListView) {
                ((SlideAndDragListView) (getChildAt(1))).setOnListScrollListener(new SlideAndDragListView.OnListScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                        if (!isLoading&& upsroll) {
                            //滑动状态发生改变且上拉
                            if (listview.getFooterViewsCount() == 0) {
                                listview.addFooterView(footerView);
                            }
                            footerView.setVisibility(View.VISIBLE);
                            // getCount includes the footer once it is added. For example, 20 rows
                            // plus the footer give 21, so loading triggers when position 20, the
                            // footer itself, is visible.
                            if (listview.getLastVisiblePosition() == listview.getCount() - 1) {
                                isLoading = true;
                                if (loadingMorelistener != null) {
                                    footerView.setVisibility(View.GONE);
                                    loadingMorelistener.loadmore();
                                }
                                footerView.setVisibility(View.VISIBLE);
                                // The footer image must hold an AnimationDrawable, or this cast
                                // throws.
                                AnimationDrawable mFooterChrysanthemumAd = (AnimationDrawable) ((ImageView) footerView.findViewById(R.id.iv_normal_refresh_footer_chrysanthemum)).getDrawable();
                                mFooterChrysanthemumAd.start();
                                //程序做完逻辑上的判断后会由用户自己决定是否取消加载更多.
                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    }
                });
            }


            listview.setOnScrollListener(new AbsListView.OnScrollListener() {

                // 滚动状态改变的时候调用

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Same trigger as above for a plain ListView. Unlike that branch, the footer
                    // stays visible while the callback runs.
                    if (!isLoading && upsroll) {

                        if (listview.getFooterViewsCount() == 0) {
                            listview.addFooterView(footerView);
                        }
                        footerView.setVisibility(View.VISIBLE);
                        if (listview.getLastVisiblePosition() == listview.getCount() - 1) {
                            isLoading = true;
                            if (loadingMorelistener != null) {
                                loadingMorelistener.loadmore();
                            }
                            footerView.setVisibility(View.VISIBLE);
                            AnimationDrawable mFooterChrysanthemumAd = (AnimationDrawable) ((ImageView) footerView.findViewById(R.id.iv_normal_refresh_footer_chrysanthemum)).getDrawable();
                            mFooterChrysanthemumAd.start();
                            //程序做完逻辑上的判断后会由用户自己决定是否取消加载更多.
                        }
                    }

                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


                }
            });
        }
    }
    /**
     * Called on the UI thread from the scroll listener once the end of the list is reached while
     * pulling up.
     */
    public interface loadingMorelistener {
        void loadmore();
    }


    public void setLoadingMorelistener(loadingMorelistener loadingMorelistener) {
        this.loadingMorelistener = loadingMorelistener;
    }


    // 在listview调用完onload中的任务，需要将 loadmorecomplete方法加到主线程的  消息队列【runOnUIThread】中 或者【handler.post】中
    public void loadMoreComplete() {
        // Clearing the flag re-arms the trigger for the next pull-up.
        isLoading = false;
        // footerView is only set in initListView, so this call needs inflation to have finished
        // first.
        footerView.setVisibility(View.GONE);
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the XML children are added, so getChildAt can see the list.
        initListView();
    }


}
