/*
 * Wraps one Article so it can be passed around as an event; getArticle returns the same instance
 * the constructor received.
 */
package com.teldalin.weishu.event;

import com.teldalin.weishu.model.Article;

public class CollectEvent {
    private Article mArticle;

    public CollectEvent(Article article){
        mArticle = article;
    }

    public Article getArticle() {
        return mArticle;
    }
}
