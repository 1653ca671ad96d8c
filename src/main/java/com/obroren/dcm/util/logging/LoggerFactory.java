package com.obroren.dcm.util.logging;

/**
 * Returns the {@link Logger} of a class, backed by the <code>java.util.logging</code> logger of the same name.
 */
public final class LoggerFactory {

    /** Logger factory cannot be instantiated */
    private LoggerFactory() {
    }

    /**
     * Returns the logger named after the given class.
     *
     * @param clazz
     *            Class whose name names the logger.
     *
     * @return Logger instance.
     */
    public static Logger getLogger(Class<?> clazz) {
        return new Logger(java.util.logging.Logger.getLogger(clazz.getName()));
    }
}
