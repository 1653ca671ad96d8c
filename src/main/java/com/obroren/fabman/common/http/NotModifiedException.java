/*
 * Represents an HTTP 304 Not Modified outcome as an HttpConnectorException. Constructors that take
 * no errorCode call initErrorCode after super, so they end with
 * HttpURLConnection.HTTP_NOT_MODIFIED (304); the two that take an errorCode keep the caller's
 * value.
 */
package com.obroren.fabman.common.http;

import java.net.HttpURLConnection;

public class NotModifiedException extends HttpConnectorException {

    private static final long serialVersionUID = 897207328537129895L;



    /**
     * With no arguments, the message is "Not Modified" and the code is 304.
     */
    public NotModifiedException() {

        super("Not Modified");
        this.initErrorCode();        
    }
    
    
    public NotModifiedException(String message) {

        super(message);   
        this.initErrorCode();        
    }
    
    
    public NotModifiedException(String message, int errorCode) {

        super(message, errorCode);    
    }    
    
    
    public NotModifiedException(String message, Throwable cause) {

        super(message, cause);  
        this.initErrorCode();        
    }

    
    public NotModifiedException(String message, int errorCode, Throwable cause) {

        super(message, errorCode, cause);  
    }

    
    public NotModifiedException(Throwable cause) {

        super(cause);  
        this.initErrorCode();
    }
    
    
    private void initErrorCode() {
        
        this.setErrorCode(HttpURLConnection.HTTP_NOT_MODIFIED);
    }    
    
}
