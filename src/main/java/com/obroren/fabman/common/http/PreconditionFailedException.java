/*
 * Represents an HTTP 412 Precondition Failed response as an HttpConnectorException. Every
 * constructor without an explicit errorCode runs initErrorCode after super, replacing the parent's
 * code with HttpURLConnection.HTTP_PRECON_FAILED (412).
 */
package com.obroren.fabman.common.http;

import java.net.HttpURLConnection;

public class PreconditionFailedException extends HttpConnectorException {

    private static final long serialVersionUID = 3667930627724670957L;


    public PreconditionFailedException() {

        super("Precondition Failed");
        this.initErrorCode();        
    }
    
    
    public PreconditionFailedException(String message) {

        super(message);   
        this.initErrorCode();        
    }
    
    
    /**
     * Skips initErrorCode, so the given code is kept; for example, ("x", 409) stays 409 even
     * though the type says precondition failed.
     */
    public PreconditionFailedException(String message, int errorCode) {

        super(message, errorCode);    
    }    
    
    
    public PreconditionFailedException(String message, Throwable cause) {

        super(message, cause);  
        this.initErrorCode();        
    }

    
    public PreconditionFailedException(String message, int errorCode, Throwable cause) {

        super(message, errorCode, cause);  
    }

    
    public PreconditionFailedException(Throwable cause) {

        super(cause);  
        this.initErrorCode();
    }
    
    
    private void initErrorCode() {
        
        this.setErrorCode(HttpURLConnection.HTTP_PRECON_FAILED);
    }    

}
