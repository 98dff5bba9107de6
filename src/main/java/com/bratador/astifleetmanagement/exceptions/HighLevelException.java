/*
 * Unchecked exception whose only content is a wrapped cause.
 */
package com.bratador.astifleetmanagement.exceptions;

public class HighLevelException extends RuntimeException {
    public HighLevelException(Throwable t) {
        super(t);
    }
}
