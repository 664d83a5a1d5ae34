package cn.bmob.statistics;

/**
 * Stand-in for Bmob's app statistics: a no-op, nothing is recorded or sent.
 */
public class AppStat {

    public static void i(String appId, String channel) {
    }
}
