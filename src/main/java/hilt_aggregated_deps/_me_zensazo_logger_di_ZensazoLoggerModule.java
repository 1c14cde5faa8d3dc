/*
 * Declares an empty public class that holds no state or behaviour.
 */
package hilt_aggregated_deps;

public class _me_zensazo_logger_di_ZensazoLoggerModule {
}
