/*
 * Lists the user's pushed messages in a swipeable list with pull-to-refresh and paged loading, 15
 * per page. onCreate builds the views, the swipe menus and the adapter before the first request,
 * so replies always find messageList and the adapter in place. requestMessageList serves the first
 * load, refresh and load more; loadType tells onResult whether to replace the list (2), append and
 * reposition (3) or just append (1). Swiping a row offers delete, which removes it from
 * messageList only after the server confirms; tapping a row opens MessageDetailActivity with its
 * fields.
 */
package zalrevo.jalmetec.com.zalrevo.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;
import com.jalmetec.rephael.solardroid.retrofit.exception.ApiException;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.ArrayList;
import java.util.List;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.base.BaseActivity;
import zalrevo.jalmetec.com.zalrevo.data.remote.ApiServices;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.DeletePushMessageRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.PushedMessageRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.PushedMessageListResponse;
import zalrevo.jalmetec.com.zalrevo.utils.CalendarUtil;
import zalrevo.jalmetec.com.zalrevo.widget.BGARefreshLayoutUpdate;

//我的消息
public class MyMessageActivity extends BaseActivity implements SlideAndDragListView.OnItemDeleteListener, SlideAndDragListView.OnMenuItemClickListener,
        AdapterView.OnItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate,SlideAndDragListView.OnListItemClickListener, BGARefreshLayoutUpdate.loadingMorelistener {

    private SlideAndDragListView mSlideAndDragListView;
    //侧边栏菜单
    private List<Menu> mMenuList;
    private MyMsgAdapter adapter;
    private List<PushedMessageListResponse> messageList;
    private BGARefreshLayoutUpdate mBGARefreshLayout;
    /**
     * Zero-based page sent to the server; refresh resets it to 0 and each load more adds 1.
     */
    private int pageIndex = 0;
    private int pagesize = 15;
    private SharedPreferences sharedPreferences;
    /**
     * 1 for the first load from onCreate, 2 for pull to refresh, 3 for load more.
     */
    private int loadType = 1;
    private TextView notice_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        // Holds "UserId", sent with both the list and the delete requests.
        sharedPreferences=getSharedPreferences("sixtySecondsCheck", Context.MODE_PRIVATE);
        initToolBar();
        setToolbarTitle(getString(R.string.my_msg));
        initView();
        initMenu();
        initListener();
        initAdapter();
        requestMessageList();
    }

    private void initView() {
        mSlideAndDragListView = (SlideAndDragListView) findViewById(R.id.sdlv);
        mBGARefreshLayout = (BGARefreshLayoutUpdate) findViewById(R.id.BGARefreshLayout);
        mBGARefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        notice_text = (TextView) findViewById(R.id.notice_text);
    }

    /**
     * 侧边栏 项目初始化
     */
    public void initMenu() {
        // Two menus with identical red delete buttons, registered under ids 0 and 1; the button
        // width is read from a dimension and truncated to whole pixels.
        mMenuList = new ArrayList<>(2);
        Menu menu0 = new Menu(false, true, 0);
        menu0.addItem(new MenuItem.Builder().setWidth((int) getResources().getDimension(R.dimen.slv_item_bg_btn2_width))
                .setBackground(new ColorDrawable(Color.RED))
                .setText("删除")
                .setDirection(-1)
                .setTextColor(Color.WHITE)
                .setTextSize(10)
                .build());

        Menu menu1 = new Menu(true, false, 1);
        menu1.addItem(new MenuItem.Builder().setWidth((int) getResources().getDimension(R.dimen.slv_item_bg_btn2_width))
                .setBackground(new ColorDrawable(Color.RED))
                .setText("删除")
                .setDirection(-1)
                .setTextColor(Color.WHITE)
                .setTextSize(10)
                .build());
        mMenuList.add(menu0);
        mMenuList.add(menu1);
    }


    private void initAdapter() {
        // messageList must exist before the adapter reads getCount and before any reply is added
        // to it.
        messageList=new ArrayList<>();
        adapter=new MyMsgAdapter();
        mSlideAndDragListView.setMenu(mMenuList);//设置侧边栏菜单
        mSlideAndDragListView.setAdapter(adapter);
    }

    private void initListener() {
        mSlideAndDragListView.setOnMenuItemClickListener(this);
        mSlideAndDragListView.setOnItemClickListener(this);
        mSlideAndDragListView.setOnListItemClickListener(this);
        mBGARefreshLayout.setDelegate(this);
        mBGARefreshLayout.setLoadingMorelistener(this);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Refresh restarts at page 0; onResult then clears the list before adding the reply.
        loadType = 2;
        pageIndex = 0;
        requestMessageList();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returns false so the layout's own load-more does not run; paging arrives through
        // loadmore() instead.
        return false;
    }






    @Override
    public void onItemDelete(View view, int position) {
    }

    @Override
    public void onListItemClick(View view, int position) {
        Intent intent=new Intent(MyMessageActivity.this,MessageDetailActivity.class);
        // The row's title, time and content are sent under the keys MessageDetailActivity reads.
        intent.putExtra(MessageDetailActivity.MESSAGETITLE,messageList.get(position).getMessageTitle());
        intent.putExtra(MessageDetailActivity.MESSAGECREATETIME,messageList.get(position).getCreateTime());
        intent.putExtra(MessageDetailActivity.MESSAGECONTENT,messageList.get(position).getMessageContent());
        startActivity(intent);
    }

    @Override
    public int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction) {
        int action=0;
        // Offline, a toast shows, no request is sent and 0 is returned; otherwise the delete is
        // sent and the row stays in the list until the server answers.
        if(!isNetworkAvailable()){
            Toast.makeText(getApplicationContext(),getString(R.string.network_unusable),Toast.LENGTH_SHORT).show();
        }else{
            requestDeleteMessage(itemPosition);
            // 2: 菜单点击后的返回动作
            action=2;
        }
        return action;
    }
    private void requestMessageList() {
        PushedMessageRequest request=new PushedMessageRequest();
        request.setPageIndex(pageIndex);
        request.setPageSize(pagesize);
        request.setUserId(sharedPreferences.getString("UserId", ""));
        ApiServices.getInstance().getPushedMessageList(request).subscribe(new ApiCallback<List<PushedMessageListResponse>>() {
            @Override
            protected void onError(ApiException e) {
                showShortToast(e.getDisplayMessage());
                // onCompleted does not follow an error, so the indicators are ended here; a failed
                // page is asked for again by the next load more.
                mBGARefreshLayout.endRefreshing();
                if(loadType==3){
                    mBGARefreshLayout.loadMoreComplete();
                    pageIndex--;
                }
            }

            @Override
            protected void onResult(List<PushedMessageListResponse> pushedMessageListResponses) {
                // Only a refresh drops the old rows; the first load and load more append to them.
                if(loadType==2){
                    messageList.clear();
                }
                messageList.addAll(pushedMessageListResponses);
                adapter.notifyDataSetChanged();
                // Number of rows on screen before the new items are laid out, e.g. first visible 5
                // and last visible 12 give 7.
                int indexOffset = mSlideAndDragListView.getLastVisiblePosition() - mSlideAndDragListView.getFirstVisiblePosition();
                if(loadType==3){
                    mBGARefreshLayout.loadMoreComplete();
                    // Keeps the former bottom rows in view: with 15 rows, a new page of 15 and
                    // indexOffset 7, the list holds 30 and the selection is 30 - 15 - 7 = 8, so
                    // rows from 8 on stay on screen.
                    mSlideAndDragListView.setSelection(messageList.size() - pushedMessageListResponses.size() - indexOffset);
                    // An empty page leaves the list unchanged apart from this toast.
                    if(pushedMessageListResponses.size()==0){
                        Toast.makeText(getApplicationContext(),getString(R.string.no_anymoredata),Toast.LENGTH_SHORT).show();
                    }
                }
                // The empty notice follows the list size after every successful reply, including a
                // refresh that returns nothing.
                if(messageList.size()==0){
                    notice_text.setVisibility(View.VISIBLE);
                }else {
                    notice_text.setVisibility(View.GONE);
                }


            }

            @Override
            public void onCompleted() {
                // The refresh indicator is ended here for every answered request, and in onError
                // for a failed one. Load more is closed separately in onResult.
                mBGARefreshLayout.endRefreshing();
            }
        });
    }

    private void requestDeleteMessage(final int deleteIndex) {
        DeletePushMessageRequest deleteRequest=new DeletePushMessageRequest();
        deleteRequest.setUserId(sharedPreferences.getString("UserId", ""));
        // The id is read when the delete is sent; on success the row at the same index is removed.
        deleteRequest.setMessageId(messageList.get(deleteIndex).getMessageId());
        ApiServices.getInstance().deletePushMessage(deleteRequest).subscribe(new ApiCallback<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            protected void onError(ApiException e) {
                showShortToast(e.getDisplayMessage());
            }

            @Override
            protected void onResult(Object o) {
                messageList.remove(deleteIndex);
                adapter.notifyDataSetChanged();
                showShortToast("删除消息成功");
            }
        });
    }

    @Override
    public void loadmore() {
        // Example: after the first page (0), the first load more asks for page 1.
        loadType = 3;
        pageIndex++;
        requestMessageList();
    }


    private class MyMsgAdapter extends BaseAdapter{

        private LayoutInflater inflater;
        private PushedMessageListResponse messageResponse;
        @Override
        public int getCount() {
            // Reports 0 rows while messageList is unset.
            return messageList == null ? 0 : messageList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The inflater is created once, on the first getView call.
            if (inflater == null) {
                inflater = LayoutInflater.from(MyMessageActivity.this);
            }
            Vholder vholder;
            // Rows are recycled: a new view gets a Vholder in its tag, and a reused one hands back
            // the lookups made when it was first inflated.
            if (convertView == null) {
                convertView=inflater.inflate(R.layout.item_mine_msg,null);
                vholder=new Vholder(convertView);
                convertView.setTag(vholder);
            }else{
                vholder= (Vholder) convertView.getTag();
            }
            messageResponse=messageList.get(position);
            vholder.titleTv.setText(messageResponse.getMessageTitle());
            vholder.contentTv.setText(messageResponse.getMessageContent());
            // Both sides go through timeStempToStr: the current time in milliseconds is divided by
            // 1000 and passed as a string, createTime goes in as given, and equal results select
            // the shorter dateToHour text.
            if(CalendarUtil.timeStempToStr(""+(System.currentTimeMillis()/1000)).equals(CalendarUtil.timeStempToStr(messageResponse.getCreateTime()))) {
                         /*当日只显示时间*/
                vholder.timeTv.setText(CalendarUtil.dateToHour(messageResponse.getCreateTime()));
            }else{
                vholder.timeTv.setText(CalendarUtil.timeStempToStr(messageResponse.getCreateTime()));
            }
            return convertView;
        }
        private class Vholder{
            TextView titleTv,contentTv,timeTv;
            private View itemView;

            public Vholder(View itemView) {
                // The title is shown in the view with id tv_mine_userid of item_mine_msg.
                titleTv = (TextView) itemView.findViewById(R.id.tv_mine_userid);
                contentTv = (TextView) itemView.findViewById(R.id.content_tv);
                timeTv = (TextView) itemView.findViewById(R.id.tv_time);
            }
        }
    }
}
