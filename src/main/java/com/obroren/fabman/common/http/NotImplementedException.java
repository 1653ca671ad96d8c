/*
 * Represents an HTTP 501 Not Implemented failure as an HttpConnectorException. Each constructor
 * without an errorCode calls initErrorCode after super, which overwrites whatever code the parent
 * stored with HttpURLConnection.HTTP_NOT_IMPLEMENTED (501).
 */
package com.obroren.fabman.common.http;

import java.net.HttpURLConnection;

public class NotImplementedException extends HttpConnectorException {

    private static final long serialVersionUID = -5307343305191155531L;


    public NotImplementedException() {

        super("Not Implemented");
        this.initErrorCode();        
    }
    
    
    public NotImplementedException(String message) {

        super(message);   
        this.initErrorCode();        
    }
    
    
    /**
     * initErrorCode is not called here, so the caller's code stands; for example, new
     * NotImplementedException("x", 500) reports 500, not 501.
     */
    public NotImplementedException(String message, int errorCode) {

        super(message, errorCode);    
    }    
    
    
    public NotImplementedException(String message, Throwable cause) {

        super(message, cause);  
        this.initErrorCode();        
    }

    
    public NotImplementedException(String message, int errorCode, Throwable cause) {

        super(message, errorCode, cause);  
    }

    
    public NotImplementedException(Throwable cause) {

        super(cause);  
        this.initErrorCode();
    }
    
    
    private void initErrorCode() {
        
        this.setErrorCode(HttpURLConnection.HTTP_NOT_IMPLEMENTED);
    }

}
