package net.prirevan.jo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;

/**
 * Conversa livre com a IA online escolhida em Config.AI_PROVIDER (GROQ, GEMINI ou OLLAMA). The
 * request runs off the server thread and the future always completes normally: "" means no answer
 * (AI off, a failure or a non-200 reply), and ChatEventHandler then falls back to a local line.
 */
public class AiService {
    private static final HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
    private static final Duration TEMPO_LIMITE = Duration.ofSeconds(30);

    public static CompletableFuture<String> conversarComPet(String texto, String dono, String status) {
        if (!Config.isAiAtiva()) return CompletableFuture.completedFuture("");
        // Config is read on the calling thread, so the values are those of the moment of the chat.
        String provider = Config.AI_PROVIDER.get().trim().toUpperCase();
        String sistema = montarPromptSistema(dono, status);

        return CompletableFuture.supplyAsync(() -> {
            try {
                return switch (provider) {
                    case "GROQ" -> chamarGroq(sistema, texto);
                    case "GEMINI" -> chamarGemini(sistema, texto);
                    case "OLLAMA" -> chamarOllama(sistema, texto);
                    default -> "";
                };
            } catch (Exception e) {
                System.err.println("[Lua AI] Falha ao falar com a IA (" + provider + "): " + e);
                return "";
            }
        });
    }

    /**
     * Personality first, then who the pet is, who it talks to, its live status and the action tags
     * ChatEventHandler looks for in the reply.
     */
    private static String montarPromptSistema(String dono, String status) {
        String nome = Config.NOME_PET.get();
        return Config.PERSONALIDADE.get() + "\n"
                + "Seu nome é " + nome + ". Você é o pet robô de " + dono + " no Minecraft e está falando com ele(a).\n"
                + "Status atual: " + status + "\n"
                + "Responda em no máximo duas frases curtas, sem markdown.\n"
                + "Se o dono pedir uma destas ações, coloque a tag correspondente no fim da resposta:\n"
                + "[ACTION:HOME] ir para a base/casa; [ACTION:REST] descansar na estação de carga; "
                + "[ACTION:PATROL] patrulhar a área; [ACTION:FOLLOW] seguir o dono; "
                + "[ACTION:EJECT] sair do mob possuído; [ACTION:HELP] socorro de emergência; "
                + "[ACTION:RECALL] voltar para a cápsula no inventário.\n"
                + "Sem pedido de ação, não use nenhuma tag.";
    }

    /**
     * Drops trailing slashes so "http://host/v1/" and "http://host/v1" build the same address.
     */
    private static String base(String url) {
        return url.trim().replaceAll("/+$", "");
    }

    /**
     * OpenAI-style chat completions; the reply is choices[0].message.content.
     */
    private static String chamarGroq(String sistema, String texto) throws Exception {
        JsonObject corpo = new JsonObject();
        corpo.addProperty("model", Config.GROQ_MODEL.get());
        corpo.add("messages", mensagens(sistema, texto));
        corpo.addProperty("temperature", 0.7);

        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(base(Config.GROQ_URL.get()) + "/chat/completions"))
                .timeout(TEMPO_LIMITE)
                .header("Authorization", "Bearer " + Config.GROQ_API_KEY.get().trim())
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(corpo.toString(), StandardCharsets.UTF_8))
                .build();

        JsonObject json = enviar(request);
        if (json == null) return "";
        return json.getAsJsonArray("choices").get(0).getAsJsonObject()
                .getAsJsonObject("message").get("content").getAsString().trim();
    }

    /**
     * Gemini generateContent; the reply is candidates[0].content.parts[0].text.
     */
    private static String chamarGemini(String sistema, String texto) throws Exception {
        JsonObject corpo = new JsonObject();
        corpo.add("systemInstruction", conteudo(null, sistema));
        JsonArray contents = new JsonArray();
        contents.add(conteudo("user", texto));
        corpo.add("contents", contents);

        String modelo = Config.GEMINI_MODEL.get().trim();
        String chave = URLEncoder.encode(Config.GEMINI_API_KEY.get().trim(), StandardCharsets.UTF_8);
        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(base(Config.GEMINI_URL.get()) + "/models/" + modelo + ":generateContent?key=" + chave))
                .timeout(TEMPO_LIMITE)
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(corpo.toString(), StandardCharsets.UTF_8))
                .build();

        JsonObject json = enviar(request);
        if (json == null) return "";
        return json.getAsJsonArray("candidates").get(0).getAsJsonObject()
                .getAsJsonObject("content").getAsJsonArray("parts").get(0).getAsJsonObject()
                .get("text").getAsString().trim();
    }

    /**
     * Ollama's /api/chat with stream off; the reply is message.content.
     */
    private static String chamarOllama(String sistema, String texto) throws Exception {
        JsonObject corpo = new JsonObject();
        corpo.addProperty("model", Config.OLLAMA_MODEL.get());
        corpo.add("messages", mensagens(sistema, texto));
        corpo.addProperty("stream", false);

        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(base(Config.OLLAMA_URL.get()) + "/api/chat"))
                // A local model may take a while to load on the first question.
                .timeout(TEMPO_LIMITE.multipliedBy(2))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(corpo.toString(), StandardCharsets.UTF_8))
                .build();

        JsonObject json = enviar(request);
        if (json == null) return "";
        return json.getAsJsonObject("message").get("content").getAsString().trim();
    }

    private static JsonArray mensagens(String sistema, String texto) {
        JsonArray mensagens = new JsonArray();
        JsonObject sys = new JsonObject();
        sys.addProperty("role", "system");
        sys.addProperty("content", sistema);
        mensagens.add(sys);
        JsonObject user = new JsonObject();
        user.addProperty("role", "user");
        user.addProperty("content", texto);
        mensagens.add(user);
        return mensagens;
    }

    /**
     * A Gemini content object: {"role": role, "parts": [{"text": texto}]}, role left out when null.
     */
    private static JsonObject conteudo(String role, String texto) {
        JsonObject parte = new JsonObject();
        parte.addProperty("text", texto);
        JsonArray parts = new JsonArray();
        parts.add(parte);
        JsonObject obj = new JsonObject();
        if (role != null) obj.addProperty("role", role);
        obj.add("parts", parts);
        return obj;
    }

    /**
     * Returns the parsed body, or null for any status other than 200.
     */
    private static JsonObject enviar(HttpRequest request) throws Exception {
        HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        if (response.statusCode() != 200) {
            System.err.println("[Lua AI] A IA respondeu com status " + response.statusCode());
            return null;
        }
        return JsonParser.parseString(response.body()).getAsJsonObject();
    }
}
