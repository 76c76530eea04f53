/*
 * Starts a coin purchase by first reporting the player's fish gain to the server. Only when that
 * report returns 0 does it build a payment request for the chosen method and open a web payment
 * activity. Method 6 sends an AliWebPayData object and method 8 sends a list of Weixin-style
 * name/value pairs. Either payload is serialized to JSON, DES-encrypted, URL-encoded as a single
 * data parameter and appended to a server servlet URL. That URL goes in the url extra of an
 * activity started for result with request code 300 or 301.
 */
package velnelia.fishgame.ui.pay;

import android.content.Intent;

import com.alibaba.fastjson.JSON;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdReportFishGain;
import velnelia.fishgame.network.command.NetCmdResultRunnable;
import velnelia.fishgame.ui.pay.alipay.AliWebPayActivity;
import velnelia.fishgame.ui.pay.alipay.AliWebPayData;
import velnelia.fishgame.ui.pay.alipay.AlipayManager;
import velnelia.fishgame.ui.pay.weixin.WeixinPayManager;
import velnelia.fishgame.ui.pay.weixin.WxWebPayActivity;
import velnelia.fishgame.utils.DES;
import velnelia.fishgame.utils.ToastUtils;

public class PayManager {
	/**
	 * Both servlet URLs are built from NetworkManager.nameSpace when the class loads, and each
	 * receives the encrypted data query parameter.
	 */
	private static final String aliPayUrl = NetworkManager.nameSpace + "Seebobbserver/servlet/alipay";
	private static final String wxWebPayUrl = NetworkManager.nameSpace + "Seebobbserver/servlet/wxwebpay";

	/**
	 * Supplies the Context, the sale log call and the activity that receives the payment result.
	 */
	private BillActivity activity;
	private PaymentBO payment;
	private int payMethod;

	public PayManager(BillActivity activity, PaymentBO payment, int payMethod) {
		this.activity = activity;
		this.payment = payment;
		this.payMethod = payMethod;
	}

	public int getPayMethod() {
		return 320;
	}

	/**
	 * The sale is logged with code 8 and the new trade number before encryption, so the log call
	 * happens even when encryption fails and no payment screen opens.
	 */
	private void payByWeixin() {
		WeixinPayManager wpm = new WeixinPayManager();
		String nonce_str = wpm.genNonceStr();
		String out_trade_no = wpm.genOutTradNo();
		
		activity.sendCoinSaleLog(8, 0, out_trade_no);

		String url = NetworkManager.nameSpace + "Seebobbserver/servlet/wxwebpay_notify";
		String customId = Integer.valueOf(payment.productId).toString();
		String customInfo = payment.productName;
		String customUser = ConfigManager.getInstance(activity).getUserId();

		String money = Integer.valueOf(payment.productPrice).toString();

		// attach joins productId, productName and the user id with commas, e.g. id 12 and name
		// Gold give 12,Gold, followed by the user id.
		String description = customId + "," + customInfo + "," + customUser;

		// Keys are added in alphabetical order.
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("appid", "YOUR_WX_APP_ID"));
		params.add(new BasicNameValuePair("attach", description));
		params.add(new BasicNameValuePair("body", customInfo));
		params.add(new BasicNameValuePair("mch_id", "YOUR_WX_MCH_ID"));
		params.add(new BasicNameValuePair("nonce_str", nonce_str));
		params.add(new BasicNameValuePair("notify_url", url));
		params.add(new BasicNameValuePair("out_trade_no", out_trade_no));
		params.add(new BasicNameValuePair("spbill_create_ip", "127.0.0.1"));
		// total_fee is productPrice in cents as a decimal string, e.g. 600 for a price of 6.00.
		params.add(new BasicNameValuePair("total_fee", money));
		params.add(new BasicNameValuePair("trade_type", "MWEB"));
		String json = JSON.toJSONString(params);
		try {
			json = DES.encryptDES(json, "CHANGEME");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		// The encrypted text replaces the whole list, so the servlet receives a single UTF-8
		// URL-encoded data field.
		params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("data", json));
		
		json = URLEncodedUtils.format(params, "utf-8");
		
		url = wxWebPayUrl + "?" + json;

		Intent i = new Intent(activity, WxWebPayActivity.class);
		i.putExtra("url", url);

		// Request code 301 lets the caller's onActivityResult tell this flow apart from the Alipay
		// flow, which uses 300.
		activity.startActivityForResult(i, 301);
	}

	/**
	 * 先上报渔获数据，成功后再按支付方式发起支付
	 * 
	 * @param method 支付方式
	 */
	public void doPay(final int method){
		// Any nonzero report result is shown as a localized error toast and ends the attempt.
		// After a successful report, a method other than 6 or 8 does nothing.
		CmdReportFishGain.post(activity, new NetCmdResultRunnable() {

			@Override
			public void run(int result) {
				if(result != 0){
					ToastUtils.show(activity, NetworkManager.getErrorMessageId(result));
					return;
				}
				
				if(method == 6){
					String totNo = new AlipayManager().getNetTradeNo();
					
					activity.sendCoinSaleLog(6, 0, totNo);
					
					AliWebPayData data = new AliWebPayData();

					data.tradeNo = totNo;
					data.tradeInfo = payment.productName;
					// totalAmount is in cents, the same unit as productPrice.
					data.totalAmount = payment.productPrice;
					data.productId = payment.productId;

					String json;
					try {
						json = JSON.toJSONString(data);
						
						json = DES.encryptDES(json, "CHANGEME");
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}

					List<NameValuePair> params = new LinkedList<NameValuePair>();
					params.add(new BasicNameValuePair("data", json));
					json = URLEncodedUtils.format(params, "utf-8");

					String url = aliPayUrl + "?" + json;

					Intent itent = new Intent(activity, AliWebPayActivity.class);
					itent.putExtra("url", url);
					activity.startActivityForResult(itent, 300);
				} else if (method == 8) {
					payByWeixin();
				}
			}
		});
	}
}
