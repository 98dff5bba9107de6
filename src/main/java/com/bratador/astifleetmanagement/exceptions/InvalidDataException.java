/*
 * Checked exception carrying only a message; callers must catch or declare it.
 */
package com.bratador.astifleetmanagement.exceptions;

public class InvalidDataException extends Exception{
    public InvalidDataException(String message){
        super(message);
    }
}
