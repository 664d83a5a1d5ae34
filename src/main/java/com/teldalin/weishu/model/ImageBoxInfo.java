/*
 * Serializable holder of image strings and the current one, so it can travel in a Bundle.
 */
package com.teldalin.weishu.model;

import java.io.Serializable;
import java.util.List;

/**
 * 图片浏览的数据
 */
public class ImageBoxInfo implements Serializable {
    public List<String> imgs;
    public String imgCurrent;

}
