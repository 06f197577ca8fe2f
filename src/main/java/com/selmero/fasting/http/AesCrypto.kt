/*
 * Encrypts and decrypts UTF-8 text with AES in ECB mode, using a key built from a constant's bytes
 * and carrying ciphertext as Base64. Each call builds its own key and cipher, and the two methods
 * share no other state.
 */
package com.selmero.fasting.http

import android.util.Base64
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * aes加密 需要支持 utf-8
 */
object AesCrypto {
    /**
     * Its UTF-8 byte length must be 16, 24 or 32 for AES, otherwise cipher init throws and both
     * methods return an empty string.
     */
    private const val SECRET_KEY = "YOUR_AES_KEY_PLACEHOLDER_32BYTES"

    @JvmStatic
    fun decrypt(encString: String?): String {
        try {
            val result = Base64.decode(encString, Base64.DEFAULT)
            val key = SecretKeySpec(SECRET_KEY.toByteArray(charset("UTF-8")), "AES")
            // 目前默认是ECB
            val cipher = Cipher.getInstance("AES/ECB/PKCS7Padding")
            cipher.init(Cipher.DECRYPT_MODE, key)
            val plainText = cipher.doFinal(result)
            return String(plainText, Charset.forName("UTF-8"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only after a caught exception, so bad Base64 or wrong padding yields an empty
        // string.
        return ""
    }

    @JvmStatic
    fun encrypt(source: String): String {
        var encString = ""
        try {
            val sourceByte = source.toByteArray(Charset.forName("UTF-8"))
            val key = SecretKeySpec(SECRET_KEY.toByteArray(charset("UTF-8")), "AES")
            // 目前默认是ECB
            val cipher = Cipher.getInstance("AES/ECB/PKCS7Padding")
            cipher.init(Cipher.ENCRYPT_MODE, key)
            val p: String = Base64.encodeToString(cipher.doFinal(sourceByte), Base64.DEFAULT)
            encString = p
            // Base64.DEFAULT wraps lines, so all whitespace is stripped to keep the ciphertext on
            // one line.
            encString = Regex("\\s").replace(encString, "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return encString
    }
}
