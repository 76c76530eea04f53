/*
 * Checks and stamps weather records with an MD5 digest of their fastjson serialization, and builds
 * a one-line summary of the readable fields.
 */
package velnelia.fishgame.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import velnelia.fishgame.game.data.WeatherData;
import velnelia.fishgame.game.utils.MD5Util;

public class WeatherHelper {
	/**
	 * 是否是有效的天气数据
	 * @param weatherData
	 * @return
	 */
	public static boolean isWeatherDataValid(WeatherData weatherData) {
		// The record is valid when a freshly computed digest equals the stored mac. That holds
		// only if the object serializes exactly as it did when updateMac ran.
		return TextUtils.equals(calcMac(weatherData), weatherData.mac);
	}
	public static String calcMac(WeatherData weatherData) {
		String dataString = JSON.toJSONString(weatherData);
		return MD5Util.md5(dataString);
	}

	public static void updateMac(WeatherData weatherData) {
		weatherData.mac = calcMac(weatherData);
	}

	public static String getWeatherJson(WeatherData weatherData) {
		return JSON.toJSONString(weatherData);
	}

	/**
	 * Non-empty fields are joined with commas in a fixed order: description, temperature, wind,
	 * wind power, pressure, humidity. E.g. with only description "Sunny" and temperature "25°C"
	 * set, the result is "Sunny,25°C". A record whose weatherValid is false gives an empty string.
	 */
	public static String getWeatherFullText(WeatherData weatherData) {
		if(!weatherData.weatherValid) {
			return "";
		}
		List<String> components = new ArrayList<>();
		if (!TextUtils.isEmpty(weatherData.weatherDesc)) {
			components.add(weatherData.weatherDesc);
		}
		if (!TextUtils.isEmpty(weatherData.temperature)) {
			components.add(weatherData.temperature);
		}
		if (!TextUtils.isEmpty(weatherData.wind)) {
			components.add(weatherData.wind);
		}
		if (!TextUtils.isEmpty(weatherData.windPower)) {
			components.add(weatherData.windPower);
		}
		if (!TextUtils.isEmpty(weatherData.pressure)) {
			components.add(weatherData.pressure);
		}
		if (!TextUtils.isEmpty(weatherData.humidity)) {
			components.add(weatherData.humidity);
		}
		return String.join(",", components);
	}
}
