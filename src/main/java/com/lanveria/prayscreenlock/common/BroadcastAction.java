/*
 * Collects sixteen string constants, each with a distinct value, that callers use as shared action
 * names; as interface fields they are implicitly public, static and final, so they can be read as
 * BroadcastAction.ACTION_LOCK without an instance or implementation.
 */
package com.lanveria.prayscreenlock.common;

/**
 * Values are compared as exact strings, so the ones without the action_ prefix, such as
 * no_provider and location_success, must be matched by that exact text.
 */
public interface BroadcastAction {


    /**
     * 是否到达24时
     */
    String ACTION_TIME_REACH_24 = "action_time_reach_24";
    /**
     * 更新24小时后的时间
     */
    String ACTION_UPDATE_PRAY_TIME_AT24 = "action_update_pray_time_at24";

    /**
     * 设置所有的闹钟
     */
    String ACTION_SET_ALARM = "action_set_alarm";
    /**
     * locate
     */
    String ACTION_LOCATE = "action_locate";
    /**
     * 锁屏
     */
    String ACTION_LOCK = "action_lock";
    /**
     * 获取实时位置名称
     */
    String ACTION_LOCATION_NAME_CHANGE = "action_location_name_change";
    /**
     * 显示地址名称
     */
    String ACTION_SHOW_LOCATION_NAME = "action_show_location_name";
    /**
     * 没有可用的provider时，定位
     */
    String ACTION_NO_PROVIDER = "no_provider";
    /**
     * 定位成功
     */
    String ACTION_LOCATION_SUCCES = "location_success";
    /**
     * 定位失败
     */
    String ACTION_LOCATION_FAIL = "location_fail";
    /**
     * 没有网络provider的定位
     */
    String ACTION_NO_NETWORK_PROVIDER = "no_network_provider";
    /**
     * 下载广播
     */
    String ACTION_DOWNLOAD = "action_download";
    /**
     * 获取祷告时间
     */
    String ACTION_GET_PRAY_TIME = "action_get_pray_time";
    /**
     * 获取祷告时间完成
     */
    String ACTION_PRAY_TIME_DONE = "action_pray_time_done";
    /**
     * 获取地理位置的广播
     */
    String ACTION_GET_LOCATION_RESULT = "action_get_location_result";

    /**
     * 获取位置名称的广播
     */
    String ACTION_GET_LOCATION_NAME = "get_location_name";


}
