package com.obroren.fabman.common.http;

/**
 * Supplies the authentication token and the session of a connector. An application may plug its own in through
 * {@link HttpConnector#setAuthTokenFactory(AuthTokenFactory)}.
 */
public interface AuthTokenFactory {

    /**
     * Returns the current authentication token.
     *
     * @return Authentication token, or <code>null</code> when not authenticated.
     */
    AuthToken getAuthToken();

    /**
     * Returns the session associated with the authentication token.
     *
     * @return Session, or <code>null</code> when not authenticated.
     */
    Session getSession();

    /**
     * Handles an expired session: re-authenticates or rethrows the exception.
     *
     * @param sessionExpired
     *            Session expired exception.
     *
     * @throws HttpConnectorException
     *             Unable to handle the expired session.
     */
    void handleSessionExpiredException(SessionExpiredException sessionExpired) throws HttpConnectorException;
}
