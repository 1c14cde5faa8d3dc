/*
 * Checks data before it is sent: an empty array throws IllegalArgumentException, one longer than
 * maxSize throws SizeLimitExceededException, and otherwise the same array is returned.
 */
@file:JvmName("Preconditions")

package me.zensazo.commons.exception

@Throws(ZensazoException.SizeLimitExceededException::class, IllegalArgumentException::class)
fun checkMaxDataSize(value: ByteArray, maxSize: Int, lazyMessage: () -> Any): ByteArray {
  if (value.isNotEmpty()) {
    // A size equal to maxSize passes.
    if (value.size <= maxSize) {
      return value
    }
    throw ZensazoException.SizeLimitExceededException(lazyMessage().toString())
  } else throw IllegalArgumentException("The data to be sent cannot be empty.")
}
