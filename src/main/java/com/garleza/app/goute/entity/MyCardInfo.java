/*
 * Plain holder for one consumption card of the user, with its code, name, status, optional reason,
 * related type, times and an active flag. Times stay as text and are never parsed here. The nested
 * PublicPageResponseMsg binds the shared page wrapper to this type for paged card lists.
 */
package com.garleza.app.goute.entity;

/**
 * A consumption card of the user. Times are "yyyy-MM-dd HH:mm:ss" strings.
 */
public class MyCardInfo {
    /**
     * Record id, distinct from code, which is the card's own code.
     */
    private String id;
    private String code;
    private String name;
    /**
     * Free text; this class does not restrict its values or tie them to active.
     */
    private String status;
    /**
     * Extra text about the status; it may be null.
     */
    private String reason;
    private String associatedType;
    private String createTime;
    /**
     * Two strings in the fixed-width pattern from the class comment compare with compareTo in the
     * same order as the times they name, so expiry can be checked without parsing.
     */
    private String expiredTime;
    /**
     * Defaults to false when absent; it is stored separately and not derived from status or
     * expiredTime.
     */
    private boolean active;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getAssociatedType() {
        return associatedType;
    }

    public void setAssociatedType(String associatedType) {
        this.associatedType = associatedType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Paged response wrapper. list holds the items of currPage, and totalPage and totalCount cover
     * the whole result set.
     */
    public static class PublicPageResponseMsg extends PageResponseMsg<MyCardInfo> {
    }
}
