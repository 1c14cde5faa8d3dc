package me.zensazo.crypto.utils

import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64

object CryptoUtils {

    /**
     * Checks a SHA-256 signature of [data] with a Base64 X.509 public key (RSA or EC). A missing or
     * malformed key, or a wrong signature, gives false.
     */
    fun verifyData(data: ByteArray, signature: ByteArray, publicKey: String): Boolean = try {
        val spec = X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))
        val key = runCatching { KeyFactory.getInstance("RSA").generatePublic(spec) }
            .getOrElse { KeyFactory.getInstance("EC").generatePublic(spec) }
        Signature.getInstance(if (key.algorithm == "RSA") "SHA256withRSA" else "SHA256withECDSA").run {
            initVerify(key)
            update(data)
            verify(signature)
        }
    } catch (e: Exception) {
        false
    }
}
