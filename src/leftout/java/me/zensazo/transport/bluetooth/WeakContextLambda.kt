/*
 * Each call returns a new weak reference to the holder's current bleTransporter.
 */
package me.zensazo.transport.bluetooth

import java.lang.ref.WeakReference

class WeakContextLambda(private val holder: TransporterLifecycleListener) : Function0<Any> {
    override operator fun invoke(): Any = WeakReference(holder.bleTransporter)
}
