/*
 * Checked exception type whose four constructors pass an optional detail message and an optional
 * cause unchanged to Exception, so callers must catch or declare it.
 */
package com.sytenex.configlib.exception;

public class RequestErrorException extends Exception {
    private static final long serialVersionUID = 937775387932807009L;

    public RequestErrorException() {
        super();
    }

    public RequestErrorException(String detailMessage) {
        super(detailMessage);
    }

    public RequestErrorException(Throwable throwable) {
        super(throwable);
    }

    public RequestErrorException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
