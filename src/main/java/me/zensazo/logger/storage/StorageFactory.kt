/*
 * Maps a StorageType to its shared Storage instance; the lock makes the unsynchronized getInstance
 * checks run one caller at a time through this path.
 */
package me.zensazo.logger.storage

object StorageFactory {
    @Synchronized
    internal fun getStorage(storageType: StorageType): Storage {
        return when (storageType) {
            is StorageType.ConsoleStorage -> {
                ConsoleStorage.getInstance(storageType.priority)
            }
            is StorageType.FileStorage -> {
                FileStorage.getInstance(storageType.priority, storageType.context)
            }
        }
    }
}
