/*
 * Read-only holder of a challenge round's outcome; both values are boxed Integers, so a missing
 * one reads null rather than 0 and must be checked before unboxing.
 */
package com.garrilix.common.bean.qcjb;

/** The challenge round's result: bm_cg_status 2 ended and can be entered again, 5 failed; rounds left. */
public class AnswerQYResultBean {

    public static class Result {
        private Integer bm_cg_status;
        private Integer bm_surplus_count;

        public Integer getBm_cg_status() {
            return bm_cg_status;
        }

        public Integer getBm_surplus_count() {
            return bm_surplus_count;
        }
    }
}
