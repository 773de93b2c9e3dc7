// Stand-in for the app's backend, for local runs and tests: command-line entry that starts the stub and blocks.
package africa.ekima.stub

/**
 * Listens on 127.0.0.1 at -Dekima.stub.port (default 8080; 0 picks a free port). The first line
 * printed is the base URL.
 */
fun main() {
    val server = startStubServer(System.getProperty("ekima.stub.port")?.toInt() ?: 8080)
    println(server.baseUrl)
    System.out.flush()
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    Thread.currentThread().join()
}
