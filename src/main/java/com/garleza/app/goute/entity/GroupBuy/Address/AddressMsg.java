/*
 * Extends the submitted address fields of AddressParam with a server-side id, so a stored address
 * can be referenced later.
 */
package com.garleza.app.goute.entity.GroupBuy.Address;

import com.garleza.app.goute.entity.Param.GroupBuy.Address.AddressParam;

/**
 * 用户收货地址：提交时的地址字段（AddressParam）加上服务端的 id。default 为 true 的是默认地址。
 */
public class AddressMsg extends AddressParam {

    /**
     * Stays null until the server assigns one; an address built locally for submission has none.
     */
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
