/*
 * Tracks the pet's level and experience, raises its maximum health on each level-up, and pulls
 * nearby dropped items into its backpack slots. adicionarXp is the only path that raises the
 * level. coletarLootAoRedor feeds each ground item through guardarNaMochila, and both the pickup
 * radius and the backpack capacity depend on the chip in inventory slot 5. salvar and carregar
 * store level and XP in a tag, and carregar reapplies the health formula so the attribute matches
 * the loaded level.
 */
package net.prirevan.jo;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

public class LuaProgression {
    private int nivel = 1;
    private int xpAtual = 0;
    /**
     * Counts down by one on each coletarLootAoRedor call on the server; while it is above zero,
     * the full-backpack warning stays silent.
     */
    private int cooldownAvisoMochilaCheia = 0;
    /**
     * Each level needs its own number times 100 XP, e.g. 100 to leave level 1 and 300 to leave
     * level 3.
     */
    public int getXpNecessario() {
        return nivel * 100;
    }

    public int getNivel() {
        return nivel;
    }

    public int getXpAtual() {
        return xpAtual;
    }

    public void adicionarXp(LuaBatEntity bat, int quantidade) {
        this.xpAtual += quantidade;
        // Loops so one large gain can cross several levels. From level 1 with 0 XP, adding 350
        // spends 100 (level 2), then 200 (level 3), leaving 50, which is under the 300 that level
        // 3 needs.
        while (this.xpAtual >= getXpNecessario()) {
            this.xpAtual -= getXpNecessario();
            this.nivel++;

            // Vida máxima: 20 base + 5 por nível acima do primeiro
            double novaVidaMax = 20.0 + ((this.nivel - 1) * 5.0);
            if (bat.getAttribute(Attributes.MAX_HEALTH) != null) {
                bat.getAttribute(Attributes.MAX_HEALTH).setBaseValue(novaVidaMax);
                // Heals by the whole new maximum, so a level-up leaves the pet at full health; at
                // level 3 that maximum is 30.
                bat.heal((float) novaVidaMax);
            }
            bat.level().playSound(null, bat.getX(), bat.getY(), bat.getZ(), SoundEvents.PLAYER_LEVELUP, SoundSource.NEUTRAL, 1.0f, 1.2f);
            // Only a server-player owner gets the action-bar message; in every other case the
            // level-up is marked only by the sound.
            if (bat.getOwner() instanceof ServerPlayer owner) {
                owner.displayClientMessage(Component.literal("§e⭐ [" + Config.NOME_PET.get() + "] Subiu para o Nível " + this.nivel + "! §a(+Vida & +Dano)"), true);
            }
        }
    }

    /**
     * Backpack size comes from the chip in slot 5: a diamond or gold chip gives 15 slots, an iron
     * chip 10, and anything else, including an empty slot, gives 5.
     */
    public int getSlotsDesbloqueados(LuaBatEntity bat) {
        ItemStack chip = bat.inventory.getItem(5);
        if (chip.is(LuaAI.DIAMOND_AI_CHIP.get())) return 15;
        if (chip.is(LuaAI.GOLD_AI_CHIP.get())) return 15;
        if (chip.is(LuaAI.IRON_AI_CHIP.get())) return 10;
        return 5;
    }

