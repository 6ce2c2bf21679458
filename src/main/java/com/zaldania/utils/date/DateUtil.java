/*
 * Parses a date string with a caller-given SimpleDateFormat pattern, returning null for null input
 * or text that does not match.
 */
package com.zaldania.utils.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * 按格式把字符串转成日期，解析失败返回 null
     */
    public static Date StringToDate(String date, String format) {
        if (date == null || format == null) {
            return null;
        }
        try {
            // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe;
            // parse ignores text after a matching prefix, and an invalid pattern throws
            // IllegalArgumentException, which is not caught here.
            return new SimpleDateFormat(format).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
