/*
 * Static helpers for lists: a null-or-empty check, in-place de-duplication, removal of every
 * element equal to a value, an order-insensitive comparison that also counts repeats, and removal
 * of double quotes from strings.
 */
package com.garleza.app.goute.Untils;

import com.garleza.app.goute.entity.AllChannelMsg;
import com.garleza.app.goute.entity.AllChannelTree;
import com.garleza.app.goute.entity.CommentMsg.PublicCommentMsg;
import com.garleza.app.goute.entity.CommentMsg.PublickReleatedCommentMsg;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;
import com.garleza.app.goute.entity.UserChannelTreeMsg;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * @描述：集合工具类
 */
public class ListUntil {
    /**
     * Returns true for null as well as for an empty list.
     */
    public static boolean IsEmpty(List list){
        if (list==null||list.isEmpty()||list.size()==0){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Keeps the first copy of each element, in its original order, by the element's equals and
     * hashCode. The same list instance is returned, so it must support clear and addAll. For
     * example, [a, b, a, c] becomes [a, b, c]. Null input gives null.
     */
    public static List De_weighting(List list){
        if(list==null){
            return null;
        }
        //利用Set 唯一性去重
        Set set=new HashSet();
        List newList=new ArrayList();
        for (Object object : list){
            if (set.add(object)){
                newList.add(object);
            }

        }
        //去重后将新列表的内容复制到旧列表中
        list.clear();//清空旧列表
        list.addAll(newList);//将新列表中的内容添加到旧列表中

        return list;

    }
    /**
     * 会删除所有元素的值与移除值相等的元素
     * @param list 集合
     * @param value 值
     * @return
     */
    public static List removeItem(List list,Object value){
        if (ListUntil.IsEmpty(list))return list;

        // Removes every element equal to value and returns the same list. The branch is chosen by
        // value's runtime type, and each branch casts the element to that type, so every element
        // must have that type. A null value falls to the last branch.
        Iterator iterator=list.iterator();
        while (iterator.hasNext()){
            if (value instanceof String){
                String item=(String)iterator.next();
                if (item.equals(value)){
                    iterator.remove();
                }
            }else if (value instanceof UserChannelTreeMsg){
                UserChannelTreeMsg item = (UserChannelTreeMsg) iterator.next();
                if (item.equals(value)){
                    iterator.remove();
                }
            }else if(value instanceof Integer){
                // Unboxes both sides, so a null element here throws.
                int item = (int) iterator.next();
                if (((int) value) ==item){
                    iterator.remove();
                }
            }else if (value instanceof AllChannelMsg){
                AllChannelMsg item = (AllChannelMsg)iterator.next();
                if (item.equals(value)){
                    iterator.remove();
                }
            } else if (value instanceof LunchDetailInfoMsg){
                LunchDetailInfoMsg item=(LunchDetailInfoMsg)iterator.next();
                if (item.equals(value)){
                    iterator.remove();
                }
            }else if (value instanceof PublicCommentMsg){
                PublicCommentMsg item=(PublicCommentMsg)iterator.next();
                if (item.equals(value)){
                    iterator.remove();
                }
            }else if (value instanceof PublickReleatedCommentMsg){
                PublickReleatedCommentMsg item=(PublickReleatedCommentMsg)iterator.next();
                if (item.equals(value)){
                    iterator.remove();
                }
            }else if (value instanceof AllChannelTree.SubChannelsBean){
                AllChannelTree.SubChannelsBean item=(AllChannelTree.SubChannelsBean)iterator.next();
                if (item.equals(value)){
                    iterator.remove();
                }
            }else {
                // Calls equals on the element, so a null element throws.
                Object o=iterator.next();
                if(o.equals(value)){
                    iterator.remove();
                }
            }
        }

        return list;
    }

    /**
     * 比较两个list是否相等，完全相等返回true，不相等返回false
     * @param list1
     * @param list2
     * @param <T>
     * @return
     */
    public static <T> boolean compareList(List<T>list1,List<T>list2) {
        // A null list and an empty list count as the same, so two lists that are each null or
        // empty are equal.
        if (ListUntil.IsEmpty(list1)&&!ListUntil.IsEmpty(list2)){
            //"sourceList为空，targeList存在值"
            return false;
        }
        if (!ListUntil.IsEmpty(list1)&&ListUntil.IsEmpty(list2)){
            //"sourceList存在值，targeList为空"
            return false;
        }

        if (ListUntil.IsEmpty(list1)&&ListUntil.IsEmpty(list2)){
           //两个集合都为kong
            return true;
        }
        if (list1.size()!=list2.size()){
            //集合长度不同
            return false;
        }

        // The two containsAll calls only test for shared elements. The loop then matches each
        // list1 item against one copy in rest, so repeats must match too. For [a, a, b] against
        // [a, b, b], rest starts as [a, b, b], the first a is removed, and the second a fails,
        // giving false. Order is ignored: [a, b] equals [b, a].
        if (list1.containsAll(list2)&&list2.containsAll(list1)) {
            //两集合包含彼此的值，且每个值出现次数相同
            List<T> rest=new ArrayList<>(list2);
            for (T item : list1){
                if (!rest.remove(item)){
                    return false;
                }
            }
          return true;
        }else {
            //两个集合不包含彼此内容
        }
        return false;
    }

    /**
     * Returns a new list in which every '"' is removed from each string, so "\"abc\"" becomes abc.
     * Null or empty input is returned as is, and a null element throws.
     */
    public static List<String> removeQuotationMarks(List<String> list){
        if (ListUntil.IsEmpty(list))return list;
        List<String>ls=new ArrayList<>();
        for (int i=0;i<list.size();i++){
         String demo=list.get(i);
         if (demo.contains("\"")){
             demo=demo.replaceAll("\"","");
         }
         ls.add(demo);
        }
        return ls;
    }
}
