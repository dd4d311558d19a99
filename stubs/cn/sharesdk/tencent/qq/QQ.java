// Stand-in for the ShareSDK share service (cn.sharesdk), which no registry serves.
// The name that picks this platform in ShareSDK.getPlatform.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
