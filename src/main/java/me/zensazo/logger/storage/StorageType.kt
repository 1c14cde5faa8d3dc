/*
 * Internal storage choices built by initialized, each with its minimum priority.
 */
package me.zensazo.logger.storage

import android.content.Context

sealed class StorageType {
    class ConsoleStorage(val priority: Int): StorageType()
    class FileStorage(val priority: Int, val context: Context): StorageType()
}
