package torlavo;

public class _me_zensazo_logger_di_ZensazoLoggerModule {
}
