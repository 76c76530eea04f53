/*
 * Signs text with an RSA private key given as Base64 PKCS#8 data, using SHA1withRSA over the UTF-8
 * bytes, and returns the signature Base64-encoded by the local Base64 class. Any failure,
 * including key text that Base64.decode rejects with null, which the key spec constructor then
 * refuses, is printed and ends in null.
 */
package velnelia.fishgame.ui.pay.alipay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class SignUtils {
    public static String sign(String content, String privateData) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    Base64.decode(privateData));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            Signature signature = Signature
                    .getInstance("SHA1WithRSA");

            signature.initSign(priKey);
            signature.update(content.getBytes("UTF-8"));

            byte[] signed = signature.sign();

            return Base64.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
