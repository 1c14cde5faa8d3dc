package torlavo;

public class _me_zensazo_transaction_di_TransactionModule {
}
