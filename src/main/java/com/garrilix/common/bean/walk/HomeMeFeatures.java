/*
 * Holds the server's rows for the "mine" page, nested as data.list. Each ListBean carries a row's
 * label, link targets, notice and version text, and is read through getters only. hideDivider is
 * the one value the client sets, and because it is transient, Gson's default settings neither fill
 * it nor write it.
 */
package com.garrilix.common.bean.walk;

import java.util.List;

/** The rows of the "mine" page. */
public class HomeMeFeatures {

    /**
     * Null when the answer has no data object, since Gson leaves absent fields unset.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String text;
            /** An app route (JumpUrlUtils) or a web page. */
            private String url;
            private String h5Url;
            private String notice;
            private String version;
            private transient boolean hideDivider;

            public String getText() {
                return text;
            }

            public String getUrl() {
                return url;
            }

            public String getH5Url() {
                return h5Url;
            }

            public String getNotice() {
                return notice;
            }

            public String getVersion() {
                return version;
            }

            public void setHideDivider(boolean hideDivider) {
                this.hideDivider = hideDivider;
            }
        }
    }
}
