package me.zensazo

/** Where the SDK stands between start and stop. */
enum class StartState { NoStarted, StartInProgress, Started, StopInProgress, Stopped }
