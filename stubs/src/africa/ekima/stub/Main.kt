// Stand-in for the app's backend, for local runs and tests: command-line entry that starts the stub and blocks.
package africa.ekima.stub

/**
 * Usage: `MainKt [port] [host]`, or -Dekima.stub.port / -Dekima.stub.host (default 8080 on 127.0.0.1;
 * port 0 picks a free one). The first line printed is the base URL.
 */
fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: System.getProperty("ekima.stub.port")?.toInt() ?: 8080
    val host = args.getOrNull(1) ?: System.getProperty("ekima.stub.host") ?: "127.0.0.1"
    val server = startStubServer(port, host)
    println(server.baseUrl)
    System.out.flush()
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    Thread.currentThread().join()
}
