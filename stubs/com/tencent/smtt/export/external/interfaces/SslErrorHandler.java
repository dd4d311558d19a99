// Stand-in for the Tencent X5 web view SDK (com.tencent.smtt), which no registry serves; it runs on
// Android's own android.webkit classes, as the real SDK does when no X5 core is installed.
// Decides on a page load that met an SSL error.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void cancel();
}
