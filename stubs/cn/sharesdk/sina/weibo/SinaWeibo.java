// Stand-in for the ShareSDK share service (cn.sharesdk), which no registry serves.
// The name that picks this platform in ShareSDK.getPlatform.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
