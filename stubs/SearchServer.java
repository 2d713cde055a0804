// Stand-in for the search server, a PHP endpoint elsewhere that holds the enrolled templates.
// Answers POST /searchDigitaisByIdCidadao.php on localhost only, from DIR, which holds the JSON
// texts that the capture program printed, one file for each enrolled finger.
// Start: java -cp target/secugen-finger.jar SearchServer PORT HASH DIR

import br.com.belnevio.secugen.finger.AesCipher;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchServer {

    // The check program's key.
    private static final String KEY = "CHANGE_ME_16BYTE";

    public static void main(String[] args) throws IOException {
        String hash = args[1];
        File dir = new File(args[2]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/searchDigitaisByIdCidadao.php", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] pair = field.split("=", 2);
                form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
            }
            byte[] reply = search(form.get("hashSigoDesktop"), form.get("idUsuario"), hash, dir).toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    /** One encrypted template for each finger of the user, or the reply that says what is wrong. */
    private static JSONArray search(String hash, String idUsuario, String expectedHash, File dir) throws IOException {
        if (hash == null || hash.isEmpty() || idUsuario == null || idUsuario.isEmpty()) {
            return refusal("params");
        }
        if (!hash.equals(expectedHash)) {
            return refusal("hash");
        }
        JSONArray templates = new JSONArray();
        for (File file : dir.listFiles(File::isFile)) {
            JSONArray result = new JSONObject(Files.readString(file.toPath())).getJSONArray("result");
            for (int i = 0; i < result.length(); i++) {
                JSONObject item = result.getJSONObject(i);
                // nameFile is idUsuario-tpDedo.png.
                if (item.getString("nameFile").split("-")[0].equals(idUsuario)) {
                    templates.put(new JSONObject().put("template", AesCipher.encrypt(KEY, item.getString("template")).getData()));
                }
            }
        }
        return templates.isEmpty() ? refusal("templates") : templates;
    }

    private static JSONArray refusal(String field) {
        return new JSONArray().put(new JSONObject().put(field, "0"));
    }
}
