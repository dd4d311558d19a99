// Stand-in for the Tencent X5 web view SDK (com.tencent.smtt), which no registry serves; it runs on
// Android's own android.webkit classes, as the real SDK does when no X5 core is installed.
// The answer that a page's JavaScript alert or confirm waits for.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();

    void cancel();
}
