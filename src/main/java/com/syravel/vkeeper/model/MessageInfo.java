/*
 * Holds one page of messages read from the server's JSON, with the total page count.
 */
package com.syravel.vkeeper.model;

import java.util.List;

/**
 * 消息分页：{"content":[{"title","content","create_at"}],"totalPages"}; create_at is in seconds.
 */
public class MessageInfo {

    private List<ContentBean> content;
    private int totalPages;

    public List<ContentBean> getContent() {
        return content;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public static class ContentBean {
        private String title;
        private String content;
        /**
         * Seconds, not milliseconds; 1500000000 * 1000 gives the millisecond value, and the result
         * stays in long because the field is long.
         */
        private long create_at;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public long getCreate_at() {
            return create_at;
        }
    }
}
