/*
 * Represents an HTTP 404 Not Found response as an HttpConnectorException. Constructors without an
 * errorCode call initErrorCode once super returns, so the stored code becomes
 * HttpURLConnection.HTTP_NOT_FOUND (404) whatever the parent set; constructors taking an errorCode
 * leave it as passed.
 */
package com.obroren.fabman.common.http;

import java.net.HttpURLConnection;

public class ResourceNotFoundException extends HttpConnectorException {

    private static final long serialVersionUID = 5681469123468171162L;


    /**
     * The default message is "Not Found" and the default code is 404.
     */
    public ResourceNotFoundException() {

        super("Not Found");
        this.initErrorCode();        
    }
    
    
    public ResourceNotFoundException(String message) {

        super(message);   
        this.initErrorCode();        
    }
    
    
    public ResourceNotFoundException(String message, int errorCode) {

        super(message, errorCode);    
    }    
    
    
    public ResourceNotFoundException(String message, Throwable cause) {

        super(message, cause);  
        this.initErrorCode();        
    }

    
    public ResourceNotFoundException(String message, int errorCode, Throwable cause) {

        super(message, errorCode, cause);  
    }

    
    public ResourceNotFoundException(Throwable cause) {

        super(cause);  
        this.initErrorCode();
    }
    
    
    private void initErrorCode() {
        
        this.setErrorCode(HttpURLConnection.HTTP_NOT_FOUND);
    }    

}
