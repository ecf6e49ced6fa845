/*
 * Holds the rank list, and getRank returns the stored list itself, so changes a caller makes to it
 * show in this object. Each RankBean row is mutable, so rows can be built or adjusted in code as
 * well as read in.
 */
package com.garrilix.common.bean;

import java.util.List;

/** Today's step rank, most steps first. */
public class ToolSortDataBean {

    private List<RankBean> rank;

    public List<RankBean> getRank() {
        return rank;
    }

    /**
     * One row; its boolean rank field is separate from the outer rank list despite the shared
     * name.
     */
    public static class RankBean {
        private int position;
        private int id;
        private String uname;
        private String pic;
        private int bu_shu;
        /** True when the row made it into the list. */
        private boolean rank;

        public void setPosition(int position) {
            this.position = position;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public int getBu_shu() {
            return bu_shu;
        }

        public void setBu_shu(int bu_shu) {
            this.bu_shu = bu_shu;
        }

        public boolean isRank() {
            return rank;
        }

        public void setRank(boolean rank) {
            this.rank = rank;
        }
    }
}
