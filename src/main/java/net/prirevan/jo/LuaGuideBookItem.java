package net.prirevan.jo;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Manual da Lua: usar o livro abre a LuaGuideBookScreen no cliente. The server does nothing.
 */
public class LuaGuideBookItem extends Item {

    public LuaGuideBookItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide) {
            TelaCliente.abrir();
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    /**
     * Kept in its own class so a dedicated server never loads the client screen classes.
     */
    private static final class TelaCliente {
        static void abrir() {
            Minecraft.getInstance().setScreen(new LuaGuideBookScreen());
        }
    }
}
