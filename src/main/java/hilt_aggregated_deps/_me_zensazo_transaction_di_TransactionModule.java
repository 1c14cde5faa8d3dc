/*
 * Declares an empty public class that holds no state or behaviour.
 */
package hilt_aggregated_deps;

public class _me_zensazo_transaction_di_TransactionModule {
}
