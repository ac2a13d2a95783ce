package com.jallaren.antivirus.settings;

/**
 * Keys for the free strategy and its recommended-app task, as described in the comments below.
 */
public enum FreeStrategyKey {
	serviceTime,// 服务期
	timeType,
	prompt,
	size,
	freeStrategy,// 策略内容
	hasFreeStrategy,// 是否存在免费策略
	is_free_task_finish,// 是否免费任务完成的标志位
	app_to_download,// 推荐的App列表
	app_been_downloaded,// 已下载App
	app_strategy_start_time,// 推荐安装App的时间
	app_strategy_dead_line,// 推荐App的截至日期
	app_strategy_near_overdue_noted,// App即将过期的提醒
	hasShowFreeStrategyDlg,// 是否提示过免费策略信息
}
