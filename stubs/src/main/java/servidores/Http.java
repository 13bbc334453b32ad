/*
 * Part of the local stand-ins of servidores (ServidorHacienda, ServidorMensajes): reading a request's
 * form or query fields and writing a JSON (or other) answer, over the JDK's com.sun.net.httpserver.
 */
package servidores;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Http {
    private Http() {
    }

    static String cuerpo(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The fields of an x-www-form-urlencoded body or query string. */
    static Map<String, String> campos(String texto) {
        Map<String, String> campos = new LinkedHashMap<>();
        if (texto == null || texto.isEmpty()) {
            return campos;
        }
        for (String par : texto.split("&")) {
            int i = par.indexOf('=');
            String k = i < 0 ? par : par.substring(0, i);
            String v = i < 0 ? "" : par.substring(i + 1);
            campos.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return campos;
    }

    static void responder(HttpExchange ex, int estado, String json) throws IOException {
        responder(ex, estado, json, "application/json");
    }

    static void responder(HttpExchange ex, int estado, String texto, String tipo) throws IOException {
        byte[] b = texto.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", tipo + "; charset=utf-8");
        ex.sendResponseHeaders(estado, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
