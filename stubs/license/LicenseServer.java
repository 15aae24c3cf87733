// Stand-in for the licence server (license.example, port 80, /license/KeyCreator), which can't be
// had here. It always refuses: every getKey request gets a SOAP response whose Result is an error
// naming the refused serial, never a key. It listens on 127.0.0.1; the hosts file beside it
// points license.example there.
package license;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LicenseServer implements HttpHandler {
    private final HttpServer server;

    public LicenseServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/license/KeyCreator", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String request = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
        Matcher serial = Pattern.compile("<serialNumberString>(.*?)</serialNumberString>").matcher(request);
        String refused = serial.find() ? serial.group(1) : "";
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<snp:getKeyResponse xmlns:snp=\"http://tempuri.org/de.norrovo.license.KeyCreator\">"
                + "<Result>Error: serial number " + refused + " is not registered</Result>"
                + "</snp:getKeyResponse></soap:Body></soap:Envelope>";
        byte[] body = xml.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
