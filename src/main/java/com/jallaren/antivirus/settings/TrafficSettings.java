package com.jallaren.antivirus.settings;

/**
 * Each constant's toString(), which is its name, is the key PrefsWrapper stores in the
 * "trafficstats" file. Renaming a constant therefore orphans the value saved under the old name,
 * and reordering is harmless. Several of these are read by AvLogWriter's report, so their defaults
 * there decide what an unset value reports.
 */
public enum TrafficSettings {
    switch_on,//总开关
    show_bar,//流量进度条悬浮窗开关
    traffic_limit,//流量上限大小
    bar_pos_x,
    bar_pos_y,
    bar_alpha,
    over_notify,//超出流量上限提醒
    over_notify_this_month,//本月是否已做过超出上限提醒
    balance_day,//流量清零日期
    over_protection,//超出流量上限流控保护
    // 三、自动校正流量
    auto_adjust_traffic, // 自动校正流量
    traffic_adjust_number_default_by_app, // 由默认APN得到的运营商的默认校正流量的号码
    traffic_adjust_content_default_by_app, // 由默认APN得到的运营商的默认校正流量的内容
    traffic_adjust_match_number, // 匹配的号码
    traffic_adjust_match_content, // 匹配的内容
    traffic_adjust_sms_waittime, // 等待超时时间
    traffic_adjust_result, // 短信返回的当月已用流量
    traffic_adjust_total, // 套餐总流量MB
    traffic_adjust_balance,// 套餐余额
    traffic_adjust_consumed,// 套餐已用流量
    traffic_adjust_date,// 短信返回的查询日期
    traffic_adjust_sms_result, // 短信查询返回的结构
    traffic_adjust_interval, // 用户设置的校准流量的间隔时间差
    traffic_adjust_last_time, // 上一次校准流量的时间
    traffic_adjust_next_time, // 下一次校准流量的时间
    traffic_notify_threshold, // 流量提醒时的阀值
    traffic_mgr_enter_time,  // 进入流量管理主界面的次数
    traffic_adjust_manual, // 判断是否是手动查询

    traffic_adjust_firstrun, // 判断是否是第一次进入流量管理
    traffic_adjust_succeed, // 判断校正是否成功
    traffic_adjust_auto_hint, // 标记上次是自动校正，且用户已经被提示过

    traffic_adjust_isbackground, // 流量校正是否在后台进行
    traffic_adjust_first_succeed, // 判断查询流量短信是否第一次
    traffic_adjust_number_set_by_user, // 手动设置流量查询号码
    traffic_adjust_content_set_by_user, // 手动设置流量查询内容
    traffic_adjust_succeed_notify_user, // 流量校正成功提示用户

    auto_blocked_all_3g_connections, // 流量上限达到时屏蔽所有3g连接
    traffic_adjust_limit_notify_user, // 流量校正达到限制时提示用户

    traffic_adjust_limit_been_set, // 流量限制已经设置
    traffic_is_first_show;//通知栏流量第一次显示
}
