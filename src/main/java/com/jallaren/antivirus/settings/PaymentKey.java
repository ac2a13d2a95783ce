/*
 * Enum of nine key constants for payment, purchase request and reconfirmation state, with no logic
 * of its own.
 */
package com.jallaren.antivirus.settings;

public enum PaymentKey {

	androidMarketJson,

	isSendJson,

	longTimeReTryNum,
	/** 商店是否支持支付 */
	isSupportInAppPayment,

	/** 支付需要的参数 */
	transactionRef, signature,

	sendReconfirmSmsContent, 
	
	lastreconfirmtime,
	
	isrequestpurchase
}
