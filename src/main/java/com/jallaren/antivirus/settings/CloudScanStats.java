package com.jallaren.antivirus.settings;

/**
 * Each constant's name becomes the string key when passed to PrefsWrapper, so renaming one changes
 * the stored key.
 */
public enum CloudScanStats {
    scan_id, // 扫描记录的ID
    apn,// APN信息
    cloud_start_time, // 扫描全过程开始时间
    local_scanning_usetime, // 本地扫描时间消耗
    chain_establish_conn_usetime, // 建立链接所花时间
    convey_post_usetime, // 累计消耗在发送post请求上的时间
    wait_reply_usetime, // 累计消耗在等待Server返回结果上的时间
    reply_xml_receive_usetime, // 累计消耗在接收Server返回结果上的时间，即通讯耗时
    cloud_status_code, // 云扫描状态码
    scan_type,// 扫描类型
    cloud_cancel_tag, // 云查询主动被取消时的标记
    cloud_end_time // 扫描全过程结束时间
}
