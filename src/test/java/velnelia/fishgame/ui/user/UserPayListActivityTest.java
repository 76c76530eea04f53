/*
 * Shows that the pay-history list lists the player's purchases and totals them. The server is
 * given two products, two sales are reported through BasePaymentManager.sendCoinSaleLog, and the
 * test then goes from Main's avatar to the profile and its pay-history row. The rows and the
 * hide/show total toggle are checked last.
 */
package velnelia.fishgame.ui.user;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.manager.BasePaymentManager;
import velnelia.fishgame.ui.MainActivity;
import velnelia.fishgame.ui.pay.PaymentBO;

import static velnelia.fishgame.ui.pay.Payment2ActivityTest.product;

public class UserPayListActivityTest extends AppTest {
	/** Two paid top-ups are listed with their amounts; the eye shows their total. */
	@Test
	public void myPurchasesAreListedWithTheirTotal() {
		server.setPayments(Arrays.asList(product(1, "100 coins", 600, 100, 20), product(2, "300 coins", 1800, 300, 0)),
				Collections.emptyList());
		MainActivity main = launchMain();
		login(main);
		// what a paid top-up reports (PaymentManager on billing's success)
		for (int id = 1; id <= 2; id++) {
			// Only the id and price are set here, with a null name: the price 600*(2*id-1) gives
			// 600 for id 1 and 1800 for id 2. The JSON round trip turns the product into a
			// PaymentBO.
			PaymentBO p = JSON.parseObject(JSON.toJSONString(product(id, null, 600 * (id * 2 - 1), 0, 0)), PaymentBO.class);
			// "trade" + id gives each sale its own trade id, trade1 and trade2.
			BasePaymentManager.sendCoinSaleLog(ctx, p, 10, 1, "trade" + id, 6);
		}
		// no restart since: the total is summed from the listed purchases
		main.findViewById(R.id.iv_avatar).performClick();
		UserProfileActivity profile = started(main, UserProfileActivity.class);
		profile.findViewById(R.id.layout_pay_history).performClick();
		UserPayListActivity list = started(profile, UserPayListActivity.class);
		RecyclerView rows = list.findViewById(R.id.rv_list);
		// The rows load asynchronously, so the test waits for both.
		waitFor("the purchases", () -> rows.getChildCount() == 2);
		// The names in the rows come from the product list set on the server, since the reported
		// sales carry none.
		assertEquals("100 coins", texts(rows.getChildAt(0)).get(0));
		// The third text of a row holds the price: 600 is shown as 6.00 and 1800 as 18.00.
		assertEquals(list.getString(R.string.payment_item_price, "6.00"), texts(rows.getChildAt(0)).get(2));
		assertEquals("300 coins", texts(rows.getChildAt(1)).get(0));
		assertEquals(list.getString(R.string.payment_item_price, "18.00"), texts(rows.getChildAt(1)).get(2));

		TextView total = list.findViewById(R.id.tv_total);
		assertEquals(list.getString(R.string.user_profile_label_pay_total_hide), total.getText().toString());
		list.findViewById(R.id.iv_show_all_money).performClick();
		// The total is 6 + 18 = 24, and the first tap reveals it.
		assertEquals(list.getString(R.string.user_profile_label_pay_total, 24f), total.getText().toString());
		list.findViewById(R.id.iv_show_all_money).performClick();
		// A second tap hides the total again.
		assertEquals(list.getString(R.string.user_profile_label_pay_total_hide), total.getText().toString());
	}
}
