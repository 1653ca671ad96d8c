/*
 * Represents an HTTP 503 Service Unavailable response as an HttpConnectorException. Each
 * constructor lacking an errorCode calls initErrorCode after super, replacing the parent's code
 * with HttpURLConnection.HTTP_UNAVAILABLE (503); those given an errorCode keep it unchanged.
 */
package com.obroren.fabman.common.http;

import java.net.HttpURLConnection;

public class ServiceUnavailableException extends HttpConnectorException {

    private static final long serialVersionUID = -667556770975272363L;


    /**
     * With no arguments, the message is "Service Unavailable" and the code is 503.
     */
    public ServiceUnavailableException() {

        super("Service Unavailable");
        this.initErrorCode();        
    }
    
    
    public ServiceUnavailableException(String message) {

        super(message);   
        this.initErrorCode();        
    }
    
    
    public ServiceUnavailableException(String message, int errorCode) {

        super(message, errorCode);    
    }    
    
    
    public ServiceUnavailableException(String message, Throwable cause) {

        super(message, cause);  
        this.initErrorCode();        
    }

    
    public ServiceUnavailableException(String message, int errorCode, Throwable cause) {

        super(message, errorCode, cause);  
    }

    
    public ServiceUnavailableException(Throwable cause) {

        super(cause);  
        this.initErrorCode();
    }
    
    
    private void initErrorCode() {
        
        this.setErrorCode(HttpURLConnection.HTTP_UNAVAILABLE);
    }
    
}
