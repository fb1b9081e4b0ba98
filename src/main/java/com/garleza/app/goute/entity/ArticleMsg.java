package com.garleza.app.goute.entity;

/**
 * 首页文章列表（HomeMsg.articleList）的元素。目前界面不读取其中任何字段。
 */
public class ArticleMsg {
}
