package velnelia.fishgame.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.robolectric.Robolectric;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.ui.pay.alipay.AliWebPayActivity;
import velnelia.fishgame.ui.pay.weixin.WxWebPayActivity;
import velnelia.fishgame.utils.DES;

public class BillActivityTest extends AppTest {
	/** The checkout BillActivity opened on Pay, asserting its class; returns the order it carries, as the server decrypts it. */
	private static String checkout(BillActivity bill, Class<?> cls) throws Exception {
		bill.findViewById(R.id.btn_pay).performClick();
		waitFor("the checkout", () -> shadowOf(bill).peekNextStartedActivity() != null);
		Intent intent = shadowOf(bill).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return DES.decryptDES(Uri.parse(intent.getStringExtra("url")).getQueryParameter("data"), "CHANGEME");
	}

	/** Nothing in the app starts BillActivity; its Pay opens the web checkout of the method picked, with the order. */
	@Test
	public void payOpensTheWebCheckoutOfTheMethodPicked() throws Exception {
		login(launchMain());
		PaymentBO product = JSON.parseObject(JSON.toJSONString(Payment2ActivityTest.product(1, "100 coins", 600, 100, 20)), PaymentBO.class);
		BillActivity bill = Robolectric.buildActivity(BillActivity.class,
				new Intent(ctx, BillActivity.class).putExtra(BillActivity.FIELD_PAYMENT, product)).setup().get();
		// WeChat's web pay is picked first
		String order = checkout(bill, WxWebPayActivity.class);
		assertTrue(order, order.contains("total_fee") && order.contains("600"));
		bill.findViewById(R.id.radio_btn_aliweb).performClick();
		order = checkout(bill, AliWebPayActivity.class);
		assertTrue(order, order.contains("100 coins") && order.contains("600"));
	}
}
