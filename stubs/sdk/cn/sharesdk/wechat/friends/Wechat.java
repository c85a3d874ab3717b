// Stand-in for ShareSDK's Wechat platform (not served by any registry here): its name and share parameters.
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";

    public static class ShareParams extends cn.sharesdk.framework.Platform.ShareParams {
    }
}
