/*
 * Subclass of HttpConnectorException whose five constructors pass their message, error code and
 * cause straight to the superclass. Code catching HttpConnectorException also catches it, while a
 * dedicated catch can single out this case.
 */
package com.obroren.fabman.common.http;

public class RedirectRequiredException extends HttpConnectorException {

    private static final long serialVersionUID = -1023056651367413752L;


    public RedirectRequiredException(String message) {

        super(message);   
    }
    
    
    public RedirectRequiredException(String message, int errorCode) {

        super(message, errorCode);    
    }    
    
    
    public RedirectRequiredException(String message, Throwable cause) {

        super(message, cause);  
    }

    
    public RedirectRequiredException(String message, int errorCode, Throwable cause) {

        super(message, errorCode, cause);  
    }

    
    public RedirectRequiredException(Throwable cause) {

        super(cause);  
    }   

}
