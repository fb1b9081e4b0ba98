package com.garleza.app.goute.entity;

/**
 * Reply to an SMS code request; messageId is sent back with the code.
 */
public class SmSMsg {
    private String messageId;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
