/*
 * Static string helpers: an empty test, a digits-only test, mapping of a few currency units to
 * symbols, and Base64-to-UTF-8 decoding that uses java.util.Base64 on API 26 and later and
 * android.util.Base64 below that. It also URL-decodes and checks for CJK characters.
 */
package com.garleza.app.goute.Untils;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUntil {



    /**
     * 是否为空判断
     *
     * @param text 字符串
     * @return Boolean true=空，false=不为空
     */
    public static Boolean isEmpty(String text) {

        if (text == null) {
            return true;
        }
        // Only null and "" count as empty; "  " does not.
        return text.isEmpty() || text.length() == 0;

    }

    /**
     * 是否是数字
     */
    public static boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        // matches needs the whole string to be digits, and * allows zero of them, so "" counts as
        // numeric while "12a" does not.
        return pattern.matcher(str).matches();
    }

    /**
     * 将返回的单位转换为货币符号
     */
    public static String PriseUnit(String searc){
        if (searc.equals("GBP")){
            searc="£";
        }else if (searc.equals("元")){
            searc="￥";
        }else if(searc.equals("美元")||searc.equals("USD")){
            searc="$";
        }
        // Units other than the four listed come back unchanged, for example "EUR".
        return searc;
    }

    /**
     * 解码
     */
    public static String decode(String content) {

        if(isEmpty(content)){
            return null;
        }
        try {
            String result = "";
            // Removes CR LF followed by a double quote, then any remaining LF and CR, so
            // line-wrapped Base64 decodes as one run.
            String replaceFir = content.replaceAll("\\r\\n\"", "");
            String replaceSec=replaceFir.replaceAll("\\n", "");
            String temp = replaceSec.replaceAll("\\r", "");
            byte[] text ;
            if (Build.VERSION.SDK_INT>=26){
                // Malformed Base64 makes either decoder throw IllegalArgumentException, which the
                // outer catch turns into null, the same result as empty input.
                text= Base64.getDecoder().decode(temp);
                try {
                    result = new String(text, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    logUntil.e("解码失败:",e);
                }
            }else {
                text= android.util.Base64.decode(temp, android.util.Base64.DEFAULT);
                try {
                    result = new String(text, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    logUntil.e("解码失败:",e);
                }
            }
            logUntil.i("解码结果::::"+result);
            return result;
        }catch (Exception e){
            logUntil.e(e.getMessage(),e);
            return null;
        }
    }

    /**
     *URL解码
     */
    public static String URLDecode(String url){
        try {
            // '+' becomes a space and %xx escapes are decoded as UTF-8 bytes, so "a+b%20c" gives
            // "a b c".
            String result= URLDecoder.decode(url,"UTF-8");
            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            logUntil.e("URL解码失败：",e);
        }
        return null;
    }
    /**
     * 是否含有中文
     */
    public static boolean isContainChinese(String str){
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = p.matcher(str);
        // find succeeds at the first character in U+4E00 to U+9FA5, so "abc中" gives true.
        if(m.find()){
            return true;
        }
        return false;
    }


}
