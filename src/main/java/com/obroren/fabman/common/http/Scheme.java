/*
 * Describes a URL scheme by name, handler and positive default port, and keeps one shared registry
 * of schemes by id. The first time getScheme finds http missing, it creates and registers it on
 * port 80. Any other unregistered id throws. getDefaultScheme falls back to that http entry.
 */
package com.obroren.fabman.common.http;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Scheme {

	private String name;

	private SchemeHandler handler;

	private int defaultPort;

	private boolean secure;

	private static Scheme defaultScheme;

	private static final Map<String, Scheme> schemes;

	static {

		// The synchronized wrapper makes each register, unregister and get call act atomically on
		// the map when threads run concurrently.
		schemes = Collections.synchronizedMap(new HashMap<String, Scheme>());
	}

	protected Scheme(String name, SchemeHandler handler, int defaultPort) {

		if (name == null) {
			throw new IllegalArgumentException("Scheme name cannot be null");
		}

		if (handler == null) {
			throw new IllegalArgumentException("Scheme handler cannot be null");
		}

		if (defaultPort <= 0) {
			throw new IllegalArgumentException("Scheme default port cannot be negative or zero");
		}

		this.name = name;
		this.handler = handler;
		this.defaultPort = defaultPort;
		// Security is fixed here from the handler's type rather than passed in by the caller.
		this.secure = (handler instanceof SecureSchemeHandler);
	}

	public int getDefaultPort() {

		return this.defaultPort;
	}

	public String getName() {

		return this.name;
	}

	public boolean isSecure() {

		return this.secure;
	}

	public SchemeHandler getHandler() {

		return this.handler;
	}

	public static Scheme createScheme(String name, SchemeHandler handler, int defaultPort) {

		return new Scheme(name, handler, defaultPort);
	}

	public static void registerScheme(String id, Scheme scheme) {

		if (id == null) {
			throw new IllegalArgumentException("id cannot be null");
		}

		if (scheme == null) {
			throw new IllegalArgumentException("scheme cannot be null");
		}

		// If the id is already present, its scheme is replaced.
		schemes.put(id, scheme);
	}

	public static void unregisterScheme(String id) {

		if (id == null) {
			throw new IllegalArgumentException("id cannot be null");
		}

		schemes.remove(id);
	}

	public static Scheme getScheme(String id) {

		if (id == null) {
			throw new IllegalArgumentException("id cannot be null");
		}

		Scheme scheme = schemes.get(id);

		// Only http is created on demand; with nothing registered, getScheme("https") throws.
		if ((scheme == null) && (id.equals("http"))) {
			scheme = createScheme(id, new HttpSchemeHandler(), 80);
			registerScheme(id, scheme);
		}

		if (scheme == null) {
			throw new IllegalStateException("Unsupported scheme: '" + id + "'");
		}

		return scheme;
	}

	public static void setDefaultScheme(Scheme scheme) {

		Scheme.defaultScheme = scheme;
	}

	public static Scheme getDefaultScheme() {

		// When this is null, including after setDefaultScheme(null), the http scheme is used and
		// cached.
		if (Scheme.defaultScheme == null) {
			Scheme.defaultScheme = getScheme("http");
		}

		return Scheme.defaultScheme;
	}

}
