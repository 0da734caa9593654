/*
 * Models the callback result for a batch of signed slips as two lists of per-waybill outcomes, one
 * for failures and one for successes. Each outcome carries the waybill number, an attachment path,
 * a numeric result type and a reason.
 */
package com.pelvaro.expresspda.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 签收条回调结果
 */
public class ResultInfo {
    /**
     * Both lists start empty rather than null, so callers can iterate them at once; a setter given
     * null removes that guarantee.
     */
    private List<Ewb> failEwb = new ArrayList<>();

    private List<Ewb> successEwb = new ArrayList<>();

    public List<Ewb> getFailEwb() {
        return failEwb;
    }

    public void setFailEwb(List<Ewb> failEwb) {
        this.failEwb = failEwb;
    }

    public List<Ewb> getSuccessEwb() {
        return successEwb;
    }

    public void setSuccessEwb(List<Ewb> successEwb) {
        this.successEwb = successEwb;
    }

    /**
     * Ewb is an inner, non-static class, so each instance is bound to an enclosing ResultInfo and
     * must be created as outer.new Ewb() rather than new Ewb().
     */
    public class Ewb {
        private String attachmentPath;
        private String ewbNo;
        /**
         * A primitive int, so it reads 0 when not set.
         */
        private int resultType;
        private String resultReason;

        public String getAttachmentPath() {
            return attachmentPath;
        }

        public void setAttachmentPath(String attachmentPath) {
            this.attachmentPath = attachmentPath;
        }

        public String getEwbNo() {
            return ewbNo;
        }

        public void setEwbNo(String ewbNo) {
            this.ewbNo = ewbNo;
        }

        public int getResultType() {
            return resultType;
        }

        public void setResultType(int resultType) {
            this.resultType = resultType;
        }

        public String getResultReason() {
            return resultReason;
        }

        public void setResultReason(String resultReason) {
            this.resultReason = resultReason;
        }
    }
}
