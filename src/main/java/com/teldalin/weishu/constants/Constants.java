package com.teldalin.weishu.constants;

public class Constants {
    /**
     * HTML template of a stored article, read by MyApplication from the asset "holder";
     * DetailRequest fills its placeholders contentHolder, aImgUrl and imgUrl.
     */
    public static String htmlFormat;

    /**
     * The chat robot's HTTP API (the local stand-in server of stubs/localserver).
     */
    public static final String ROBOT_API_URL = "http://127.0.0.1:18093/robot";
}
