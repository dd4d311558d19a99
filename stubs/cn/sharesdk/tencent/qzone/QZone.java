// Stand-in for the ShareSDK share service (cn.sharesdk), which no registry serves.
// The name that picks this platform in ShareSDK.getPlatform.
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
