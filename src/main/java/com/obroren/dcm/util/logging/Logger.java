package com.obroren.dcm.util.logging;

import java.util.logging.Level;

/**
 * Small logging facade over <code>java.util.logging</code>. Messages use
 * <code>java.text.MessageFormat</code> placeholders (<code>{0}</code>, <code>{1}</code>, ...).
 */
public class Logger {

    /** Underlying JDK logger */
    private final java.util.logging.Logger logger;

    /**
     * Creates a facade over the given JDK logger.
     *
     * @param logger
     *            JDK logger.
     */
    Logger(java.util.logging.Logger logger) {
        this.logger = logger;
    }

    /**
     * Returns true if trace messages (JDK level FINEST) are logged.
     *
     * @return true if trace is enabled.
     */
    public boolean isTraceEnabled() {
        return logger.isLoggable(Level.FINEST);
    }

    /**
     * Returns true if debug messages (JDK level FINE) are logged.
     *
     * @return true if debug is enabled.
     */
    public boolean isDebugEnabled() {
        return logger.isLoggable(Level.FINE);
    }

    /**
     * Logs a trace message.
     *
     * @param message
     *            Message, with <code>{n}</code> placeholders.
     * @param args
     *            Placeholder values.
     */
    public void trace(String message, Object... args) {
        logger.log(Level.FINEST, message, args);
    }

    /**
     * Logs a trace message with an exception.
     *
     * @param message
     *            Message.
     * @param thrown
     *            Exception to log.
     */
    public void trace(String message, Throwable thrown) {
        logger.log(Level.FINEST, message, thrown);
    }

    /**
     * Logs a debug message.
     *
     * @param message
     *            Message, with <code>{n}</code> placeholders.
     * @param args
     *            Placeholder values.
     */
    public void debug(String message, Object... args) {
        logger.log(Level.FINE, message, args);
    }

    /**
     * Logs an error message with an exception.
     *
     * @param message
     *            Message.
     * @param thrown
     *            Exception to log.
     */
    public void error(String message, Throwable thrown) {
        logger.log(Level.SEVERE, message, thrown);
    }
}
