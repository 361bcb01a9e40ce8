/*
 * Fills a RecyclerView with scheduled course rows. Each row is bound from a
 * ScheduledDetailedCourse whose integer status, from 0 to 5, picks the tag, time text, colours,
 * and whether the action area is shown, enabled and tappable. Callers hand over the list through
 * setData, which also redraws every row. onCreateViewHolder creates the rows and captures the
 * Context that binding later uses for strings and colours. Times arrive as strings of epoch
 * seconds and are shown as HH:mm, and the day-part number becomes a morning, afternoon or night
 * label. Taps on the action area go to the OnCourseActionListener, which is called without a null
 * check, so it must be set before any bookable or cancellable row is tapped.
 */
package zalrevo.jalmetec.com.zalrevo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.ScheduledDetailedCourse;

public class SchedluedCourseAdapter extends RecyclerView.Adapter<SchedluedCourseAdapter.ViewHolder>{

    /**
     * Starts empty so getItemCount is 0 before setData runs; setData then stores the caller's list
     * itself rather than a copy.
     */
    private List<ScheduledDetailedCourse> scheduledDetailedCourseList = new ArrayList<>();

    /**
     * Taken from the parent in onCreateViewHolder; onBindViewHolder and dayPartName read it, which
     * works because RecyclerView creates a holder before it binds one.
     */
    private Context context;

