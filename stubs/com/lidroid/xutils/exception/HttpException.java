/* Stand-in for xUtils 2's HttpException: a failed request (an I/O error, or an HTTP status of 300 and up). */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(int exceptionCode, String msg) {
        super(msg);
        this.exceptionCode = exceptionCode;
    }

    /** The HTTP status, or 0 when no reply came. */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
