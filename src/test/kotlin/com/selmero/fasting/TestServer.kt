package com.selmero.fasting

import stubs.server.FastingServer
import java.nio.file.Files

/**
 * The server stand-in on a free loopback port, started once for the whole test run; the app reaches
 * it through the fasting.api.host setting.
 */
object TestServer {
    val server: FastingServer by lazy {
        FastingServer.start(0, Files.createTempDirectory("fasting-server").toFile()).also {
            System.setProperty("fasting.api.host", it.host())
        }
    }

    fun start() = server
}
