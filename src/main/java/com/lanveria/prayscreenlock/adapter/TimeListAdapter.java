/*
 * Binds a list of prayer times, each a string of epoch milliseconds, to list rows that show a
 * name, a formatted time and an alarm checkbox. getView reuses a row's holder through a keyed tag.
 * It stores each alarm switch in shared preferences, keyed by the row position. It colours each
 * row by comparing the current clock with that row's time and the previous row's time. The row at
 * position 1 gets a fixed icon, and its switch is forced off.
 */
package com.lanveria.prayscreenlock.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.util.BLog;
import com.lanveria.prayscreenlock.util.PrayTimeUtil;
import com.lanveria.prayscreenlock.util.SharedPreferenceUtil;
import com.lanveria.prayscreenlock.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页列表的adapter
 */
public class TimeListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<String> mPrayTime = new ArrayList<String>();
    /**
     * Reassigned on every getView call, so it only ever refers to the row currently being bound.
     */
    private TimeViewHolder holder;

    public TimeListAdapter(Context c, List<String> prayTime) {
        mContext = c;
        // The caller's list is kept by reference; getCount and getView read from it directly.
        mPrayTime = prayTime;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mPrayTime.size();
    }

    @Override
    public String getItem(int position) {
        return mPrayTime.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is built on each call, but on a recycled view it is replaced by the one
        // stored in that row's keyed tag.
        holder = new TimeViewHolder();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.pray_time_list_item, null);
            holder.pray_time = (TextView) convertView.findViewById(R.id.pray_time);
            holder.pray_type = (TextView) convertView.findViewById(R.id.pray_name);
            holder.alarmSwitch = (CheckBox) convertView
                    .findViewById(R.id.iv_alarm_switch);
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.main_ll);
            // Stored under the R.id.convert_id key so it does not clash with the plain tag, which
            // is set to the position at the end of getView.
            convertView.setTag(R.id.convert_id, holder);
        } else {
            holder = (TimeViewHolder) convertView.getTag(R.id.convert_id);
        }

        // Position 1 has no alarm: its checkbox cannot be clicked, shows a fixed icon, and its
        // stored switch state is forced to false on every bind.
        if (position == 1) {
            holder.alarmSwitch.setClickable(false);
            holder.alarmSwitch.setChecked(false);
            holder.alarmSwitch.setButtonDrawable(mContext.getResources().getDrawable(
                    R.drawable.sunrise_icon));
            SharedPreferenceUtil.saveSwitchState(mContext, position + "", false);

        } else {

            // Switch states are keyed by the position as a string, such as "2"; AlarmBroadcast
            // reads the same preference using its alarm id as the key.
            boolean isState = SharedPreferenceUtil.getSwitchState(mContext, position + "");
            holder.alarmSwitch.setChecked(isState);

            holder.alarmSwitch.setButtonDrawable(mContext.getResources().getDrawable(
                    R.drawable.alarm_selector));
            holder.alarmSwitch.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    BLog.d("Ouyang", "点击了：" + position);
                    // The saved value is the inverse of the stored one, so a click on a switch
                    // stored as true saves false.
                    boolean isState = SharedPreferenceUtil.getSwitchState(mContext, position
                            + "");
                    if (isState) {
                        SharedPreferenceUtil.saveSwitchState(mContext, position + "", false);
                    } else {
                        SharedPreferenceUtil.saveSwitchState(mContext, position + "", true);
                    }
                }
            });
        }

        // ------设置祷告名称------
        holder.pray_type.setText(PrayTimeUtil.getPrayTimeTypeByindex(mContext, position));
        // ------设置祷告时间------
        holder.pray_time.setText(TimeUtil.formatLong2Time(mContext,
                Long.parseLong(mPrayTime.get(position))));

        // Reset before the checks below, so a recycled row does not keep the highlight background
        // of the row it showed before.
        holder.mainLayout.setBackgroundDrawable(new BitmapDrawable());
        Long currenttime = System.currentTimeMillis();
        // Times already past are dimmed. Example: with times 05:00, 06:30 and 12:00 and the clock
        // at 09:00, rows 0 and 1 are dimmed and row 2 is highlighted because its predecessor has
        // passed.
        if (currenttime > Long.parseLong(mPrayTime.get(position))) {
            holder.pray_type.setTextColor(mContext.getResources()
                    .getColor(R.color.unselected_pray));
            holder.pray_time.setTextColor(mContext.getResources()
                    .getColor(R.color.unselected_pray));
        } else if (position >= 1) {
            // A future time is highlighted only when the previous row's time has passed, which
            // marks the first upcoming entry when the times are ascending.
            if (currenttime > Long.parseLong(mPrayTime.get(position - 1))) {
                holder.pray_type.setTextColor(mContext.getResources()
                        .getColor(
                                R.color.selected_pray));
                holder.pray_time.setTextColor(mContext.getResources()
                        .getColor(
                                R.color.selected_pray));
                holder.mainLayout.setBackgroundDrawable(mContext.getResources().getDrawable(
                        R.drawable.selected_pray_back));

            } else {
                holder.pray_type.setTextColor(mContext.getResources()
                        .getColor(R.color.unselected_pray));
                holder.pray_time.setTextColor(mContext.getResources()
                        .getColor(R.color.unselected_pray));
            }
        } else {
            // Reached for a future time at position 0, which is then the next upcoming entry and
            // is highlighted.
            if (position == 0) {
                holder.pray_type.setTextColor(mContext.getResources()
                        .getColor(
                                R.color.selected_pray));
                holder.pray_time.setTextColor(mContext.getResources()
                        .getColor(
                                R.color.selected_pray));
                holder.mainLayout.setBackgroundDrawable(mContext.getResources().getDrawable(
                        R.drawable.selected_pray_back));
            } else {
                holder.pray_type.setTextColor(mContext.getResources()
                        .getColor(R.color.unselected_pray));
                holder.pray_time.setTextColor(mContext.getResources()
                        .getColor(R.color.unselected_pray));
            }
        }

        // The plain tag holds the position; the holder stays in the separate keyed tag set above.
        convertView.setTag(Integer.valueOf(position));

        return convertView;
    }

    /**
     * Caches a row's child views so that findViewById runs only when the row is first inflated.
     */
    public class TimeViewHolder {
        private CheckBox alarmSwitch;// 闹钟开关
        private TextView pray_type;// 祷告名称
        private TextView pray_time;// 祷告时间
        private LinearLayout mainLayout;
    }

}
