// Stand-in for the vendor security SDK's exception (com.vivo.security), which no registry serves.
package com.vivo.security;

public class JVQException extends Exception {
    public JVQException(String message, Throwable cause) {
        super(message, cause);
    }
}
