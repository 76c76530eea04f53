/*
 * Builds the signed order string for the mobile security pay service and generates trade numbers.
 * getOrderInfo joins key="value" pairs with &, sends the unsigned string through sign as a network
 * request, then URL-encodes the returned signature and appends it with getSignType. The signature
 * is produced by the server reply, so no private key is used here. sign returns null when the
 * reply cannot be parsed or reports a nonzero code.
 */
package velnelia.fishgame.ui.pay.alipay;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.StringJsonData;

public class AlipayManager {
	// 商户PID
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";

	// 商户收款帐号
	public static final String SELLER = "seller@shop.example";

	// 支付宝公钥
	public static final String RSA_PUBLIC = "";

	/**
	 * create the order info. 创建订单信息
	 */
	public String getOrderInfo(Context context,String subject, String body, String price, String callBackUrl,
                               String outTradeNo) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + outTradeNo + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		String noticeUrl = NetworkManager.nameSpace +"Seebobbserver/notify_url.jsp";
		// The notify address is built from the configured server namespace, so it follows
		// NetworkManager.nameSpace.
		orderInfo += "&notify_url=" + "\"" + noticeUrl + "\"";

		// 接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间为30分钟
        orderInfo += "&it_b_pay=\"30m\"";
        // 用户取消/付款成功后跳转页面
        orderInfo += "&return_url=\"m.alipay.com\"";

		//吧sign和signtype加入到orderInfo

		String sign = sign(context, orderInfo);
		// The signature covers every pair built so far, so sign and sign_type must be appended
		// only after it is computed; sign2 keeps the raw value if UTF-8 is reported as
		// unsupported.
		String sign2 = sign;
		try {
			// Encoding escapes characters such as +, / and = that the signature may contain, so
			// they survive inside the quoted value.
			sign2 = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The finished string ends with the encoded sign pair followed by sign_type="RSA".
		orderInfo += "&sign=" + "\"" + sign2 + "\"" + "&"
				+ getSignType();

		return orderInfo;
	}

	public String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random(System.currentTimeMillis());
		key += r.nextInt(10);
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * Gives 14 timestamp digits followed by a six-digit number, 20 characters in all.
	 */
	public String getNetTradeNo() {
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

		//str_Date是按照sFormat这种格式输出的时间格式的字符串
		String str_Date = sFormat.format(new Date());

		//获取六位随机数
        Random r = new Random();
		// nextInt(99999) yields 0 to 99998, so adding 100000 keeps the suffix between 100000 and
		// 199998, always six digits.
		int intRandom = r.nextInt(99999) + 100000;
        str_Date = str_Date + intRandom;
        return str_Date;
    }


	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(Context context, String content) {
        // The content goes to the server as command 1012, and the reply text is parsed below.
        String response = NetCmdExecutor.requestDirect(context, 1012, content);
        String.format("AlipayManager.sign(): response: %s", response);

        ResponseData<StringJsonData> responseData = null;
        try {
            // The anonymous TypeReference keeps the nested generic type so fastjson can build
            // ResponseData<StringJsonData>; a parse error leaves responseData null.
            responseData = JSON.parseObject(response,
                    new TypeReference<ResponseData<StringJsonData>>() {});
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        if (responseData == null) {
			return null;
		}
        // Any nonzero code yields null, the same result as an unparsable reply, so callers cannot
        // tell the two apart.
        if (responseData.code != 0) {
            String.format("AlipayManager.sign(): Failed: %s", responseData.message);
            return null;
        }
        String.format("AlipayManager.sign() OK: sign: %s", responseData.data.data);
        return responseData.data.data;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
