/*
 * Unchecked exception whose only content is a wrapped cause.
 */
package com.bratador.astifleetmanagement.exceptions;

public class LowLevelException extends RuntimeException {
    public LowLevelException(Throwable t) {
        super(t);
    }
}
