/*
 * Represents an HTTP 403 Forbidden response as an HttpConnectorException. Constructors that take
 * no errorCode call initErrorCode after super, which sets HttpURLConnection.HTTP_FORBIDDEN (403)
 * over whatever the parent stored; the errorCode-taking constructors keep the given value.
 */
package com.obroren.fabman.common.http;

import java.net.HttpURLConnection;

public class ServiceForbiddenException extends HttpConnectorException {

    private static final long serialVersionUID = 3718620691335801206L;



    public ServiceForbiddenException() {

        super("Forbidden");
        this.initErrorCode();        
    }
    
    
    public ServiceForbiddenException(String message) {

        super(message);   
        this.initErrorCode();        
    }
    
    
    /**
     * No initErrorCode call, so for example ("x", 401) keeps 401 rather than 403.
     */
    public ServiceForbiddenException(String message, int errorCode) {

        super(message, errorCode);    
    }    
    
    
    public ServiceForbiddenException(String message, Throwable cause) {

        super(message, cause);  
        this.initErrorCode();        
    }

    
    public ServiceForbiddenException(String message, int errorCode, Throwable cause) {

        super(message, errorCode, cause);  
    }

    
    public ServiceForbiddenException(Throwable cause) {

        super(cause);  
        this.initErrorCode();
    }
    
    
    private void initErrorCode() {
        
        this.setErrorCode(HttpURLConnection.HTTP_FORBIDDEN);
    }

}
