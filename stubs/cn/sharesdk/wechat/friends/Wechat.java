// Stand-in for the ShareSDK share service (cn.sharesdk), which no registry serves.
// The name that picks this platform in ShareSDK.getPlatform.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
