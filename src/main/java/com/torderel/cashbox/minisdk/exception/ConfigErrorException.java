/* Thrown when the terminal refuses the app's merchant config (return code -1). */
package com.torderel.cashbox.minisdk.exception;

public class ConfigErrorException extends Exception {

    public ConfigErrorException(String message) {
        super(message);
    }
}
