/*
 * Independent static helpers for app and device data. They format a stack trace, hash an APK's
 * signing certificate through reflection into the hidden PackageParser, and pick a device
 * identifier with a Wi-Fi MAC fallback. They also read a manifest meta-data string and check a
 * mobile number pattern.
 */
package velnelia.fishgame.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BaseBundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import velnelia.fishgame.game.utils.MD5Util;

public class CommonUtils {

    /**
     * Writes each element on its own line as a tab and "at " before the element, with no exception
     * header. An empty array gives "".
     */
    public static String convertStackTraceToString(StackTraceElement[] stackTrace) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);

        for (int i = 0; i < stackTrace.length; ++i) {
            printWriter.append("\tat ").append(stackTrace[i].toString()).append("\n");
        }

        return stringWriter.toString();
    }

    /**
     * Parses the APK file with the hidden PackageParser, then has collectCertificates fill the
     * package's mSignatures field. Only then can the signatures be read. If these hidden members
     * are missing, the reflection exceptions reach the caller.
     */
    public static String getApkSignatureMD5(String apkPath, Context context)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        // 此处用反射的机制来获取APK包的签名哈希
        Class<?> PackageParser = Class.forName("android.content.pm.PackageParser");
        Method parsePackage = PackageParser.getMethod("parsePackage", File.class, String.class, DisplayMetrics.class, int.class);

        //这是一个Package 解释器, 是隐藏的
        Object packageParser = PackageParser.getConstructor(String.class).newInstance("");

        //这个是与显示有关的
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int PackageParserFlags = 4;

        //解析apk包
        Object pkg = parsePackage.invoke(packageParser, new File(apkPath), null, metrics, PackageParserFlags);
        Method collectCertificates = PackageParser.getMethod("collectCertificates", Class.forName("android.content.pm.PackageParser$Package"), int.class);
        collectCertificates.invoke(packageParser, pkg, PackageManager.GET_SIGNATURES);

        // 从返回的Package对象里面得到签名数组
        Signature[] mSignatures = (Signature[]) pkg.getClass().getField("mSignatures").get(pkg);

            //第0个签名的哈希值
        Signature signature = null;
        // Only the first signature is hashed, as the MD5 of its character form; an empty array
        // returns null.
        if(mSignatures.length > 0) {
            signature = mSignatures[0];
        }
        if (signature != null) {
            return MD5Util.md5(signature.toCharsString());
        }
        return null;
    }

    /**
     * Tries the telephony device ID only when READ_PHONE_STATE is granted. Any exception yields
     * "", which then triggers the fallback.
     */
    public static String getDeviceId(Context context) {
        String deviceId = "";
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    deviceId = telephonyManager.getDeviceId();
                }
            }
        } catch (Exception e) {
            deviceId = "";
        }

        // 有的手机deviceId获取的值就是全零，只能换一种方式
        if (TextUtils.isEmpty(deviceId) || deviceId.length() < 9 || deviceId.startsWith("000000000") || deviceId.startsWith("111111") ) {
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        // 有的手机macAddress获取的值是000000xxx这种，居然还没有IMEI安全
                        deviceId = wifiInfo.getMacAddress();
                    }
                }
            } catch (Exception e) {
                deviceId = "";
            }

            // The MAC address is rejected under the same length rule and for the two placeholder
            // addresses. A null or rejected value ends as "", so callers never receive null.
            if (TextUtils.isEmpty(deviceId) || deviceId.length() < 9
                || deviceId.equals("00:00:00:00:00:00") || deviceId.equals("02:00:00:00:00:00")) {
                deviceId = "";
            }
        }
        return deviceId;
    }

    /**
     * Returns null for a null context or key, a missing meta-data bundle, an absent key, or a
     * package lookup failure.
     */
    public static String getMetaValue(Context context, String metaKey) {
        BaseBundle metaData = null;
        String apiKey = null;
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                apiKey = metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return apiKey;
    }

    public static boolean isMobile(String phone) {
        // Matches exactly 11 digits starting with 1: "12345678901" matches, "2345678901" does not.
        // A null phone throws.
        Pattern p = Pattern.compile("^1\\d{10}$");
        Matcher m = p.matcher(phone);
        return m.matches();
    }

}
