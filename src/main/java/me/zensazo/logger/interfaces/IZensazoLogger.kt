/*
 * Marker type used only as the argument of IZensazoDispatcher.onEvent.
 */
package me.zensazo.logger.interfaces

interface IZensazoLogger
