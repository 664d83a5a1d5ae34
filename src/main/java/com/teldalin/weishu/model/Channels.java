package com.teldalin.weishu.model;

import java.util.ArrayList;

/**
 * 首页的类型集合
 */
public class Channels extends ArrayList<Channel>{
}
