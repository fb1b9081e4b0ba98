/*
 * Holds a city's pinyin string with hot and selected flags. A static helper swaps each character
 * listed in one array for its partner at the same index in another. Equality compares only the
 * pinyin.
 */
package com.garleza.app.goute.entity;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class MyCity {
    String pinying;
    boolean ismHot;
    boolean ismSelect;

    public String getPinying() {
        return pinying;
    }

    public void setPinying(String pinying) {
        this.pinying = pinying;
    }

    public boolean isHot() {
        return ismHot;
    }

    public void setHot(boolean hot) {
        ismHot = hot;
    }

    public boolean isSelect() {
        return ismSelect;
    }

    public void setSelect(boolean select) {
        ismSelect = select;
    }

    /**
     * Parallel arrays: the character at index j in Polyphines is replaced by the one at index j in
     * ReplaePols, so both must stay the same length. Only the first char of each entry is used.
     */
    static public String[] Polyphines = {"长", "重", "乐", "厦", "莞"};
    static public String[] ReplaePols = {"常", "从", "勒", "下", "管"};

    /**
     * Returns null for null or empty input, and returns the input unchanged when it is only ASCII
     * letters. Otherwise every listed character is swapped, so 长沙 becomes 常沙.
     */
    static public String ReplacePolyphone(String city) {
        if (TextUtils.isEmpty(city)) {
            return null;
        }
        // 特殊处理多音字
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(city).matches()) {
            return city;
        }
        char[] dd = city.toCharArray();
        for (int i = 0; i < dd.length; i++) {
            char temp = dd[i];
            for (int j = 0; j < Polyphines.length; j++) {
                char[] py = Polyphines[j].toCharArray(); //例：长
                char[] pz = ReplaePols[j].toCharArray(); //例：常
                if (temp == py[0]) {
                    dd[i] = pz[0];
                    city = String.valueOf(dd);
                }
            }
        }
        return city;
    }


    /**
     * Two MyCity objects are equal when their pinyin strings match, with null equal to null. Any
     * other object falls back to identity comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MyCity) {   //先判断是否为同一类型

            return TextUtils.equals(((MyCity) obj).getPinying(), getPinying());
        }
        return super.equals(obj);  //默认调用父方法比较
    }
}
