// Stand-in for the crash-reporting SDK's crash endpoint and operational-metrics endpoint, outside servers whose URLs
// come from the SDK configuration (CrashReportingConfig.url, OperationalMetricsConfig.reportingUrl): for tests, plain
// HTTP on a free port of localhost that records every POST and answers it with [status] (200 unless the test sets
// another, with a Retry-After of [retryAfterSeconds] when set). Stand-in and test code only.
package com.moloco.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class CrashEndpointServer private constructor(private val server: HttpServer) : AutoCloseable {

    /** One POST as the server received it. */
    class Request(val path: String, val body: String)

    @Volatile
    var status = 200

    @Volatile
    var retryAfterSeconds: Long? = null

    private val posts = CopyOnWriteArrayList<Request>()

    /** The URL of [path] on this server, e.g. url("/crash"). */
    fun url(path: String): String = "http://${server.address.hostString}:${server.address.port}$path"

    /** The POSTs received so far, in order. */
    fun posted(): List<Request> = posts.toList()

    override fun close() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        exchange.use {
            posts.add(Request(it.requestURI.path, it.requestBody.readBytes().toString(Charsets.UTF_8)))
            retryAfterSeconds?.let { seconds -> it.responseHeaders.set("Retry-After", seconds.toString()) }
            it.sendResponseHeaders(status, -1)
        }
    }

    companion object {
        fun start(): CrashEndpointServer {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            return CrashEndpointServer(http).also { stub ->
                http.createContext("/", stub::handle)
                http.start()
            }
        }
    }
}
