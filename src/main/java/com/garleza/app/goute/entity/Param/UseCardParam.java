/*
 * Identifies one card by id, code and associatedType, three unchecked strings in a plain bean;
 * which of them a request needs is not decided here.
 */
package com.garleza.app.goute.entity.Param;

/**
 * Identifies the consumption card to use.
 */
public class UseCardParam {
    private String id;
    private String code;
    private String associatedType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAssociatedType() {
        return associatedType;
    }

    public void setAssociatedType(String associatedType) {
        this.associatedType = associatedType;
    }
}
