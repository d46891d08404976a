/*
 * Fetches the client balance for a PIN with a plain HTTP GET to the DialerApp server host and
 * returns the trimmed response body. The call blocks its thread, so callers run it off the main
 * thread.
 */
package app.dialer.handlers

import com.simple.dialer.DialerApp
import java.io.StringWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

fun fetchBalance(pin: String): String {
    val conn = (
        URL("http://${DialerApp.serverHost()}/VSServices/Export.ashx?f=getClientBalance&pin=${URLEncoder.encode(pin, "UTF-8")}")
            .openConnection() as HttpURLConnection
    ).apply { connectTimeout = 8000; readTimeout = 8000 }
    try {
        conn.connect()
        // Any status other than 200 yields the dash placeholder. Connection errors and timeouts
        // are thrown to the caller.
        if (conn.responseCode == 200) {
            val stream = conn.inputStream
            stream.bufferedReader(Charsets.UTF_8).use { reader ->
                val sw = StringWriter()
                val buf = CharArray(8192)
                var n = reader.read(buf)
                // The body is copied in 8192-char chunks until read returns -1 at end of stream.
                while (n >= 0) { sw.write(buf, 0, n); n = reader.read(buf) }
                return sw.toString().trim()
            }
        }
        return "—"
    } finally {
        // This runs on every path, including the return from inside use.
        conn.disconnect()
    }
}
