/*
 * Represents an expired session as an AuthenticationException, so any handler for that type also
 * catches it. Constructors without an errorCode call initErrorCode after super, which sets
 * HttpConstants.GENERAL_AUTH_FAILURE; constructors given an errorCode keep the caller's value.
 */
package com.obroren.fabman.common.http;

public class SessionExpiredException extends AuthenticationException {

    private static final long serialVersionUID = -3033122747852294577L;


    public SessionExpiredException() {

        super("Session Expired");
        this.initErrorCode();        
    }
    
    
    public SessionExpiredException(String message) {

        super(message);   
        this.initErrorCode();        
    }
    
    
    /**
     * initErrorCode is skipped here, so the passed code replaces GENERAL_AUTH_FAILURE entirely.
     */
    public SessionExpiredException(String message, int errorCode) {

        super(message, errorCode);    
    }    
    
    
    public SessionExpiredException(String message, Throwable cause) {

        super(message, cause);  
        this.initErrorCode();        
    }

    
    public SessionExpiredException(String message, int errorCode, Throwable cause) {

        super(message, errorCode, cause);  
    }

    
    public SessionExpiredException(Throwable cause) {

        super(cause);  
        this.initErrorCode();
    }
    
    
    private void initErrorCode() {
        
        this.setErrorCode(HttpConstants.GENERAL_AUTH_FAILURE);
    }

}
