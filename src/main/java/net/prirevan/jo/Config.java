/*
 * Declares the mod's configuration spec: which chat provider is active, each provider's key, model
 * and base URL, the pet's name and personality text, and a flag that silences pet messages. Every
 * value is registered on one shared builder and the spec is built from it. isAiAtiva reads the
 * loaded values to decide whether an external provider is usable.
 */
package net.prirevan.jo;

import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // --- PROVEDOR DE IA ATIVO ---
    // Define qual IA o mod usará.
    public static final ModConfigSpec.ConfigValue<String> AI_PROVIDER = BUILDER
            .comment("Provedor de IA ativo: 'OFFLINE' (100% nativo sem internet), 'GROQ', 'GEMINI' ou 'OLLAMA'")
            .define("aiProvider", "OFFLINE");

    // --- GROQ API ---
    public static final ModConfigSpec.ConfigValue<String> GROQ_API_KEY = BUILDER
            .comment("Sua chave da Groq (gsk_...). Pegue em: https://console.groq.com/keys")
            .define("groqApiKey", "SUA_CHAVE_AQUI");

    public static final ModConfigSpec.ConfigValue<String> GROQ_MODEL = BUILDER
            .comment("Modelo da Groq (ex: llama-3.3-70b-versatile, llama-3.1-8b-instant)")
            .define("groqModel", "llama-3.3-70b-versatile");

    public static final ModConfigSpec.ConfigValue<String> GROQ_URL = BUILDER
            .comment("Endereço base da API da Groq (chat e transcrição de voz)")
            .define("groqUrl", "https://api.groq.com/openai/v1");

    // --- GOOGLE GEMINI API ---
    public static final ModConfigSpec.ConfigValue<String> GEMINI_API_KEY = BUILDER
            .comment("Sua chave do Google Gemini. Pegue grátis em: https://aistudio.google.com/app/apikey")
            .define("geminiApiKey", "SUA_CHAVE_GEMINI_AQUI");

    public static final ModConfigSpec.ConfigValue<String> GEMINI_MODEL = BUILDER
            .comment("Modelo do Gemini (ex: gemini-1.5-flash, gemini-2.0-flash)")
            .define("geminiModel", "gemini-1.5-flash");

    public static final ModConfigSpec.ConfigValue<String> GEMINI_URL = BUILDER
            .comment("Endereço base da API do Gemini")
            .define("geminiUrl", "https://generativelanguage.googleapis.com/v1beta");

    // --- OLLAMA LOCAL ---
    public static final ModConfigSpec.ConfigValue<String> OLLAMA_URL = BUILDER
            .comment("Endereço do Ollama rodando no seu PC (padrão: http://localhost:11434)")
            .define("ollamaUrl", "http://localhost:11434");

    public static final ModConfigSpec.ConfigValue<String> OLLAMA_MODEL = BUILDER
            .comment("Modelo baixado no seu Ollama (ex: llama3.2, mistral, phi3, qwen2.5)")
            .define("ollamaModel", "llama3.2");

    // --- MOD CONFIGS ---
    public static final ModConfigSpec.ConfigValue<String> NOME_PET = BUILDER
            .comment("Nome personalizado da sua copiloto:")
            .define("nomePet", "Lua");

    public static final ModConfigSpec.ConfigValue<String> PERSONALIDADE = BUILDER
            .comment("Personalidade e estilo de fala da IA (usado quando uma IA externa estiver ativa):")
            .define("personalidade", "Você é uma copiloto tática, ferreira e morcego de estimação leal. Responda em Português (PT-BR) de forma amigável, curta e com gírias gamer.");

    public static final ModConfigSpec.BooleanValue SILENCIAR_PETS = BUILDER
            .comment("Silenciar mensagens de status e avisos dos pets na actionbar/chat:")
            .define("silenciarPets", false);

    /**
     * Static fields initialise in declaration order, so this must stay after every define; a value
     * declared below this line would not be part of the spec.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Returns true only when the chosen provider has what it needs to be called. Unknown names,
     * the offline aliases and any exception all give false.
     */
    public static boolean isAiAtiva() {
        try {
            if (AI_PROVIDER == null || AI_PROVIDER.get() == null) return false;
            // Trimming and upper-casing make the match lenient; for example, " groq " becomes
            // "GROQ".
            String provider = AI_PROVIDER.get().trim().toUpperCase();

            if ("OFFLINE".equals(provider) || "NONE".equals(provider) || "DESATIVADO".equals(provider)) {
                return false;
            }

            if ("GROQ".equals(provider)) {
                if (GROQ_API_KEY == null || GROQ_API_KEY.get() == null) return false;
                String key = GROQ_API_KEY.get().trim();
                // The placeholder test ignores case, so a key left as the default text in any
                // casing counts as unset, and so does a blank key.
                return !key.isEmpty() && !key.equalsIgnoreCase("SUA_CHAVE_AQUI");
            }

            if ("GEMINI".equals(provider)) {
                if (GEMINI_API_KEY == null || GEMINI_API_KEY.get() == null) return false;
                String key = GEMINI_API_KEY.get().trim();
                // The same rule as above, checked against this provider's own placeholder.
                return !key.isEmpty() && !key.equalsIgnoreCase("SUA_CHAVE_GEMINI_AQUI");
            }

            if ("OLLAMA".equals(provider)) {
                if (OLLAMA_URL == null || OLLAMA_URL.get() == null) return false;
                String url = OLLAMA_URL.get().trim();
                // For the local provider only a non-blank URL is required; nothing here checks
                // that the server answers.
                return !url.isEmpty();
            }

            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
