// Stand-in for the Tencent X5 web view SDK (com.tencent.smtt), which no registry serves; it runs on
// Android's own android.webkit classes, as the real SDK does when no X5 core is installed.
// An SSL certificate error met while loading a page.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
