/*
 * Runnable examples that drive HttpConnector against a switch and print each response, or each
 * error's code, message and body. Each example takes its host from the switch.address system
 * property, falling back to a built-in default, and builds its URL from the default Scheme's name
 * and port plus one of the path constants at the end of the class. main runs them in order: an
 * anonymous GET, a logged-in GET repeated per virtual fabric, a form POST, a raw stream read, and
 * a token passed from one connector to a second. The logged-in examples call logout in finally, so
 * it runs whether or not a request throws.
 */
package com.obroren.fabman.common.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Set;

public class Usage {

    public Usage() {
        
        
    }


    /**
     * Uses the no-argument connector with no credentials set, so the GET is made without logging
     * in.
     */
    public static void unauthenticatedConnectorExample() {

        String schemeId = Scheme.getDefaultScheme().getName();
        String switchIp = System.getProperty("switch.address", "10.32.149.96");
        String filePath = Usage.NEW_SWITCH_FILE;
        int port = Scheme.getDefaultScheme().getDefaultPort();

        HttpConnector connector = new HttpConnector();

        try {
            // The four-argument URL constructor joins scheme, host, port and file; here the file
            // is "/NewSwitch.html", which becomes the request path.
            URL url = new URL(schemeId, switchIp, port, filePath);
            HttpResponse response = connector.get(url);

            System.out.println("Response code: " + response.getResponseCode() + " "
                    + response.getResponseMessage());
            System.out.println("Response body:\n" + response.getResponseBodyAsString());
        } catch (MalformedURLException ex) {
        } catch (HttpConnectorException ex) {
            System.err.println("Error code: " + ex.getErrorCode() + " " + ex.getMessage());
            System.err.println("Response body:\n" + ex.getResponseBody());
        }
    }


    public static void authenticatedConnectorExample() {

        String schemeId = Scheme.getDefaultScheme().getName();
        String switchIp = System.getProperty("switch.address", "10.32.151.216");
        String filePath = Usage.FABRIC_INFO_FILE;
        int port = Scheme.getDefaultScheme().getDefaultPort();

        // Unlike the anonymous example, this connector is bound to scheme and "host:port", and
        // credentials are set before getSession is called.
        HttpConnector connector = new HttpConnector(schemeId, switchIp + ":" + port);

        try {
            connector.setUserCredentials("admin", "password");

            Session session = connector.getSession();
            System.out.println("Session: " + session.toString());
        
            // With virtual fabrics enabled, the same URL is fetched once per defined id after
            // setUserVfContext(vfId); otherwise a single plain GET is made.
            if (session.isVfEnabled()) {
                Set<Integer> vfIds = session.getDefinedVfIds();
                System.out.println("Defined virtual fabrics: " + vfIds);
                
                for (Integer vfId : vfIds) {
                    
                    connector.setUserVfContext(vfId);
                    // The session was fetched once before the loop, so each pass prints that same
                    // object.
                    System.out.println("Session: " + session);
                
                    System.out.println("Retrieving fabric membership information for VF Id: " + vfId);
                    URL url = new URL(schemeId, switchIp, port, filePath);
                    // This GET passes a long value alongside the URL, unlike every other request
                    // in these examples.
                    HttpResponse response = connector.get(url, 1214783416000L);
             
                    System.out.println("Response code: " + response.getResponseCode() + " "
                            + response.getResponseMessage());
                    System.out.println("Response body:\n" + response.getResponseBodyAsString());                
               }
            }
            else {
                URL url = new URL(schemeId, switchIp, port, filePath);
                HttpResponse response = connector.get(url);
       
                System.out.println("Response code: " + response.getResponseCode() + " "
                        + response.getResponseMessage());
                System.out.println("Response body:\n" + response.getResponseBodyAsString());
            }

        } 
        catch (HttpConnectorException ex) {
            System.err.println("Error code: " + ex.getErrorCode() + " " + ex.getMessage());
            System.err.println("Response body:\n" + ex.getResponseBody());
        } 
        catch (MalformedURLException ex) {
        }
        finally {
            // Runs after both successful and failed requests, including the MalformedURLException
            // path.
            connector.logout();
        }
    }


    public static void httpPostExample() {

        String schemeId = Scheme.getDefaultScheme().getName();
        int port = Scheme.getDefaultScheme().getDefaultPort();
        String switchIp = System.getProperty("switch.address", "10.32.149.96");
        String filePath = Usage.SWITCH_SETTING_FILE;
        String switchName = "FM_FCIP_Sat_96";

        HttpConnector connector = new HttpConnector(schemeId, switchIp + ":" + port);

        try {
            connector.setUserCredentials("admin", "password");

            URL url = new URL(schemeId, switchIp, port, filePath);

            // The form value is a three-line block of begin marker, "name=FM_FCIP_Sat_96" and end
            // marker, each ending in a newline. HttpUtil.utfEncode encodes it before
            // "SwitchSetting=" is prepended, so the whole body is a single form field.
            StringBuilder builder = new StringBuilder();
            builder.append("-- BEGIN SWITCH_SETTING").append("\n");
            builder.append("name=").append(switchName).append("\n");
            builder.append("-- END SWITCH_SETTING").append("\n");
            String requestBody = "SwitchSetting=" + HttpUtil.utfEncode(builder.toString());

            HttpResponse response = connector.post(url, requestBody);

            System.out.println("Response code: " + response.getResponseCode() + " "
                    + response.getResponseMessage());
            System.out.println("Response body:\n" + response.getResponseBodyAsString());
        } 
        catch (HttpConnectorException ex) {
            System.err.println("Failed to set switch name");
            System.err.println("Error code: " + ex.getErrorCode() + " " + ex.getMessage());
            System.err.println("Response body:\n" + ex.getResponseBody());
        } 
        catch (MalformedURLException ex) {
        }
        finally {
            connector.logout();
        }
    }


