/*
 * Keys for call-related boolean settings; PrefsWrapper stores each one under its constant name.
 */
package com.jallaren.antivirus.settings;

public enum CallSettings {
    remote_answer_vibrate, // 是否远程接听电话要振动
    isFirstUseCallOutVibrate; // 是否是第一次使用去电提醒震动
}
