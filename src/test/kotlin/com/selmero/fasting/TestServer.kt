package com.selmero.fasting

import com.selmero.fasting.user.UserCenter
import stubs.server.FastingServer
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.io.PrintStream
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

    /** Sets the gold that the server stand-in holds for the logged-in user, and waits until the app has read it. */
    fun setGold(gold: Int) {
        synchronized(server.state) {
            server.state.getJSONObject("users").getJSONObject(UserCenter.getUser()!!.id.toString())
                .getJSONObject("profile").put("gold", gold)
        }
        UserCenter.uploadUserInfo()
        Launcher.waitFor(20000) { UserCenter.getUser()!!.gold.takeIf { it == gold } }
    }

    /** Runs [block], then waits until the server stand-in prints [line] on the console. */
    fun await(line: String, block: () -> Unit): String? {
        val out = System.out
        val log = ByteArrayOutputStream()
        System.setOut(PrintStream(object : OutputStream() {
            override fun write(b: Int) { out.write(b); log.write(b) }
        }, true))
        try {
            block()
            return Launcher.waitFor(20000) { line.takeIf { log.toString().contains(line) } }
        } finally {
            System.setOut(out)
        }
    }
}
