package com.obroren.fabman.common.http;

/**
 * The HTTP protocol scheme handler.
 */
public class HttpSchemeHandler implements SchemeHandler {
}
