/*
 * Stand-in for the web server's "rpcgw" gateway CGI that ClientHTTP tunnels its calls through;
 * the real gateway is outside code that cannot be had. A small HTTP server on localhost: it takes
 * the URL-encoded XDR request of a POST (xid, RPC host, program, version, procedure, useTCP,
 * timeout, then the encoded arguments), makes the real call to that host over UDP or TCP (port
 * from the portmapper) and answers application/octet-stream with the xid and the XDR result, or
 * text/plain when the call failed.
 *
 * Start: java -cp target/classes:target/test-classes RpcGateway PORT (built with the tests).
 */
import com.quavelia.rpc.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import static java.nio.charset.StandardCharsets.ISO_8859_1;

public class RpcGateway {
    /** Bytes sent and read as they are: the encoded arguments and result. */
    static class Raw implements XDRType {
        byte[] value;

        Raw(byte[] value) {
            this.value = value;
        }

        public void xdr_encode(XDRStream x) {
            x.put_bytes(value, value.length);
        }

        public void xdr_decode(XDRStream x) throws RPCError {
            value = x.get_bytes(x.get_length());
        }
    }

    /** Serves the gateway on localhost at every path; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                RpcGateway.handle(ex);
            }
        });
        server.start();
        return server;
    }

    static void handle(HttpExchange ex) throws IOException {
        byte[] body = URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), ISO_8859_1), ISO_8859_1)
            .getBytes(ISO_8859_1);
        XDRStream in = new XDRStream(body, body.length), out = new XDRStream();
        String failure = null;
        try {
            int xid = in.xdr_decode_int();
            String host = in.xdr_decode_string();
            int prog = in.xdr_decode_int(), vers = in.xdr_decode_int(), proc = in.xdr_decode_int();
            boolean tcp = in.xdr_decode_boolean();
            int timeout = in.xdr_decode_int();
            Raw res = new Raw(null);
            JRPCClient client = new JRPCClient(InetAddress.getByName(host), prog, vers, tcp);
            try {
                client.SetTimeout(timeout);
                client.Call(proc, new Raw(in.get_bytes(in.get_length())), res);
            } finally {
                client.CloseClient();
            }
            out.xdr_encode_int(xid);
            res.xdr_encode(out);
        } catch (RPCError e) {
            failure = "RPC call failed: " + e.getMessage();
        } catch (IOException e) {
            failure = "RPC call failed: " + e.getMessage();
        }
        if (failure != null) {
            out.reset();
            byte[] text = failure.getBytes(ISO_8859_1);
            out.put_bytes(text, text.length);
        }
        ex.getResponseHeaders().set("Content-Type", failure == null ? "application/octet-stream" : "text/plain");
        ex.sendResponseHeaders(200, out.get_length());
        ex.getResponseBody().write(out.get_data());
        ex.close();
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }
}
