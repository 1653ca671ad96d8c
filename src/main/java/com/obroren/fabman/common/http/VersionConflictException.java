/*
 * Represents an HTTP 409 Conflict response as an HttpConnectorException. Constructors without an
 * errorCode call initErrorCode after super, which sets HttpURLConnection.HTTP_CONFLICT (409) over
 * whatever the parent stored; constructors taking an errorCode keep the caller's value.
 */
package com.obroren.fabman.common.http;

import java.net.HttpURLConnection;

public class VersionConflictException extends HttpConnectorException {

    private static final long serialVersionUID = -944178361311864283L;



    public VersionConflictException() {

        super("Version Conflict");
        this.initErrorCode();        
    }
    
    
    public VersionConflictException(String message) {

        super(message);   
        this.initErrorCode();        
    }
    
    
    /**
     * No initErrorCode call here, so for example ("x", 412) reports 412 rather than 409.
     */
    public VersionConflictException(String message, int errorCode) {

        super(message, errorCode);    
    }    
    
    
    public VersionConflictException(String message, Throwable cause) {

        super(message, cause);  
        this.initErrorCode();        
    }

    
    public VersionConflictException(String message, int errorCode, Throwable cause) {

        super(message, errorCode, cause);  
    }

    
    public VersionConflictException(Throwable cause) {

        super(cause);  
        this.initErrorCode();
    }
    
    
    private void initErrorCode() {
        
        this.setErrorCode(HttpURLConnection.HTTP_CONFLICT);
    }    
    
}
