package com.garleza.app.goute.entity;

/**
 * 频道列表（全部频道 / 用户订阅频道）的元素。目前界面不读取其中任何字段。
 */
public class AllChannelMsg {
}
