/*
 * Checks phone strings against one precompiled pattern. Null returns false, and spaces or a
 * country prefix fail the full match.
 */
package com.garleza.app.goute.entity;

import java.util.regex.Pattern;

/**
 * 手机号校验：11 位，以 1 开头，第二位为 3-9。
 */
public class CheckPhone {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean checkPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
