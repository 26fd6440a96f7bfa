// Stand-in for Kushki's SDK (com.kushkipagos.android): the error a token request throws when it cannot be made.
package com.kushkipagos.android;

public class KushkiException extends Exception {
    public KushkiException(String message, Throwable cause) {
        super(message, cause);
    }
}
