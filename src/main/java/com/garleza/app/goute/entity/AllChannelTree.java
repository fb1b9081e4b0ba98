/*
 * Models a two-level channel tree: each AllChannelTree node holds a list of SubChannelsBean
 * children, with plain getters and setters. Equality uses id alone for a top node and id plus
 * parentId for a child. Hash-based collections therefore treat entries with equal keys as
 * duplicates, whatever their names or other fields. SubChannelsBean also carries two local flags
 * and derives a list section header from its name through PinyinUtils.
 */
package com.garleza.app.goute.entity;

import com.garleza.app.goute.Untils.PinyinUtils;

import java.util.List;

/**
 * 频道树：一级频道及其子频道。两个一级频道的 id 相同即视为同一个。
 */
public class AllChannelTree {

    private int id;
    private String name;
    private String imageUrl;
    private String description;
    /**
     * May be null; nothing here creates an empty list.
     */
    private List<SubChannelsBean> subChannels;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<SubChannelsBean> getSubChannels() {
        return subChannels;
    }

    public void setSubChannels(List<SubChannelsBean> subChannels) {
        this.subChannels = subChannels;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also accepts subclasses. Name, image and children are ignored, so two nodes
        // with the same id but different children are equal.
        if (this == o) return true;
        if (!(o instanceof AllChannelTree)) return false;
        return id == ((AllChannelTree) o).id;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, which stays consistent with equals comparing only id.
        return id;
    }

    /**
     * 子频道。id 与 parentId 都相同即视为同一个。hot、select 只在本地使用。
     */
    public static class SubChannelsBean {

        private int id;
        private int parentId;
        private String name;
        private String parentName;
        private String code;
        private String imageUrl;
        private String description;
        private String type;
        /**
         * Both flags default to false. equals and hashCode ignore them, so toggling select does
         * not change an entry's place in a hash set.
         */
        private boolean hot;
        private boolean select;

        public SubChannelsBean() {
        }

        /**
         * 只带名称的条目，例如城市列表头部的 "热门"。
         */
        public SubChannelsBean(String name) {
            // id and parentId stay 0, so every name-only entry equals every other name-only entry,
            // and any entry whose two ids are both 0.
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getParentId() {
            return parentId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getParentName() {
            return parentName;
        }

        public void setParentName(String parentName) {
            this.parentName = parentName;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public boolean isHot() {
            return hot;
        }

        public void setHot(boolean hot) {
            this.hot = hot;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        /**
         * 城市列表的分组：名称以 "热门"/"定位" 开头时返回名称本身，否则返回拼音首字母（大写），
         * 取不到字母时返回 "#"。
         */
        public String getSection() {
            // Checked first, so a null or empty name yields # without calling PinyinUtils.
            if (name == null || name.length() == 0) {
                return "#";
            }
            // This is a prefix match: a name such as 热门城市 becomes its own section, kept whole
            // rather than reduced to a letter.
            if (name.startsWith("热门") || name.startsWith("定位")) {
                return name;
            }
            String pinyin = PinyinUtils.getPinYin(name);
            if (pinyin != null && pinyin.length() > 0) {
                // Only the first character of the pinyin counts. If it upper-cases to a letter
                // from A to Z, such as b becoming B, that letter is the section; a digit or symbol
                // falls through to #.
                char c = Character.toUpperCase(pinyin.charAt(0));
                if (c >= 'A' && c <= 'Z') {
                    return String.valueOf(c);
                }
            }
            return "#";
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof SubChannelsBean)) return false;
            SubChannelsBean that = (SubChannelsBean) o;
            return id == that.id && parentId == that.parentId;
        }

        @Override
        public int hashCode() {
            // Combines both keys: id 5 and parentId 2 give 31 * 5 + 2 = 157. Different pairs can
            // share a hash, and equals then tells them apart.
            return 31 * id + parentId;
        }
    }
}
