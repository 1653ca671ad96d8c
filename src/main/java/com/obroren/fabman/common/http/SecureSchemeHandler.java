/*
 * Marker subtype; Scheme reports isSecure true for handlers implementing it.
 */
package com.obroren.fabman.common.http;

public interface SecureSchemeHandler extends SchemeHandler {


}
