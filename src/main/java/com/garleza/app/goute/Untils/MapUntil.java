/*
 * Converts between an object and a map from field name to value, using reflection on the fields a
 * class declares itself. object2Map reads every declared field, then drops entries through
 * removeNullEntry. map2Object builds an instance with the no-argument constructor and fills its
 * non-static, non-final fields from the map.
 */
package com.garleza.app.goute.Untils;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @描述：对象转Map工具类
 */
public class MapUntil {

    /**
     * Only fields declared in t's own class are read, not inherited ones, and static fields are
     * read too. If a read throws, the loop stops but keeps the entries already read.
     */
    public static <T> Map<String, Object> object2Map(T t) {
        Map<String, Object> map = new HashMap<>();
        if (t == null) {
            return map;
        }
        Field[] declaredFields = t.getClass().getDeclaredFields();
        try {
            for (Field field : declaredFields) {
                field.setAccessible(true);
                map.put(field.getName(), field.get(t));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        removeNullEntry(map);
        return map;
    }

    /**
     * A field with no key in the map is set to null. For a primitive field that throws, which
     * stops the loop, so a partly filled object is returned. If the constructor fails, the result
     * is null.
     */
    public static <T> T map2Object(Map<String, Object> map, Class<?> clazz) {
        Object obj = null;
        if (map == null) {
            return null;
        }
        try {
            obj = clazz.newInstance();
            Field[] fields = obj.getClass().getDeclaredFields();
            for (Field field : fields) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                    continue;
                }
                field.setAccessible(true);
                field.set(obj, map.get(field.getName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) obj;

    }


    /**
     * Map中移除值或键为null或' '的键值对
     *
     * @param map
     */
    public static void removeNullEntry(Map map) {
        // Keys are checked first, then values. Each pass removes through the keySet iterator,
        // which also removes the entry from the map.
        removeNullKey(map);
        removeNullValue(map);
    }

    /**
     * Map中移除键为null的键值对
     *
     * @param map
     */
    public static void removeNullKey(Map map) {
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            Object key = iterator.next();
            remove(key, iterator);
        }
    }

    /**
     * Map中移除值为null的键值对
     *
     * @param map
     */
    public static void removeNullValue(Map map) {
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            Object key = iterator.next();
            Object value = map.get(key);
            remove(value, iterator);
        }
    }

    /**
     * The argument is a key in one pass and a value in the other. An entry is removed only when it
     * is null or an empty String. The Collection, Map and array checks are nested under the String
     * check, so a value of any other type is kept.
     */
    private static void remove(Object key, Iterator iterator) {
        if (key == null) {
            iterator.remove();
        }
        if (key instanceof String) {
            if (TextUtils.isEmpty((String) key)) {
                iterator.remove();
            } else if (key instanceof Collection) {
                Collection c = (Collection) key;
                if (c == null || c.isEmpty()) {
                    iterator.remove();
                }
            } else if (key instanceof Map) {
                Map m = (Map) key;
                if (m == null || m.isEmpty()) {
                    iterator.remove();
                }
            } else if (key instanceof Object[]) {
                Object[] o = (Object[]) key;
                if (o == null || o.length <= 0) {
                    iterator.remove();
                }
            } else if (key == null) {
                iterator.remove();
            }
        }

    }

}
