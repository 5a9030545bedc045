// Stand-in for the Huawei HMS push / AGConnect SDK (served by no registry): called members only.
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
