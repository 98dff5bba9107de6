/*
 * Models a claim or concern conversation as Gson reads it. The outer object holds the claim and
 * concern ids, one message with its ReplyBy and ReplyOn, an isMe flag, and a list of Conversation
 * entries, each carrying its own ids, text, sender and time. Conversation is a static nested
 * class, so entries can be created without an outer ChatMessage. Both classes pin
 * serialVersionUID, so Java-serialized instances stay readable after compatible field changes
 * instead of failing with InvalidClassException.
 */
package com.bratador.astifleetmanagement.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChatMessage implements Serializable {

    /**
     * Static, so Gson ignores it; it only fixes the identity of the Java serialization stream.
     */
    private final static long serialVersionUID = 1701562077572742461L;

    @SerializedName("ClaimId")
    @Expose
    private Integer claimId;
    @SerializedName("ConcernId")
    @Expose
    private Integer concernId;
    /**
     * Explicitly null, the same as the default. A reply without Conversation leaves this null
     * rather than an empty list, so iteration needs a null check first.
     */
    @SerializedName("Conversation")
    @Expose
    private List<Conversation> conversation = null;

    /**
     * Primitive boolean under the key isMe, read through getIsme() and written through setMe(); an
     * absent key gives false.
     */
    @SerializedName("isMe")
    @Expose
    private boolean isMe;

    @SerializedName("Message")
    @Expose private String message;

    public Integer getClaimId() {
        return claimId;
    }

    public Integer getConcernId() {
        return concernId;
    }

    public List<Conversation> getConversation() {
        return conversation;
    }

    public boolean getIsme() {
        return isMe;
    }

    public String getMessage() {
        return message;
    }

    public String getReplyBy() {
        return replyBy;
    }

    public String getReplyOn() {
        return replyOn;
    }

    public void setClaimId(Integer claimId) {
        this.claimId = claimId;
    }

    public void setConcernId(Integer concernId) {
        this.concernId = concernId;
    }

    public void setConversation(List<Conversation> conversation) {
        this.conversation = conversation;
    }

    public void setMe(boolean me) {
        isMe = me;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReplyBy(String replyBy) {
        this.replyBy = replyBy;
    }

    public void setReplyOn(String replyOn) {
        this.replyOn = replyOn;
    }

    /**
     * ReplyBy and ReplyOn on the outer object are separate from the per-entry values in
     * Conversation; nothing here copies one to the other.
     */
    @SerializedName("ReplyBy")
    @Expose private String replyBy;

    @SerializedName("ReplyOn")
    @Expose private String replyOn;

    /**
     * Static nested, unlike the inner classes of the status reply, so it holds no reference to a
     * ChatMessage and serializes on its own.
     */
    public static class Conversation implements Serializable {

        private final static long serialVersionUID = -8777704971131499816L;
        @SerializedName("ClaimId")
        @Expose
        private Integer claimId;
        @SerializedName("ConcernId")
        @Expose
        private Integer concernId;
        /**
         * Nullable Boolean. An absent key leaves null, which is neither true nor false, so code
         * splitting replies by this flag must decide where null goes.
         */
        @SerializedName("IsEmployeeReply")
        @Expose
        private Boolean isEmployeeReply;
        @SerializedName("Message")
        @Expose
        private String message;
        /**
         * Name and RepliedLoginType are Object, so their runtime type follows the JSON value: a
         * string gives a String, a number a Double, and null stays null.
         */
        @SerializedName("Name")
        @Expose
        private Object name;
        @SerializedName("RepliedLoginType")
        @Expose
        private Object repliedLoginType;
        @SerializedName("ReplyBy")
        @Expose
        private String replyBy;
        /**
         * Entries keep the order in which Gson read them from the JSON array; nothing here sorts
         * them by ReplyId or ReplyOn.
         */
        @SerializedName("ReplyId")
        @Expose
        private Integer replyId;
        @SerializedName("ReplyOn")
        @Expose
        private String replyOn;

        public Integer getClaimId() {
            return claimId;
        }

        public Integer getConcernId() {
            return concernId;
        }

        public Boolean getIsEmployeeReply() {
            return isEmployeeReply;
        }

        public String getMessage() {
            return message;
        }

        public Object getName() {
            return name;
        }

        public Object getRepliedLoginType() {
            return repliedLoginType;
        }

        public String getReplyBy() {
            return replyBy;
        }

        public Integer getReplyId() {
            return replyId;
        }

        public String getReplyOn() {
            return replyOn;
        }

        public void setClaimId(Integer claimId) {
            this.claimId = claimId;
        }

        public void setConcernId(Integer concernId) {
            this.concernId = concernId;
        }

        public void setIsEmployeeReply(Boolean isEmployeeReply) {
            this.isEmployeeReply = isEmployeeReply;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setName(Object name) {
            this.name = name;
        }

        public void setRepliedLoginType(Object repliedLoginType) {
            this.repliedLoginType = repliedLoginType;
        }

        public void setReplyBy(String replyBy) {
            this.replyBy = replyBy;
        }

        public void setReplyId(Integer replyId) {
            this.replyId = replyId;
        }

        public void setReplyOn(String replyOn) {
            this.replyOn = replyOn;
        }

    }

}