    private OnCourseActionListener onCourseActionListener;


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_scheduled_course_detailed,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so the anonymous click listeners below can capture this row's course.
        final ScheduledDetailedCourse scheduledDetailedCourse = scheduledDetailedCourseList.get(position);
        holder.tvDaySpan.setText(dayPartName(scheduledDetailedCourse.getDayPart()));
        // Status 0 disables the action area and removes the seat count, so the row shows only the
        // time range and a greyed booking label.
        if(scheduledDetailedCourse.getStatus() == 0){
            holder.actionLayout.setEnabled(false);
            holder.tvCourseCount.setVisibility(View.GONE);
            holder.tvAction.setText(R.string.booking_course);
            holder.tvTimeSpan.setText(scheduledDetailedCourse.getTimeRange());
            holder.tvAction.setBackgroundResource(R.drawable.bg_booking_disable);
        }else if(scheduledDetailedCourse.getStatus() == 1){// 当天已经预约
            // Cancel is offered only when the reservation time is 24 hours or more away; within
            // that window, or once the time has passed, the action area is hidden, while an empty
            // time leaves it visible.
            boolean in24h = isIn24h(scheduledDetailedCourse.getAvalibleReservationSchoolTime());
            holder.actionLayout.setEnabled(true);
            if(in24h){
                holder.actionLayout.setVisibility(View.GONE);
            }else {
                holder.actionLayout.setVisibility(View.VISIBLE);
            }
            holder.tvTimeSpan.setText(date(scheduledDetailedCourse.getSchoolTime()));
            holder.tvTag.setText(R.string.book_course_already);
            holder.tvTag.setTextColor(context.getResources().getColor(R.color.dot_orange));
            holder.tvTimeSpan.setTextColor(context.getResources().getColor(R.color.dot_orange));
            holder.actionLayout.setBackgroundResource(R.drawable.bg_cancel_schedule);
            holder.tvAction.setText(R.string.cancel);
            holder.tvCourseCount.setVisibility(View.INVISIBLE);
            holder.actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCourseActionListener.onCancelBooking(scheduledDetailedCourse);
                }
            });

        }else if(scheduledDetailedCourse.getStatus() == 2){
            holder.tvTimeSpan.setText(date(scheduledDetailedCourse.getSchoolTime()));
            holder.tvTag.setText(R.string.course_done);
            holder.tvTag.setTextColor(context.getResources().getColor(R.color.dot_green));
            holder.tvTimeSpan.setTextColor(context.getResources().getColor(R.color.dot_green));
            holder.actionLayout.setVisibility(View.INVISIBLE);
        }else if(scheduledDetailedCourse.getStatus() == 3){
            holder.tvTimeSpan.setText(scheduledDetailedCourse.getTimeRange());
            if(scheduledDetailedCourse.getReservationNumber() > 0){
                // A recycled holder may come from a row that disabled or hid the action area or
                // the count, so this branch shows and enables them again.
                holder.actionLayout.setEnabled(true);
                holder.actionLayout.setVisibility(View.VISIBLE);
                holder.tvCourseCount.setVisibility(View.VISIBLE);
                holder.actionLayout.setBackgroundResource(R.drawable.bg_schedule);
                // The booking string resource is used as a format pattern whose one argument is
                // the HH:mm form of the available reservation time.
                String action = String.format(context.getResources().getString(R.string.booking)
                        ,date(scheduledDetailedCourse.getAvalibleReservationSchoolTime()));
                holder.tvAction.setText(action);
                // Concatenating with an empty string turns the int into text; passing the int to
                // setText directly would be read as a string resource id.
                holder.tvCourseCount.setText(""+scheduledDetailedCourse.getReservationNumber());
                holder.actionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCourseActionListener.onBooking(scheduledDetailedCourse);
                    }
                });
            }else {
                holder.actionLayout.setEnabled(false);
                holder.tvCourseCount.setVisibility(View.GONE);
                holder.tvAction.setText(R.string.booking_course);
                holder.tvTimeSpan.setText(scheduledDetailedCourse.getTimeRange());
                holder.tvTag.setText(R.string.booking_full);
                holder.tvAction.setBackgroundResource(R.drawable.bg_booking_disable);
            }

        }else if(scheduledDetailedCourse.getStatus() == 4){
            holder.tvTimeSpan.setText(scheduledDetailedCourse.getTimeRange());
            holder.tvTag.setTextColor(context.getResources().getColor(R.color.dot_grey));
            holder.tvTag.setText(R.string.abort_course);
            holder.tvTimeSpan.setTextColor(context.getResources().getColor(R.color.dot_grey));
            holder.actionLayout.setVisibility(View.INVISIBLE);
        }else if(scheduledDetailedCourse.getStatus() == 5){
            holder.tvTimeSpan.setText(scheduledDetailedCourse.getTimeRange());
            holder.actionLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Converts epoch seconds to milliseconds and formats hour and minute in the device's default
     * time zone. For example, "3600" becomes 3,600,000 ms, which prints 01:00 in UTC. A null,
     * empty or non-numeric string throws NumberFormatException, because there is no empty check
     * here.
     */
    private String date(String epochSeconds) {
        long ltime = Long.valueOf(epochSeconds) * 1000;
        Date date = new Date(ltime);
        SimpleDateFormat format=new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

    /**
     * Returns true when the moment lies less than 24 hours after now, which includes any moment
     * already past; an empty or null string gives false. For example, a time 10 hours ahead
     * differs from now by 36,000,000 ms, which is under 86,400,000, so the result is true.
     */
    private boolean isIn24h(String epochSeconds) {
        boolean in24h =false;
        if(!TextUtils.isEmpty(epochSeconds)){
            long time = Long.valueOf(epochSeconds) * 1000;
            Date date = new Date();
            long timeNow = date.getTime();
            // 86,400,000 still fits in an int, so this int product does not overflow before it is
            // widened to long.
            long oneDay = 24*3600*1000;
            if(time - timeNow < oneDay)
                in24h = true;
        }
        return in24h;
    }

    /**
     * Maps 1, 2 and 3 to the morning, afternoon and night strings; any other value yields an empty
     * label.
     */
    private String dayPartName(int dayPart){
        return dayPart == 1 ? context.getString(R.string.morning) :
                dayPart == 2 ? context.getString(R.string.afternoon) :
                        dayPart == 3 ? context.getString(R.string.night) : "";
    }


    /**
     * notifyDataSetChanged rebinds every visible row, since no finer change events are computed.
     */
    public void setData(List<ScheduledDetailedCourse> scheduledDetailedCourseList){
        this.scheduledDetailedCourseList = scheduledDetailedCourseList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return scheduledDetailedCourseList.size();
    }

    /**
     * Ids follow position, so a row's id changes whenever items are inserted or reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up the row's views once per inflated row so that binding can reuse them.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {

        public  TextView tvDaySpan;
        public  TextView tvTimeSpan;
        /**
         * Private, yet onBindViewHolder can still set it because the holder is nested in the
         * adapter.
         */
        private TextView tvTag;
        /**
         * The FrameLayout with id "linear", the tappable action area.
         */
        public FrameLayout actionLayout;
        public   TextView tvAction;
        public TextView tvCourseCount;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDaySpan = (TextView) itemView.findViewById(R.id.tvDaySpan);
            tvTimeSpan = (TextView) itemView.findViewById(R.id.tvTimeSpan);
            tvTag = (TextView) itemView.findViewById(R.id.tvTag);
            actionLayout = (FrameLayout) itemView.findViewById(R.id.linear);
            tvAction = (TextView) itemView.findViewById(R.id.tvAction);
            tvCourseCount = (TextView) itemView.findViewById(R.id.tvCourseCount);
        }
    }

    /**
     * onBooking fires from status 3 rows with seats left, and onCancelBooking fires from status 1
     * rows whose reservation is at least 24 hours away.
     */
    public interface OnCourseActionListener{
        void onBooking(ScheduledDetailedCourse scheduledDetailedCourse);
        void onCancelBooking(ScheduledDetailedCourse scheduledDetailedCourse);
    }


    public void setOnCourseActionListener(OnCourseActionListener onCourseActionListener){
        this.onCourseActionListener = onCourseActionListener;
    }

}
