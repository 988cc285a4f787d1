// Stand-in for the Alipay client SDK's PayTask: no payment is made; pay() answers "user cancelled" (6001) unless a test has called setNextPaid(true).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** Result of a payment the user cancelled: the default answer. */
	static final String RESULT_CANCELLED = "resultStatus={6001};result={};memo={cancelled}";
	/** Result of a successful payment: only after a test's own setNextPaid(true). */
	static final String RESULT_PAID = "resultStatus={9000};result={};memo={}";

	private static volatile boolean nextPaid;

	public PayTask(Activity activity) {
	}

	/**
	 * Called off the main thread by the app, with the order string its server made. Answers in
	 * the Alipay result format "resultStatus={..};result={..};memo={..}".
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		// orderInfo and isShowPayLoading are ignored here; the real PayTask opens Alipay's payment
		// screen and blocks until the user finishes.
		if (nextPaid) {
			nextPaid = false;
			return RESULT_PAID;
		}
		return RESULT_CANCELLED;
	}

	/**
	 * Test-only: when paid is true, the next pay() call (one call only) answers paid (9000);
	 * after it, or with false, pay() answers cancelled again. Nothing in the app calls this.
	 */
	public static void setNextPaid(boolean paid) {
		nextPaid = paid;
	}
}
