/*
 * Models a two-level channel tree. The outer object holds a name, an image url and a list of
 * SubChannelsBean children. Each child has a numeric id, a numeric parentId and a name. Setters
 * store the references they are given, so the list is shared with the caller and may be null.
 */
package com.garleza.app.goute.entity;

import java.util.List;

/**
 * A main channel of the user with its sub channels.
 */
public class UserChannelTreeMsg {
    private String name;
    private String imageUrl;
    /**
     * Null when never set; nothing here replaces it with an empty list.
     */
    private List<SubChannelsBean> subChannels;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<SubChannelsBean> getSubChannels() {
        return subChannels;
    }

    public void setSubChannels(List<SubChannelsBean> subChannels) {
        this.subChannels = subChannels;
    }

    /**
     * A sub channel; parentId is the main channel id.
     */
    public static class SubChannelsBean {
        private long id;
        private long parentId;
        private String name;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getParentId() {
            return parentId;
        }

        public void setParentId(long parentId) {
            this.parentId = parentId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
