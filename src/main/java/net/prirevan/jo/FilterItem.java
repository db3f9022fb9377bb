/*
 * A single-item filter driven by right-click: sneaking flips a whitelist/blacklist flag stored in
 * the stack's custom data, and a plain use opens a FilterMenu bound to that stack and the hand
 * holding it. The tooltip reads the same flag. Both paths treat a missing "IsWhitelist" key as
 * whitelist mode.
 */
package net.prirevan.jo;

import net.minecraft.world.item.Item;

public class FilterItem extends Item {
    public FilterItem(Properties properties) {
        super(properties.stacksTo(1));
    }

    @Override
    public net.minecraft.world.InteractionResultHolder<net.minecraft.world.item.ItemStack> use(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        net.minecraft.world.item.ItemStack stack = player.getItemInHand(hand);
        if (player.isShiftKeyDown()) {
            if (!level.isClientSide) {
                net.minecraft.world.item.component.CustomData data = stack.get(net.minecraft.core.component.DataComponents.CUSTOM_DATA);
                // With no stored key the filter starts as whitelist, so the first sneak-use
                // switches it to blacklist.
                boolean isWhitelist = true;
                if (data != null && data.contains("IsWhitelist")) {
                    isWhitelist = data.copyTag().getBoolean("IsWhitelist");
                }
                boolean novoModo = !isWhitelist;
                // update applies the lambda to the stack's custom data and stores the result back
                // on the stack, so other keys stay alongside the new flag.
                net.minecraft.world.item.component.CustomData.update(net.minecraft.core.component.DataComponents.CUSTOM_DATA, stack, tag -> tag.putBoolean("IsWhitelist", novoModo));
                
                String msg = novoModo ? "§a[Lista Branca] §fPermitir apenas itens da lista." : "§c[Lista Negra] §fBloquear itens da lista.";
                // The true argument sends the text to the action bar rather than chat.
                player.displayClientMessage(net.minecraft.network.chat.Component.literal("§e🔍 Modo do Filtro alterado: " + msg), true);
            }
            // Returning here stops a sneak-use from also opening the menu.
            return net.minecraft.world.InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }

        // Only the server opens the menu. The lambda cast to a Consumer writes the hand as an enum
        // into the extra data sent with the open request.
        if (!level.isClientSide && player instanceof net.minecraft.server.level.ServerPlayer serverPlayer) {
            serverPlayer.openMenu(new net.minecraft.world.SimpleMenuProvider(
                    (id, inv, p) -> new FilterMenu(id, inv, stack, hand),
                    net.minecraft.network.chat.Component.literal("Filtro Universal")
            ), (java.util.function.Consumer<net.minecraft.network.RegistryFriendlyByteBuf>) buf -> buf.writeEnum(hand));
        }
        return net.minecraft.world.InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public void appendHoverText(net.minecraft.world.item.ItemStack stack, net.minecraft.world.item.Item.TooltipContext context, java.util.List<net.minecraft.network.chat.Component> tooltipComponents, net.minecraft.world.item.TooltipFlag tooltipFlag) {
        net.minecraft.world.item.component.CustomData data = stack.get(net.minecraft.core.component.DataComponents.CUSTOM_DATA);
        boolean isWhitelist = true;
        // This repeats the default from use, so the tooltip shows whitelist until the flag has
        // been toggled once.
        if (data != null && data.contains("IsWhitelist")) {
            isWhitelist = data.copyTag().getBoolean("IsWhitelist");
        }

        if (isWhitelist) {
            tooltipComponents.add(net.minecraft.network.chat.Component.literal("§fModo Atual: §aLista Branca (Permitir)"));
        } else {
            tooltipComponents.add(net.minecraft.network.chat.Component.literal("§fModo Atual: §cLista Negra (Bloquear)"));
        }
        tooltipComponents.add(net.minecraft.network.chat.Component.literal("§6🔍 Filtro Universal de Itens"));
        tooltipComponents.add(net.minecraft.network.chat.Component.literal("§7Clique Direito: §fAbre o inventário do filtro."));
        tooltipComponents.add(net.minecraft.network.chat.Component.literal("§7Shift + Clique Direito: §fAlterna Branca/Negra."));
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }
}
