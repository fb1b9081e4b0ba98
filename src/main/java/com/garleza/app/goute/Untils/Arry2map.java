/*
 * Groups LunchDetailInfoMsg items into lists keyed by start time, in a TreeMap sorted by a
 * case-insensitive string order. SeellingArry2map skips items whose start time
 * TimeFormatUntil.isCurrTimeBefor reports true; SeellingArry2mapToCalendar keeps every item. Each
 * list keeps its items in input order.
 */
package com.garleza.app.goute.Untils;

import com.garleza.app.goute.entity.LunchDetailInfoMsg;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Arry2map {

    public static  Map SeellingArry2map(List<LunchDetailInfoMsg> list){

        // The comparator orders keys case-insensitively, so iteration goes through the start-time
        // strings in that order.
        Map map=new TreeMap(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                return obj1.compareToIgnoreCase(obj2);

            }
        });

        // Holds the last key visited by the scan. When a match is found it is the matching key.
        String key = null;
        for (LunchDetailInfoMsg value :list) {
            // Items this check reports as true are left out of the map entirely.
            if(TimeFormatUntil.isCurrTimeBefor(value.getStartTime())){
                continue;
            }
            boolean isHave=false;
            List<LunchDetailInfoMsg> array=new ArrayList<>();

            //map为空
            if (map!=null&&map.size()==0 ) {

                // The first kept item always starts a new one-element list.
                array.add(value);
                map.put(value.getStartTime(),array);

                //map非空
            }else {
                Set keset = map.keySet();

                Iterator it = keset.iterator();

                // Linear scan using equals. For example, start times "10:00", "09:00", "10:00"
                // give {"09:00": [second], "10:00": [first, third]}.
                while (it.hasNext())
                {
                    key = (String) it.next();
                    if (key.equals(value.getStartTime()))
                    {
                        isHave = true;
                        break;
                    }
                }
                if (isHave) {

                    //如果有就返回Key对应的value值
                    array=(List)map.get(key);
                    array.add(value);//加入新的值
                    map.put(key,array);//增加这个键值对
                } else{
                    //没有就新增一个Key对应该key的value值
                    array.add(value);
                    map.put(value.getStartTime(),array);//增加新的键值对
                }

            }

        }

        return map;

    }

    /**
     * The same grouping without the time filter, so past start times are kept.
     */
    public static  Map SeellingArry2mapToCalendar(List<LunchDetailInfoMsg> list){

        Map map=new TreeMap(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                return obj1.compareToIgnoreCase(obj2);

            }
        });

        String key = null;
        // A null list throws NullPointerException here. An empty list returns an empty map.
        for (LunchDetailInfoMsg value :list) {
            boolean isHave=false;
            List<LunchDetailInfoMsg> array=new ArrayList<>();

            //map为空
            if (map!=null&&map.size()==0 ) {

                array.add(value);
                map.put(value.getStartTime(),array);

                //map非空
            }else {
                Set keset = map.keySet();

                Iterator it = keset.iterator();

                while (it.hasNext())
                {
                    key = (String) it.next();
                    // The same equals scan as above, over the same kind of string keys.
                    if (key.equals(value.getStartTime()))
                    {
                        isHave = true;
                        break;
                    }
                }
                if (isHave) {

                    //如果有就返回Key对应的value值
                    array=(List)map.get(key);
                    array.add(value);//加入新的值
                    map.put(key,array);//增加这个键值对
                } else{
                    //没有就新增一个Key对应该key的value值
                    array.add(value);
                    // A start time not seen before gets its own new list.
                    map.put(value.getStartTime(),array);//增加新的键值对
                }

            }

        }

        return map;

    }

}
