package com.cq.core.utils

object HexUtils {
    /**
     * Two lower-case hex digits per byte, e.g. {0x0f, 0xa0} gives "0fa0".
     */
    fun byteArrayToHexString(bytes: ByteArray): String =
        bytes.joinToString("") { String.format("%02x", it.toInt() and 0xff) }
}
