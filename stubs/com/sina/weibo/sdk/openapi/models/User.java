// Stand-in for the Weibo SDK: the profile of a Weibo user.
package com.sina.weibo.sdk.openapi.models;

public class User {
    public String id;
    public String screen_name;
    public String avatar_large;
}
