/*
 * Maps the 赢千元 home answer. The page reads bmCgStatus to pick a state, then the nested part for
 * that state: CgingInfo for the running round and DrawRule for the ended one. Every field is
 * boxed, so a missing value reads null rather than 0 or false, and callers must check before
 * unboxing. Only the status and the three bind flags have setters, so those four can change on the
 * client after loading; everything else stays as received.
 */
package com.garrilix.common.bean.xyjb;

import com.garrilix.common.bean.ccy.LiveBean;

/**
 * The 赢千元 home: the challenge's state (bmCgStatus 1 not enrolled, 2 running, 3 ended failed,
 * 4 ended passed), the round's progress and time left, the lives, the bound accounts and phone.
 */
public class AnswerWinHomeBean {

    /**
     * Gson matches this field by its exact name, so renaming it would stop it being filled.
     */
    private String ctivity_rules_link;
    /**
     * Example: 3 means the round ended failed and 4 means it passed; null when the answer lacks
     * it.
     */
    private Integer bmCgStatus;
    private Integer bm_count;
    /**
     * Boolean rather than boolean, so an unknown binding reads null and unboxing it without a
     * check would throw.
     */
    private Boolean bind_phone;
    private Boolean bind_ali;
    private Boolean bind_wx;
    private LiveBean live;
    private CgingInfo cgingInfo;
    private DrawRule drawRule;

    /** The running round: levels passed and seconds left. */
    public static class CgingInfo {
        /**
         * Counts down in seconds; null when the answer leaves it out.
         */
        private Integer remainingTime;
        private Integer cgNum;

        public Integer getRemainingTime() {
            return remainingTime;
        }

        public Integer getCgNum() {
            return cgNum;
        }
    }

    /** What the ended round still offers: levels to go for money, or money to earn first. */
    public static class DrawRule {
        private String money;
        /**
         * Levels still to go for money; an Integer, so null when absent.
         */
        private Integer num;
        private String routine_money;

        public String getMoney() {
            return money;
        }

        public Integer getNum() {
            return num;
        }

        public String getRoutine_money() {
            return routine_money;
        }
    }

    public String getCtivity_rules_link() {
        return ctivity_rules_link;
    }

    public Integer getBmCgStatus() {
        return bmCgStatus;
    }

    public void setBmCgStatus(Integer bmCgStatus) {
        this.bmCgStatus = bmCgStatus;
    }

    public Integer getBm_count() {
        return bm_count;
    }

    public Boolean getBind_phone() {
        return bind_phone;
    }

    public void setBind_phone(Boolean bind_phone) {
        this.bind_phone = bind_phone;
    }

    public Boolean getBind_ali() {
        return bind_ali;
    }

    public void setBind_ali(Boolean bind_ali) {
        this.bind_ali = bind_ali;
    }

    public Boolean getBind_wx() {
        return bind_wx;
    }

    public void setBind_wx(Boolean bind_wx) {
        this.bind_wx = bind_wx;
    }

    public LiveBean getLive() {
        return live;
    }

    public CgingInfo getCgingInfo() {
        return cgingInfo;
    }

    public DrawRule getDrawRule() {
        return drawRule;
    }
}
