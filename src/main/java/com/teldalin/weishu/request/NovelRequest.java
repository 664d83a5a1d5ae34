/*
 * Scrapes a list page with Jsoup on a background task and turns each entry into an Article with
 * comment and detail links, summary, date and "div.content" as the selector for the detail body.
 * Entries are matched by position: the j-th h3 heading pairs with the j-th "div.desc" and
 * "div.info" blocks. On success mPager is set to a fixed 6; an IOException returns null.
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
 * 首页的数据请求
 */

public class NovelRequest extends MyAsyncTask<Object> {

    public NovelRequest(CallBack mCallBack) {
        super(mCallBack);
    }

    @Override
    protected Object doInBackground(String... params) {
        return load(params[0]);
    }

    private Object load(String urlStr){
        return requestList(urlStr);
    }


    /**
     * 读取小说
     *
     * @param urlStr
     * @return
     */
    private ArrayList<Article> requestList(String urlStr) {
        try {
            ArrayList<Article> channelInfos = new ArrayList<>();
            Document doc = Jsoup.connect(urlStr)
                    .data("query", "Java")
                    .userAgent("Mozilla")
                    .cookie("auth", "token")
                    .timeout(3000)
                    .post();

            Elements alist = doc.getElementsByTag("h3");
            Elements desc = doc.select("div.desc");
            Elements info = doc.select("div.info");

            // Needs at least as many "div.desc" and "div.info" blocks as h3 headings, since get(j)
            // is used on them unchecked.
            for (int j = 0; j < alist.size(); j++) {

                Article channelinfo = new Article();
                Element heading = alist.get(j);
                Elements links = heading.getElementsByTag("a");
                // Only the first two links of a heading are read: index 0 gives the comments URL
                // and its text as both comment and read count, index 1 the detail URL and title.
                // Further links are ignored, and a heading with one link leaves title and detail
                // URL unset.
                for (int i = 0; i < links.size(); i++) {
                    String commentsUrl;
                    String commentsSum;
                    String contentUrl;
                    String title;
                    if (i == 0) {
                        Element a = links.get(i);
                        // "abs:href" resolves relative links against the page URL, so stored URLs
                        // are absolute.
                        commentsUrl = a.attr("abs:href");
                        commentsSum = a.text();
                        channelinfo.setCommentsSum(commentsSum);
                        channelinfo.setReadsum(commentsSum);
                        channelinfo.setCommentsUrl(commentsUrl);
                    } else if (i == 1) {
                        Element a = links.get(i);
                        contentUrl = a.attr("abs:href");
                        title = a.text();
                        channelinfo.setDetailUrl(contentUrl);
                        channelinfo.setTitle(title);
                        // The title doubles as the document id.
                        channelinfo.setDocid(title);
                    }
                }
                // Only the summary is trimmed; the date text is kept as found.
                String content = desc.get(j).text().trim();
                String date = info.get(j).text();
                channelinfo.setContent(content);
                channelinfo.setDate(date);
                channelinfo.setContentKey("div.content");
                channelInfos.add(channelinfo);
            }

            // Page count is fixed rather than read from the page.
            mPager = 6;
            return channelInfos;
        } catch (IOException e) {
            return null;
        }
    }
}
