/*
 * Scrapes a quotes list page with Jsoup on a background task, building one Article per "article"
 * element from its thumbnail image, title link, summary, view count and date, with
 * "div.single-content" as the selector for the detail body. On success mPager is set to a fixed
 * 30; an IOException prints the trace and returns null.
 */
package com.teldalin.weishu.request;

import com.teldalin.weishu.controller.MyAsyncTask;
import com.teldalin.weishu.model.Article;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 语录
 */

public class YuLuRequest extends MyAsyncTask<Object>{
    public YuLuRequest(CallBack mCallBack) {
        super(mCallBack);
    }

    @Override
    protected Object doInBackground(String... params) {
        return request(params[0]);
    }

    /**
     * 获取语录
     *
     * @param urlStr
     * @return
     */
    private ArrayList<Article> request(String urlStr) {
        try {
            ArrayList<Article> channelInfos = new ArrayList<>();
            Document doc = Jsoup.connect(urlStr)
                    .data("query", "Java")
                    .userAgent("Mozilla")
                    .cookie("auth", "token")
                    .timeout(3000)
                    .post();

            Elements article = doc.getElementsByTag("article");

            // Each element must contain every class and tag read below; first() returns null when
            // one is missing, and the call after it then throws NullPointerException, which the
            // IOException catch does not handle.
            for (Element e : article){
                Article channelinfo = new Article();
                Element thumbnail = e.getElementsByClass("thumbnail").first();
                Element img = thumbnail.getElementsByTag("img").first();
                // absUrl resolves src against the page's base URL, so relative image paths become
                // absolute.
                String imgUrl = img.absUrl("src");
                Element entryTitle = e.getElementsByClass("entry-title").first();
                Element a = entryTitle.getElementsByTag("a").first();
                String docUrl = a.attr("abs:href");
                String title = a.text();
                String content = e.getElementsByClass("archive-content").first().text();
                String readSum = e.getElementsByClass("views").first().text();
                // Drops the first two characters of the views text and keeps the rest, e.g.
                // "ab123" gives "123"; text shorter than two characters throws
                // StringIndexOutOfBoundsException.
                readSum = readSum.substring(2,readSum.length());
                String docDate = e.getElementsByClass("date").first().text();
                // The title doubles as the document id.
                channelinfo.setDocid(title);
                channelinfo.setTitle(title);
                channelinfo.setImage(imgUrl);
                channelinfo.setDetailUrl(docUrl);
                channelinfo.setDate(docDate);
                channelinfo.setReadsum(readSum);
                channelinfo.setContent(content);
                channelinfo.setContentKey("div.single-content");
                channelInfos.add(channelinfo);
            }
            mPager = 30;
            return channelInfos;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
