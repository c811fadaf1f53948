/*
 * Broadcast action strings shared by the senders and receivers in this app; a receiver matches
 * only the exact text, so code should use these constants rather than retype the text.
 */
package com.cyrenia.documentales;

public class BroadcastMessages {
    public static final String VIDEO_ADDED = "com.cyrenia.documentales.VIDEO_ADDED";
    public static final String VIDEO_SELECTED = "com.hermescaven.documentales.VIDEO_SELECTED";
    public static final String VIDEO_CLOSED = "com.cyrenia.documentales.VIDEO_CLOSED";
    public static final String CATEGORY_SELECTED = "com.hermescaven.documentales.CATEGORY_SELECTED";
    public static final String CATEGORY_CLOSED = "com.hermescaven.documentales.CATEGORY_CLOSED";
}
