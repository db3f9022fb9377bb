/*
 * Checks when Config.isAiAtiva counts the AI as active, for each provider name and key or URL
 * setting. The Groq and Gemini keys as shipped count as missing, Ollama needs a non-blank URL, and
 * OFFLINE or unknown names are never active.
 */
package net.prirevan.jo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J02: which provider settings count as an active AI. */
class SettingsTest {

    /**
     * Puts all four settings back to the shipped values after each test, since the config values
     * are shared with every other test.
     */
    @AfterEach
    void restore() {
        Config.AI_PROVIDER.set("OFFLINE");
        Config.GROQ_API_KEY.set("SUA_CHAVE_AQUI");
        Config.GEMINI_API_KEY.set("SUA_CHAVE_GEMINI_AQUI");
        Config.OLLAMA_URL.set("http://localhost:11434");
    }

    @Test
    void aiIsActiveOnlyWithAUsableProvider() {
        Config.AI_PROVIDER.set("OFFLINE");
        assertFalse(Config.isAiAtiva());

        // The provider name is matched after trimming and regardless of case, so " groq " selects
        // Groq.
        Config.AI_PROVIDER.set(" groq ");
        assertFalse(Config.isAiAtiva(), "the shipped Groq key counts as no key");
        Config.GROQ_API_KEY.set("gsk_teste");
        assertTrue(Config.isAiAtiva());

        Config.AI_PROVIDER.set("GEMINI");
        assertFalse(Config.isAiAtiva(), "the shipped Gemini key counts as no key");
        Config.GEMINI_API_KEY.set("chave");
        assertTrue(Config.isAiAtiva());

        Config.AI_PROVIDER.set("OLLAMA");
        // Ollama needs no key: a URL is enough, and a blank one of spaces only turns the AI off.
        assertTrue(Config.isAiAtiva());
        Config.OLLAMA_URL.set("  ");
        assertFalse(Config.isAiAtiva());

        // A provider name the code doesn't know never counts as active, whatever keys are set.
        Config.AI_PROVIDER.set("OUTRO");
        assertFalse(Config.isAiAtiva());
    }
}
