/*
 * Envelope for one message that an H5 page sends through JsBridge. The handler reads action first
 * and then converts params into the matching parameter type, such as JsShareMsg or JsVipPayMsg.
 */
package com.garleza.app.goute.entity.JsMsg;

/**
 * H5 通过 JsBridge 发来的消息。action 决定处理方式，params 是该动作的参数（原样保留，之后再按动作解析），returnValue 为附加的选项值。
 */
public class JsMainMsg {

    private String action;
    /**
     * Typed as Object because its shape depends on action; it must be converted to the right class
     * before use.
     */
    private Object params;
    /**
     * An int, so it reads 0 when the page sends none.
     */
    private int returnValue;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    public int getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(int returnValue) {
        this.returnValue = returnValue;
    }

}
