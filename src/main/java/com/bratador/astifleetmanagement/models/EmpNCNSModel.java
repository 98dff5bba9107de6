/*
 * Wraps a response about an employee's no-show and block status, decoded through Gson: a message,
 * a success flag and one ResObj holding the details. ResObj pairs the no-shows consumed with a
 * no-show limit and the unblocks consumed with an unblock limit, over a period counted in months.
 * It also holds a block id, a status code and the last block date as a string. Each field is boxed
 * and comes back null when its key is missing. Both classes are Serializable with fixed
 * serialVersionUID values.
 */
package com.bratador.astifleetmanagement.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EmpNCNSModel implements Serializable{



/**
 * A fixed UID keeps previously serialized instances readable after recompiling. It should change
 * only when the field layout changes incompatibly.
 */
private static final long serialVersionUID = 8228290339077578612L;
@SerializedName("Message")
@Expose
private String message;
@SerializedName("res_Obj")
@Expose
private ResObj resObj;
@SerializedName("Success")
@Expose
private Boolean success;

public String getMessage() {
return message;
}

public void setMessage(String message) {
this.message = message;
}

public ResObj getResObj() {
return resObj;
}

public void setResObj(ResObj resObj) {
this.resObj = resObj;
}

public Boolean getSuccess() {
return success;
}

public void setSuccess(Boolean success) {
this.success = success;
}
    /**
     * Must itself implement Serializable, or serializing the outer object throws
     * NotSerializableException. Being static, it needs no outer instance.
     */
    public static class ResObj implements Serializable {

        private static final long serialVersionUID = 1290552276403171566L;

        @SerializedName("BlockId")
        @Expose
        private Integer blockId;
        @SerializedName("BlockStatus")
        @Expose
        private Integer blockStatus;
        @SerializedName("LastBlockDate")
        @Expose
        private String lastBlockDate;
        @SerializedName("MonthsPeriod")
        @Expose
        private Integer monthsPeriod;
        /**
         * Each usage count is stored next to its limit, but nothing here computes what remains.
         * Callers doing that must null-check both values first.
         */
        @SerializedName("NoShowConsumed")
        @Expose
        private Integer noShowConsumed;
        @SerializedName("NoShowLimit")
        @Expose
        private Integer noShowLimit;
        @SerializedName("UnBlockConsumed")
        @Expose
        private Integer unBlockConsumed;
        @SerializedName("UnBlockLimit")
        @Expose
        private Integer unBlockLimit;

        public Integer getBlockId() {
            return blockId;
        }

        public void setBlockId(Integer blockId) {
            this.blockId = blockId;
        }

        public Integer getBlockStatus() {
            return blockStatus;
        }

        public void setBlockStatus(Integer blockStatus) {
            this.blockStatus = blockStatus;
        }

        public String getLastBlockDate() {
            return lastBlockDate;
        }

        public void setLastBlockDate(String lastBlockDate) {
            this.lastBlockDate = lastBlockDate;
        }

        public Integer getMonthsPeriod() {
            return monthsPeriod;
        }

        public void setMonthsPeriod(Integer monthsPeriod) {
            this.monthsPeriod = monthsPeriod;
        }

        public Integer getNoShowConsumed() {
            return noShowConsumed;
        }

        public void setNoShowConsumed(Integer noShowConsumed) {
            this.noShowConsumed = noShowConsumed;
        }

        public Integer getNoShowLimit() {
            return noShowLimit;
        }

        public void setNoShowLimit(Integer noShowLimit) {
            this.noShowLimit = noShowLimit;
        }

        public Integer getUnBlockConsumed() {
            return unBlockConsumed;
        }

        public void setUnBlockConsumed(Integer unBlockConsumed) {
            this.unBlockConsumed = unBlockConsumed;
        }

        public Integer getUnBlockLimit() {
            return unBlockLimit;
        }

        public void setUnBlockLimit(Integer unBlockLimit) {
            this.unBlockLimit = unBlockLimit;
        }

    }
}
