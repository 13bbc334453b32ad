/*
 * Stand-in for the WhatsApp and SMS APIs the DTE sends go through (sv.com.wingssystems.svfe.utils
 * WP and SMS), which can't be had here: a local HTTP server. POST /messages/chat (token, to, body)
 * and POST /messages/document (token, to, filename, document as a base64 data URI, caption) answer
 * {"sent":"true"} for the right token, keeping what came (the document decoded); GET /sms?numero=
 * &mensaje= keeps the SMS. The tests start it and read what it got; `main` runs it on its own
 * (java -cp ... servidores.ServidorMensajes PORT TOKEN).
 */
package servidores;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ServidorMensajes {

    /** One message received: its kind (chat, document, sms), addressee, text and, for a document, its file. */
    public static class Mensaje {
        public final String tipo, para, texto, archivo;
        public final byte[] contenido;

        Mensaje(String tipo, String para, String texto, String archivo, byte[] contenido) {
            this.tipo = tipo;
            this.para = para;
            this.texto = texto;
            this.archivo = archivo;
            this.contenido = contenido;
        }
    }

    private final HttpServer server;
    private final String token;
    private final List<Mensaje> recibidos = Collections.synchronizedList(new ArrayList<>());

    public ServidorMensajes(int puerto, String token) throws IOException {
        this.token = token;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        server.createContext("/messages/chat", ex -> whatsapp(ex, false));
        server.createContext("/messages/document", ex -> whatsapp(ex, true));
        server.createContext("/sms", this::sms);
        server.start();
    }

    public int puerto() {
        return server.getAddress().getPort();
    }

    public void detener() {
        server.stop(0);
    }

    public List<Mensaje> recibidos() {
        synchronized (recibidos) {
            return new ArrayList<>(recibidos);
        }
    }

    private void whatsapp(HttpExchange ex, boolean documento) throws IOException {
        Map<String, String> f = Http.campos(Http.cuerpo(ex));
        if (!token.equals(f.get("token"))) {
            Http.responder(ex, 401, "{\"error\":\"wrong token\"}");
            return;
        }
        if (f.getOrDefault("to", "").isEmpty()) {
            Http.responder(ex, 400, "{\"error\":\"to is required\"}");
            return;
        }
        if (documento) {
            String datos = f.getOrDefault("document", "");
            byte[] contenido;
            try {
                contenido = Base64.getDecoder().decode(datos.substring(datos.indexOf(',') + 1));
            } catch (IllegalArgumentException e) {
                Http.responder(ex, 400, "{\"error\":\"invalid document\"}");
                return;
            }
            recibidos.add(new Mensaje("document", f.get("to"), f.get("caption"), f.get("filename"), contenido));
        } else {
            recibidos.add(new Mensaje("chat", f.get("to"), f.get("body"), null, null));
        }
        Http.responder(ex, 200, "{\"sent\":\"true\",\"message\":\"ok\",\"id\":" + recibidos.size() + "}");
    }

    private void sms(HttpExchange ex) throws IOException {
        Map<String, String> q = Http.campos(ex.getRequestURI().getRawQuery());
        recibidos.add(new Mensaje("sms", q.get("numero"), q.get("mensaje"), null, null));
        Http.responder(ex, 200, "{\"status\":\"OK\"}");
    }

    public static void main(String[] args) throws Exception {
        ServidorMensajes s = new ServidorMensajes(Integer.parseInt(args[0]), args[1]);
        System.out.println("Servidor de mensajes local en el puerto " + s.puerto());
    }
}
