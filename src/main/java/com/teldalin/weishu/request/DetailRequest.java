/*
 * Produces a Detail, a title and HTML content, for one article on a background task. With an empty
 * URL it builds the content from the Article given to setChannelInfo, wrapping it with the
 * article's image in an HTML template when one exists; otherwise it fetches the page with Jsoup,
 * taking the h1 text as title and the elements matching the given CSS selector as content. A
 * failed fetch returns null as the task result.
 */
package com.teldalin.weishu.request;

import android.text.TextUtils;

import cn.bmob.v3.datatype.BmobFile;

import com.teldalin.weishu.constants.Constants;
import com.teldalin.weishu.controller.MyAsyncTask;
import com.teldalin.weishu.model.Article;
import com.teldalin.weishu.model.Detail;
import com.teldalin.weishu.utility.Utils;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * 加载详细信息
 */

public class DetailRequest extends MyAsyncTask<Object>{
    private Article articleInfo;

    public DetailRequest(CallBack mCallBack){
        super(mCallBack);
    }

    /**
     * Must be called before the task runs whenever the URL will be empty, because requestDetail
     * then reads articleInfo without a null check.
     */
    public void setChannelInfo(Article ci){
        articleInfo = ci;
    }

    @Override
    protected Object doInBackground(String... params) {
        // Expects two params, the page URL (may be empty) and a CSS selector for the content;
        // fewer than two throw ArrayIndexOutOfBoundsException.
        return requestDetail(params[0],params[1]);
    }

    /**
     * 解析详细信息
     * @param urlStr
     * @param contentKey
     * @return
     */
    private Detail requestDetail(String urlStr ,String contentKey){
        Detail detail = new Detail();
        if(TextUtils.isEmpty(urlStr)){
            String content = articleInfo.getContent();
            if(!TextUtils.isEmpty(articleInfo.getImage())){
                // Placeholders are replaced as plain text: "contentHolder" gets the body, then
                // "aImgUrl" and "imgUrl" the image URL. "aImgUrl" must go first because "imgUrl"
                // is a substring of it and would otherwise be matched inside it.
                content = Constants.htmlFormat.replace("contentHolder",articleInfo.getContent()).replace("aImgUrl", articleInfo
                        .getImage())
                        .replace("imgUrl",articleInfo.getImage());
            }else {
                // No image string: fall back to the uploaded file's URL; with neither, the body
                // stays unwrapped.
                BmobFile bmobFile = articleInfo.getImgUrl();
                if(bmobFile!=null && !TextUtils.isEmpty(bmobFile.getFileUrl())){
                    content = Constants.htmlFormat.replace("contentHolder",articleInfo.getContent()).replace("aImgUrl", bmobFile
                            .getFileUrl())
                            .replace("imgUrl",bmobFile.getFileUrl());
                }
            }
            content = Utils.lineFeedStringToHolder(content,"</p>");
            detail.setContent(content);
            detail.setTitle(articleInfo.getTitle());
        }else {
            try {
                Document doc = Jsoup.connect(urlStr)
                        .data("query", "Java")
                        .userAgent("Mozilla")
                        .cookie("auth", "token")
                        .timeout(3000)
                        .post();
                // select returns an empty list when nothing matches, so a wrong selector gives
                // empty content rather than an error; several h1 headings have their texts joined
                // with spaces into one title.
                Elements elements = doc.select(contentKey);
                Elements h1Elements = doc.getElementsByTag("h1");
                String content = elements.html();
                String title  = h1Elements.text();
                detail.setContent(content);
                detail.setTitle(title);
            } catch (IOException e) {
                e.printStackTrace();
                // Only IOException is caught, which includes a timeout after 3000 ms.
                detail = null;
            }
        }
        return detail;
    }

}
