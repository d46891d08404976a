package stubs;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the operator's billing service, for tests and the start example: plain HTTP on
 * 127.0.0.1:80 answering GET /VSServices/Export.ashx?f=getClientBalance&pin=USERNAME with the
 * balance of an account of stubs/operator.txt, and 404 for an unknown account. Every balance is 0
 * (unpaid) until a test's own call to setBalance.
 */
public final class BillingStub {
    private final Map<String, String> balances = new ConcurrentHashMap<>();
    private final HttpServer server;

    public BillingStub() throws Exception {
        for (String line : Files.readAllLines(SipServerStub.DATA)) {
            String[] f = line.trim().split("\\s+");
            if (f.length == 3 && f[0].equals("account")) balances.put(f[1], "0");
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/VSServices/Export.ashx", exchange -> {
            String pin = null;
            String query = exchange.getRequestURI().getQuery();
            if (query != null && query.contains("f=getClientBalance")) {
                for (String pair : query.split("&")) {
                    if (pair.startsWith("pin=")) pin = URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8);
                }
            }
            String balance = pin == null ? null : balances.get(pin);
            byte[] body = (balance == null ? "unknown account" : balance).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(balance == null ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public void setBalance(String username, String balance) {
        balances.put(username, balance);
    }

    public void stop() {
        server.stop(0);
    }
}
