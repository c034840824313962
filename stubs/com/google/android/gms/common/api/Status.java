// Stand-in for Google Play services' Status: the outcome of a call, success when its code is 0 or less.
package com.google.android.gms.common.api;

public class Status {
    public static final Status RESULT_SUCCESS = new Status(0);

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    public Status getStatus() {
        return this;
    }
}
