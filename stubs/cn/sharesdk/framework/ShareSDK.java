// Stand-in for the ShareSDK share service (cn.sharesdk), which no registry serves.
// Every platform answers alike here (see Platform), so the name only picks which one is asked.
package cn.sharesdk.framework;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform();
    }
}
