/*
 * Element type of the conversation list adapter, pairing a conversation entry with its vip info;
 * both fields can be replaced through setters.
 */
package io.rong.imkit.conversationlist.model;

import io.rong.imkit.model.SparklyBootsTtrs;

public class SparklyFillterFlowBean {
    private SparklyGary uiConversation;
    private SparklyBootsTtrs vipInfo;

    /**
     * Neither argument is checked for null here.
     */
    public SparklyFillterFlowBean(SparklyGary conversation, SparklyBootsTtrs vipInfo) {
        this.uiConversation = conversation;
        this.vipInfo = vipInfo;
    }

    public SparklyGary getBaseUiConversation() {
        return uiConversation;
    }

    public SparklyBootsTtrs getVipInfo() {
        return vipInfo;
    }

    public void setBaseUiConversation(SparklyGary uiConversation) {
        this.uiConversation = uiConversation;
    }

    public void setVipInfo(SparklyBootsTtrs vipInfo) {
        this.vipInfo = vipInfo;
    }
}