    /**
     * Reads the body as a raw stream from getDataSource instead of an HttpResponse, copying it
     * into memory in 4096-byte chunks.
     */
    public static void dataSourceResponseExample() {

        String schemeId = Scheme.getDefaultScheme().getName();
        String switchIp = System.getProperty("switch.address", "10.32.151.216");
        int port = Scheme.getDefaultScheme().getDefaultPort();
        String filePath = Usage.NS_INFO_FILE;
        

        HttpConnector connector = new HttpConnector();
        InputStream inputStream = null;

        try {
            URL url = new URL(schemeId, switchIp, port, filePath);            

            inputStream = connector.getDataSource(url).getResponseStream();
            // A null stream is skipped, and nothing is printed.
            if (inputStream != null) {

                ByteArrayOutputStream byteArray = new ByteArrayOutputStream(4 * 1024);
                byte buffer[] = new byte[4 * 1024];
                int numRead;

                // The loop continues only while read returns a positive count; the -1 returned at
                // end of stream ends it.
                while ((numRead = inputStream.read(buffer)) > 0) {
                    byteArray.write(buffer, 0, numRead);
                }

                byteArray.close();

                // ByteArrayOutputStream.toString decodes the collected bytes with the platform
                // default charset.
                System.out.println("Response body:\n" + byteArray.toString());
            }
        } catch (IOException e) {
            System.err.println("I/O error processing stream: " + e.getMessage());
        } catch (HttpConnectorException ex) {
            System.err.println("Error code: " + ex.getErrorCode() + " " + ex.getMessage());
            System.err.println("Response body:\n" + ex.getResponseBody());
        } finally {
            // The stream is closed in finally, and an IOException from close is swallowed so it
            // does not propagate.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ignored) { }
        }
    }


    public static void userAuthTokenExample() {

        String schemeId = Scheme.getDefaultScheme().getName();
        String switchIp = System.getProperty("switch.address", "10.32.151.216");
        int port = Scheme.getDefaultScheme().getDefaultPort();
        String filePath = Usage.USER_ADMIN_FILE;


        // Both connectors in this example are given the host without a port, unlike the other
        // authenticated examples.
        HttpConnector connector = new HttpConnector(schemeId, switchIp);

        try {
            connector.setUserCredentials("admin", "password");

            Session session = connector.getSession();
            System.out.println("Session: " + session.toString());

            // The second connector gets the first connector's auth token instead of credentials
            // and makes the GET; only the first connector is logged out in finally.
            HttpConnector secondConnector = new HttpConnector(schemeId, switchIp);
            secondConnector.setUserToken(connector.getAuthToken());


            URL url = new URL(schemeId, switchIp, port, filePath);
            HttpResponse response = secondConnector.get(url);

            System.out.println("Response code: " + response.getResponseCode() + " "
                    + response.getResponseMessage());
            System.out.println("Response body:\n" + response.getResponseBodyAsString());
        } 
        catch (HttpConnectorException ex) {
            System.err.println("Error code: " + ex.getErrorCode() + " " + ex.getMessage());
            System.err.println("Response body:\n" + ex.getResponseBody());
        } 
        catch (MalformedURLException ex) {
        }
        finally {
            connector.logout();
        }
    }


    /**
     * Runs the five examples in sequence; each one catches its own HttpConnectorException, so a
     * failure in one does not stop the rest.
     */
    public static void main(String[] args) {

        Usage.unauthenticatedConnectorExample();
        Usage.authenticatedConnectorExample();
        Usage.httpPostExample();
        Usage.dataSourceResponseExample();
        Usage.userAuthTokenExample();
    }

    
    /**
     * These request paths are appended to host and port by the examples; some carry a query
     * string, for example FABRIC_INFO_FILE with include=FAB_INFO and NS_INFO_FILE with type and
     * format.
     */
    public static final String NEW_SWITCH_FILE = "/NewSwitch.html";
    
    
    public static final String FABRIC_INFO_FILE = "/FabricInfo.html?include=FAB_INFO";   
    
    
    public static final String NS_INFO_FILE = "/nsinfo.htm?type=all&format=1";
    
    
    public static final String SWITCH_SETTING_FILE = "/SwitchSetting.html";
    
    
    public static final String USER_ADMIN_FILE = "/useradmin.html";

}
