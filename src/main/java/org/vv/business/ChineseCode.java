package org.vv.business;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

import java.util.Locale;

/**
 * 简繁转换：界面文字以简体写成，在非简体中文的系统上转成繁体显示
 */
public class ChineseCode {

    /**
     * True when the system locale is simplified Chinese (zh-CN or the Hans script).
     */
    public static boolean isCN() {
        Locale locale = Locale.getDefault();
        // zh-TW, zh-HK and every non-Chinese locale count as not simplified, so callers turn their
        // text into traditional.
        return "zh".equals(locale.getLanguage())
                && ("CN".equals(locale.getCountry()) || "Hans".equals(locale.getScript()));
    }

    /**
     * 简体转繁体
     */
    public static String convertToFT(String s) {
        return ZhConverterUtil.toTraditional(s);
    }
}
