// Stand-in for the AI providers' web services (Groq's OpenAI-style chat and transcription, Gemini, Ollama): a small local HTTP server, so the mod's AI and voice run without the internet.
package standin.services;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens on 127.0.0.1 at the real services' paths: /openai/v1/chat/completions and /openai/v1/audio/transcriptions
 * (Groq), /v1beta/models/{model}:generateContent (Gemini), /api/chat (Ollama). Each chat reply is built from the request: "Ouvi: <the user's last message> (<model>)",
 * and a "#acao:X" word in that message becomes the reply's "[ACTION:X]" tag, the way the mod's prompt asks
 * a model to answer an order. Groq needs a Bearer key and Gemini a ?key=, as the real services do.
 * A transcription answers the transcript the server was given, after checking that a WAV file was sent.
 * The last request is kept for reading.
 */
public final class AiProviderServer implements AutoCloseable {
    public record Request(String path, String query, Map<String, String> headers, byte[] body) {
        public String text() { return new String(body, StandardCharsets.UTF_8); }
    }

    private static final Pattern GEMINI = Pattern.compile("/v1beta/models/([^/:]+):generateContent");
    private static final Pattern ACAO = Pattern.compile("#acao:(\\w+)", Pattern.CASE_INSENSITIVE);
    private final HttpServer http;
    private final String transcript;
    public volatile Request last;

    public AiProviderServer(int port, String transcript) throws IOException {
        this.transcript = transcript;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    @Override
    public void close() { http.stop(0); }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k, String.join(",", v)));
            Request req = new Request(uri.getPath(), uri.getQuery() == null ? "" : uri.getQuery(), headers, ex.getRequestBody().readAllBytes());
            last = req;
            if (!"POST".equals(ex.getRequestMethod())) { send(ex, 405, error("POST only")); return; }
            String path = req.path();
            String auth = headers.getOrDefault("Authorization", "");
            Matcher gemini = GEMINI.matcher(path);
            if (path.equals("/openai/v1/chat/completions") || path.equals("/openai/v1/audio/transcriptions")) {
                // Any non-blank Bearer token is accepted here, whereas the real Groq service
                // checks that the key is valid and answers 401 for one that is not.
                if (!auth.startsWith("Bearer ") || auth.substring(7).isBlank()) { send(ex, 401, error("Invalid API Key")); return; }
                if (path.endsWith("/audio/transcriptions")) { transcribe(ex, req); return; }
                JsonObject body = JsonParser.parseString(req.text()).getAsJsonObject();
                JsonObject message = new JsonObject();
                message.addProperty("role", "assistant");
                // The content echoes the user's text through reply instead of generating an
                // answer, and the response carries only choices[0].message, without the id,
                // finish_reason and usage fields the real OpenAI-style endpoint returns.
                message.addProperty("content", reply(lastUserText(body.getAsJsonArray("messages")), body.get("model").getAsString()));
                JsonObject choice = new JsonObject();
                choice.addProperty("index", 0);
                choice.add("message", message);
                JsonArray choices = new JsonArray();
                choices.add(choice);
                JsonObject out = new JsonObject();
                out.add("choices", choices);
                send(ex, 200, out);
            } else if (gemini.matches()) {
                // Only the presence of a non-empty key parameter is checked, while the real Gemini
                // API also rejects keys that are not valid.
                if (!req.query().matches("(.*&)?key=[^&]+.*")) { send(ex, 400, error("API key not valid")); return; }
                JsonArray contents = JsonParser.parseString(req.text()).getAsJsonObject().getAsJsonArray("contents");
                String user = "";
                for (var c : contents) {
                    JsonObject content = c.getAsJsonObject();
                    if (!content.has("role") || "user".equals(content.get("role").getAsString()))
                        user = content.getAsJsonArray("parts").get(0).getAsJsonObject().get("text").getAsString();
                }
                JsonObject part = new JsonObject();
                part.addProperty("text", reply(user, gemini.group(1)));
                JsonArray parts = new JsonArray();
                parts.add(part);
                JsonObject content = new JsonObject();
                content.addProperty("role", "model");
                content.add("parts", parts);
                JsonObject candidate = new JsonObject();
                candidate.add("content", content);
                JsonArray candidates = new JsonArray();
                candidates.add(candidate);
                JsonObject out = new JsonObject();
                out.add("candidates", candidates);
                send(ex, 200, out);
            } else if (path.equals("/api/chat")) {
                // A single JSON object with done true is always returned, even when the request
                // does not set stream to false, whereas real Ollama streams line-delimited chunks
                // by default.
                JsonObject body = JsonParser.parseString(req.text()).getAsJsonObject();
                String model = body.get("model").getAsString();
                JsonObject message = new JsonObject();
                message.addProperty("role", "assistant");
                message.addProperty("content", reply(lastUserText(body.getAsJsonArray("messages")), model));
                JsonObject out = new JsonObject();
                out.addProperty("model", model);
                out.add("message", message);
                out.addProperty("done", true);
                send(ex, 200, out);
            } else {
                send(ex, 404, error("no such path: " + path));
            }
        } catch (RuntimeException e) {
            send(ex, 400, error("bad request: " + e));
        } finally {
            ex.close();
        }
    }

    /** The multipart body must carry a WAV file part; the answer is the transcript this server was given. */
    private void transcribe(HttpExchange ex, Request req) throws IOException {
        String body = new String(req.body(), StandardCharsets.ISO_8859_1);
        int file = body.indexOf("name=\"file\"");
        if (file < 0 || body.indexOf("RIFF", file) < 0 || body.indexOf("WAVE", file) < 0) { send(ex, 400, error("file must be audio")); return; }
        JsonObject out = new JsonObject();
        // The constructor's fixed transcript is returned whatever audio was sent, unlike a real
        // speech-to-text service.
        out.addProperty("text", transcript);
        send(ex, 200, out);
    }

    private static String lastUserText(JsonArray messages) {
        String user = "";
        for (var m : messages) {
            JsonObject message = m.getAsJsonObject();
            if ("user".equals(message.get("role").getAsString())) user = message.get("content").getAsString();
        }
        return user;
    }

    static String reply(String userText, String model) {
        Matcher acao = ACAO.matcher(userText);
        String reply = "Ouvi: " + acao.replaceAll("").replaceAll("\\s+", " ").trim() + " (" + model + ")";
        acao.reset();
        while (acao.find()) reply += " [ACTION:" + acao.group(1).toUpperCase() + "]";
        return reply;
    }

    private static JsonObject error(String message) {
        JsonObject inner = new JsonObject();
        inner.addProperty("message", message);
        JsonObject out = new JsonObject();
        out.add("error", inner);
        return out;
    }

    private static void send(HttpExchange ex, int status, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    /** Usage: AiProviderServer [port] [transcript]; runs until stopped. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String transcript = args.length > 1 ? args[1] : "lua patrulha";
        AiProviderServer server = new AiProviderServer(port, transcript);
        System.out.println("AI provider stand-in at " + server.url() + " (groqUrl " + server.url() + "/openai/v1, geminiUrl "
                + server.url() + "/v1beta, ollamaUrl " + server.url() + "); transcript: " + transcript);
    }
}
