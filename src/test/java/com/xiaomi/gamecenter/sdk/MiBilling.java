package com.xiaomi.gamecenter.sdk;

/** Test code only: sets what the billing stand-in answers (paid, or the default unpaid). */
public class MiBilling {
	public static void setPaid(boolean paid) {
		MiCommplatform.payResult = paid ? MiCommplatform.MI_XIAOMI_GAMECENTER_SUCCESS : MiCommplatform.MI_XIAOMI_PAYMENT_ERROR_PAY_FAILURE;
	}
}
