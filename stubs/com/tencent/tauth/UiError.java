// Stand-in for the QQ connect SDK (com.tencent.tauth, com.tencent.connect), which no registry serves.
// Why a QQ call failed.
package com.tencent.tauth;

public class UiError {
    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
