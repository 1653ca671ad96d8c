/*
 * Empty marker interface; Scheme only requires a non-null instance.
 */
package com.obroren.fabman.common.http;

public interface SchemeHandler {


}
