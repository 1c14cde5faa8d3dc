package me.zensazo.logger.interfaces

interface IZensazoDispatcher {
    /**
     * IZensazoLogger has no members, so any implementation is accepted.
     */
    fun onEvent(zensazoLogger: IZensazoLogger)
}
