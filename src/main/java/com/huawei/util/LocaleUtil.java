package com.huawei.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * @description 获取本地语言和国家
 */
public class LocaleUtil {

	/**
	 * 获取本地的语言和国家
	 *
	 * @param context 上下文
	 * @return 当前语言环境
	 */
	private static Locale resolveLocale(Context context) {
		// 获取当前系统默认语言环境
		Locale defaultlocal = Locale.getDefault();
		// 获取当前的语言环境
		Locale curLocale;
		// From API 24 (N) the configuration holds a locale list, whose first entry is the primary
		// locale. Older releases only have the single deprecated locale field.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			curLocale = context.getResources().getConfiguration().getLocales().get(0);
		} else {
			curLocale = context.getResources().getConfiguration().locale;
		}

		// 获取语言代码
		Logger2.log("#local#默认语言代码: " + curLocale.getLanguage());
		// 获取国家代码
		Logger2.log("#local#默认地区代码: " + curLocale.getCountry());
		// 获取语言地区代码，eg:en_US
		Logger2.log("#local#默认语言地区代码: " + curLocale.toString());
		Logger2.log("#local#---------------------------------------");
		// 获取语言描述
		Logger2.log("#local#默认语言描述: " + curLocale.getDisplayLanguage());
		// 获取地区描述
		Logger2.log("#local#默认地区描述: " + curLocale.getDisplayCountry());
		// 获取语言,地区描述
		Logger2.log("#local#默认语言,地区描述: " + curLocale.getDisplayName());
		Logger2.log("#local#---------------------------------------");
		// 获取语言的描述，相对与指定的语言
		Logger2.log("#local#在美国默认语言叫: " + curLocale.getDisplayLanguage(Locale.US));
		// 获取地区的描述，相对与指定的地区
		Logger2.log("#local#在美国默认地区叫: " + curLocale.getDisplayCountry(Locale.US));
		// 获取语言,地区描述相对与指定的语言，地区
		Logger2.log("#local#在美国默认语言,地区叫: " + curLocale.getDisplayName(Locale.US));
		Logger2.log("#local#---------------------------------------");
		// 获取语言环境三字母缩写
		Logger2.log("#local#语言环境三字母缩写: " + curLocale.getISO3Language());
		// 获取国家环境三字母缩写
		Logger2.log("#local#国家环境三字母缩写: " + curLocale.getISO3Country());
		Logger2.log("#local#---------------------------------------");
		return curLocale;
	}

	public static String getCountry(Context context) {
		if (context == null)
			return null;
		// This is the code from Locale.getCountry, not the ISO3 form, and it may be empty. A null
		// context returns null before anything is logged.
		return resolveLocale(context).getCountry();
	}

	public static String getLanguage(Context context) {
		if (context == null)
			return null;
		return resolveLocale(context).getLanguage();
	}
}
