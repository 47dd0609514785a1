/*
 * Lazily created singleton that formats epoch milliseconds as "yyyy-MM-dd HH:mm", in the default
 * time zone and locale. A single SimpleDateFormat instance serves every caller.
 */
package com.example.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {
    private static DateFormatUtil INSTANCE;

    private final SimpleDateFormat BOOKMARKS_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static DateFormatUtil getInstance() {
        if(INSTANCE == null) {
            synchronized (DateFormatUtil.class) {
                if(INSTANCE == null) {
                    INSTANCE = new DateFormatUtil();
                }
            }
        }
        return INSTANCE;
    }

    private DateFormatUtil() {

    }

    public String getBookmarkTime(long time) {
        return BOOKMARKS_TIME_FORMAT.format(new Date(time));
    }
}
