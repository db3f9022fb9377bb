// Stand-in for starting the game with the mod: a world, one player, typed lines as that player's chat.
package net.neoforged.fml.loading;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;

/**
 * Reads lines from standard input as the chat of player "Steve", ticks the world after each, and prints
 * the chat and action-bar lines he receives. Spoken text is printed by the mod's own voice payload handler
 * ("[Lua Client Debug] Pacote de voz recebido com texto: ..."). Only "/give item [count]" and
 * "/tick n" are understood as commands.
 */
public final class StandInExample {
    private static int chatSeen, barSeen;

    public static void main(String[] args) throws Exception {
        FMLPaths.setGameDir(Path.of("run"));
        StandInLoader.load(Dist.CLIENT);
        MinecraftServer server = StandInLoader.newServer();
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) server.overworld().setBlock(new BlockPos(x, 63, z), Blocks.GRASS_BLOCK.defaultBlockState(), 3);
        }
        ServerPlayer player = StandInLoader.join(server, "Steve", 0.5, 64, 0.5);
        tick(server, player, 20);
        System.out.println("Type chat lines as Steve (end with Ctrl-D).");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            int ticks = 20;
            if (line.startsWith("/")) ticks = command(player, line.substring(1).trim().split("\\s+"));
            else StandInLoader.chat(player, line);
            tick(server, player, ticks);
        }
    }

    /** What the game's /give and /tick do; the ticks to run afterwards. */
    private static int command(ServerPlayer player, String[] words) {
        try {
            if (words[0].equals("tick") && words.length == 2) return Math.max(0, Integer.parseInt(words[1]));
            if (words[0].equals("give") && words.length >= 2 && words.length <= 3) {
                ResourceLocation id = ResourceLocation.tryParse(words[1]);
                Item item = id == null ? null : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
                if (item == null || item == Items.AIR) {
                    player.sendSystemMessage(Component.literal("Unknown item '" + words[1] + "'"));
                    return 0;
                }
                int count = words.length == 3 ? Integer.parseInt(words[2]) : 1;
                for (int left = count; left > 0; ) {
                    ItemStack stack = new ItemStack(item, Math.min(left, new ItemStack(item).getMaxStackSize()));
                    left -= stack.getCount();
                    if (!player.getInventory().add(stack)) player.drop(stack, false);
                }
                player.sendSystemMessage(Component.literal("Gave " + count + " " + new ItemStack(item).getDisplayName().getString() + " to " + player.getName().getString()));
                return 1;
            }
        } catch (NumberFormatException e) {
            // falls through to the game's answer for a malformed command
        }
        player.sendSystemMessage(Component.literal("Unknown or incomplete command"));
        return 0;
    }

    private static void tick(MinecraftServer server, ServerPlayer player, int times) {
        for (int i = 0; i < times; i++) StandInLoader.tick(server);
        chatSeen = print("[chat] ", player.receivedChat, chatSeen);
        barSeen = print("[action bar] ", player.receivedActionBar, barSeen);
    }

    private static int print(String prefix, List<Component> lines, int seen) {
        for (int i = seen; i < lines.size(); i++) System.out.println(prefix + lines.get(i).getString().replaceAll("§.", ""));
        return lines.size();
    }
}