    public void coletarLootAoRedor(LuaBatEntity bat) {
        // Pickup runs only on the server, so the warning cooldown only counts down there.
        if (bat.level().isClientSide) return;
        if (this.cooldownAvisoMochilaCheia > 0) this.cooldownAvisoMochilaCheia--;

        double raioColeta = 6.0;
        ItemStack chip = bat.inventory.getItem(5);
        // The radius grows with chip tier, and inflate adds it on every side of the bat's box, so
        // a diamond chip searches 16 blocks out in each direction.
        if (chip.is(LuaAI.DIAMOND_AI_CHIP.get())) raioColeta = 16.0;
        else if (chip.is(LuaAI.GOLD_AI_CHIP.get())) raioColeta = 12.0;
        else if (chip.is(LuaAI.IRON_AI_CHIP.get())) raioColeta = 9.0;

        AABB area = bat.getBoundingBox().inflate(raioColeta);
        // Items still under pickup delay are skipped, so freshly dropped stacks are not taken at
        // once.
        List<ItemEntity> itensNoChao = bat.level().getEntitiesOfClass(ItemEntity.class, area, item -> item.isAlive() && !item.hasPickUpDelay());

        if (itensNoChao.isEmpty()) return;

        boolean pegouAlgo = false;
        boolean sobrouItemPorFaltaDeEspaco = false;

        for (ItemEntity itemEntity : itensNoChao) {
            ItemStack stackNoChao = itemEntity.getItem();
            // guardarNaMochila altera a pilha recebida, então guarda a contagem original
            int quantidadeAntes = stackNoChao.getCount();
            ItemStack restante = guardarNaMochila(bat, stackNoChao);

            // Any drop in count means at least part of this stack was stored, which is enough to
            // play the pickup sound once after the loop.
            if (restante.getCount() < quantidadeAntes) {
                pegouAlgo = true;
            }

            if (restante.isEmpty()) {
                itemEntity.discard();
            } else {
                // The ground entity keeps only what did not fit.
                itemEntity.setItem(restante);
                sobrouItemPorFaltaDeEspaco = true;
            }
        }

        if (pegouAlgo) bat.level().playSound(null, bat.getX(), bat.getY(), bat.getZ(), SoundEvents.ITEM_PICKUP, SoundSource.NEUTRAL, 0.5f, 1.5f);
        // The warning needs leftovers, an expired cooldown and a server-player owner; once it is
        // shown, 200 more calls must pass before the next one.
        if (sobrouItemPorFaltaDeEspaco && this.cooldownAvisoMochilaCheia <= 0 && getSlotsDesbloqueados(bat) > 0) {
            if (bat.getOwner() instanceof ServerPlayer owner) {
                owner.displayClientMessage(Component.literal("§e⚠ [" + Config.NOME_PET.get() + "] Mochila cheia! Libere espaço."), true);
                this.cooldownAvisoMochilaCheia = 200;
            }
        }
    }

    private ItemStack guardarNaMochila(LuaBatEntity bat, ItemStack stack) {
        int limiteSlots = getSlotsDesbloqueados(bat);
        if (limiteSlots <= 0) return stack;

        SimpleContainer inv = bat.inventory;
        // The backpack starts at slot 6, after the chip in slot 5, and spans the unlocked count,
        // e.g. slots 6 to 15 with an iron chip.
        int fimMochila = 6 + limiteSlots; // Slots da mochila dinâmica

        // Passo 1: Empilhar o item no que já tem
        for (int i = 6; i < fimMochila; i++) {
            ItemStack slot = inv.getItem(i);
            // Only stacks with the same item and components merge, and at most the free room
            // moves, e.g. a slot holding 40 of 64 takes 24.
            if (ItemStack.isSameItemSameComponents(slot, stack)) {
                int espaco = slot.getMaxStackSize() - slot.getCount();
                int mover = Math.min(espaco, stack.getCount());
                if (mover > 0) {
                    slot.grow(mover);
                    stack.shrink(mover);
                    if (stack.isEmpty()) return ItemStack.EMPTY;
                }
            }
        }

        // Passo 2: Colocar em um slot vazio (Respeitando o limite dinâmico)
        for (int i = 6; i < fimMochila; i++) {
            if (inv.getItem(i).isEmpty()) {
                // The first empty slot takes everything still left as one copy, and returning
                // EMPTY makes the caller discard the ground entity.
                inv.setItem(i, stack.copy());
                return ItemStack.EMPTY; // Tudo foi guardado com sucesso
            }
        }

        return stack; // Retorna o que sobrou
    }

    /**
     * Writes only level and XP; the warning cooldown is not stored.
     */
    public void salvar(CompoundTag tag) {
        tag.putInt("LuaNivel", this.nivel);
        tag.putInt("LuaXp", this.xpAtual);
    }

    public void carregar(CompoundTag tag, LuaBatEntity bat) {
        // Each key is read only if present, so a tag without it keeps the current value.
        if (tag.contains("LuaNivel")) this.nivel = tag.getInt("LuaNivel");
        if (tag.contains("LuaXp")) this.xpAtual = tag.getInt("LuaXp");

        double novaVidaMax = 20.0 + ((this.nivel - 1) * 5.0); // Reaplica a vida máxima do nível na leitura
        // Unlike a level-up, no heal follows here, so current health is not changed.
        if (bat.getAttribute(Attributes.MAX_HEALTH) != null) {
            bat.getAttribute(Attributes.MAX_HEALTH).setBaseValue(novaVidaMax);
        }
    }
}
