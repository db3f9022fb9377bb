package net.prirevan.jo;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;
import net.neoforged.neoforge.event.village.VillagerTradesEvent;
import net.neoforged.neoforge.items.ItemHandlerHelper;

@EventBusSubscriber(modid = "luaai")
public class LuaEnchantmentEvents {

    /**
     * Every entry is equally likely to be drawn, one in twelve. A key added here becomes a
     * possible fishing or trade book, but only if the enchantment registry actually contains it.
     */
    public static final ResourceKey<Enchantment>[] TODOS_ENCANTAMENTOS_LUA = new ResourceKey[]{
            LuaEnchantments.SONIC_RADAR, LuaEnchantments.THERMAL_SCANNER, LuaEnchantments.OPTIC_SAVER,
            LuaEnchantments.SHOULDER_FLIGHT, LuaEnchantments.TURBO_THRUST, LuaEnchantments.SILENT_FLIGHT, LuaEnchantments.AERO_SAVER,
            LuaEnchantments.CYBER_SLASH, LuaEnchantments.KINETIC_SHIELD, LuaEnchantments.ENERGY_SIPHON,
            LuaEnchantments.LUNAR_MAGNET, LuaEnchantments.NANO_REPAIR
    };

    /**
     * 8% de chance de pescar um livro com um encantamento exclusivo da Lua.
     */
    @SubscribeEvent
    public static void onPlayerFish(ItemFishedEvent event) {
        // Restricting the handler to the server keeps the client from rolling its own separate
        // chance.
        if (event.getEntity().level() instanceof ServerLevel sl) {
            RandomSource random = sl.getRandom();
            // The roll is made once per catch, and the book is given on top of the normal fishing
            // loot.
            if (random.nextFloat() < 0.08f) { // 8% de chance
                ItemStack livroExclusivo = sortearLivroExclusivo(sl, random);
                // The stack is empty when the drawn key has no registered enchantment, and then
                // nothing is given.
                if (!livroExclusivo.isEmpty()) {
                    // getDrops() hands back a copy, so the book goes straight to the angler.
                    ItemHandlerHelper.giveItemToPlayer(event.getEntity(), livroExclusivo);
                }
            }
        }
    }

    /**
     * Faz o bibliotecário oferecer livros com os encantamentos da Lua.
     */
    @SubscribeEvent
    public static void onVillagerTrades(VillagerTradesEvent event) {
        if (event.getType() == VillagerProfession.LIBRARIAN) {
            // Inserimos nos níveis 2 (Aprendiz) e 3 (Experiente).
            adicionarTrocaDeLivroLua(event.getTrades().get(2));
            // A trade level that has no list comes back as null, which adicionarTrocaDeLivroLua
            // handles by returning early.
            adicionarTrocaDeLivroLua(event.getTrades().get(3));
        }
    }

    private static void adicionarTrocaDeLivroLua(List<VillagerTrades.ItemListing> trades) {
        if (trades == null) return;
        // The listing runs each time a librarian of that level generates offers, so the book and
        // price are drawn fresh for each villager. Returning null yields no offer from this
        // listing.
        trades.add((trader, random) -> {
            if (trader.level() instanceof ServerLevel sl) {
                ItemStack livro = sortearLivroExclusivo(sl, random);
                if (livro.isEmpty()) return null;
                
                // Preço base de Esmeraldas
                int precoEsmeraldas = 14 + random.nextInt(26); // De 14 a 39 Esmeraldas
                // The player pays emeralds plus one plain book for the drawn enchanted book. The
                // offer can be used 4 times and gives 12 villager XP.
                return new MerchantOffer(
                        new ItemCost(Items.EMERALD, precoEsmeraldas),
                        Optional.of(new ItemCost(Items.BOOK, 1)), // Pede um livro comum
                        livro,
                        4, // Máximo 4 usos
                        12, // 12 XP do bibliotecário
                        0.05f // Multiplicador de preço baixo
                );
            }
            return null;
        });
    }

    /**
     * Processa os efeitos de ataque e defesa dos encantamentos de combate.
     */
    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent.Post event) {
        // The Post event fires after the damage has already been dealt, so every effect below adds
        // to the hit rather than changing it.
        DamageSource source = event.getSource();
        LivingEntity vitima = event.getEntity();
        if (vitima.level().isClientSide) return;

        // --- 1. TRATANDO ATAQUE (Lâmina de Plasma e Vácuo de Energia) ---
        if (source.getEntity() instanceof LivingEntity atacante) {
            ItemStack arma = atacante.getMainHandItem();
            // Pets keep their weapon in inventory slot 1, not in the main hand.
            if (atacante instanceof AbstractCyberPet pet) {
                arma = pet.inventory.getItem(1); // Arma específica do CyberPet (mainhand)
            }

            // a) Lâmina de Plasma (Cyber Slash)
            int nivelSlash = LuaEnchantments.getNivel(atacante.level(), arma, LuaEnchantments.CYBER_SLASH);
            if (nivelSlash > 0) {
                // For example, level 2 deals 6 damage to each nearby entity.
                float danoPlasma = 3.0f * nivelSlash;
                // The victim's box is grown by 3.5 blocks on every side.
                AABB areaCadeia = vitima.getBoundingBox().inflate(3.5);
                List<LivingEntity> proximos = vitima.level().getEntitiesOfClass(LivingEntity.class, areaCadeia, 
                        e -> e != atacante && e != vitima && e.isAlive() && !(e instanceof Player));
                
                for (LivingEntity extra : proximos) {
                    // The lightning source has no causing entity, so these chained hits do not
                    // re-enter the attack branch when their own damage event fires.
                    extra.hurt(vitima.damageSources().lightningBolt(), danoPlasma);
                    if (vitima.level() instanceof ServerLevel sl) {
                        sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, extra.getX(), extra.getY() + 0.5, extra.getZ(), 5, 0.2, 0.2, 0.2, 0.1);
                    }
                }
                // The sound plays once per qualifying hit, even when no other entity was in range.
                vitima.level().playSound(null, vitima.getX(), vitima.getY(), vitima.getZ(), SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.NEUTRAL, 0.6f, 1.8f);
            }

            // b) Vácuo de Energia (Energy Siphon) - Carrega a bateria do atacante a cada golpe
            int nivelSiphon = LuaEnchantments.getNivel(atacante.level(), arma, LuaEnchantments.ENERGY_SIPHON);
            if (nivelSiphon > 0) {
                // Procura uma bateria no inventário/slot do atacante
                ItemStack bat = ItemStack.EMPTY;
                if (atacante instanceof AbstractCyberPet petBateria) {
                    bat = petBateria.inventory.getItem(2);
                } else if (atacante instanceof Player player) {
                    // The scan starts at the first index of the main inventory, so only the first
                    // battery found is charged.
                    for (ItemStack item : player.getInventory().items) {
                        if (item.getItem() instanceof LuaBatteryItem) {
                            bat = item;
                            break;
                        }
                    }
                }
                
                // Slot 2 of a pet may hold any item, so the item type is checked again.
                if (!bat.isEmpty() && bat.getItem() instanceof LuaBatteryItem) {
                    // Recarrega 25 * nível do encantamento por ataque
                    LuaBatteryItem.recarregar(bat, 25 * nivelSiphon);
                }
            }
        }

        // --- 2. TRATANDO DEFESA DE CYBERPETS (Escudo Cinético) ---
        if (vitima instanceof AbstractCyberPet petDefensor) {
            // Pets keep their armour in inventory slot 0.
            ItemStack armadura = petDefensor.inventory.getItem(0);
            int nivelShield = LuaEnchantments.getNivel(petDefensor.level(), armadura, LuaEnchantments.KINETIC_SHIELD);
            if (nivelShield > 0 && source.getEntity() instanceof LivingEntity agressor) {
                // Lança o agressor para longe e gera um pulso de energia
                Vec3 repulsa = agressor.position().subtract(petDefensor.position()).normalize().scale(0.8 * nivelShield);
                agressor.setDeltaMovement(agressor.getDeltaMovement().add(repulsa.x, 0.4, repulsa.z));
                // The thorns source credits the pet as the damage dealer, at 2 damage per level.
                agressor.hurt(vitima.damageSources().thorns(petDefensor), 2.0f * nivelShield);
                
                if (petDefensor.level() instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.SONIC_BOOM, petDefensor.getX(), petDefensor.getY() + 0.5, petDefensor.getZ(), 1, 0, 0, 0, 0);
                }
                petDefensor.level().playSound(null, petDefensor.getX(), petDefensor.getY(), petDefensor.getZ(), SoundEvents.WARDEN_SONIC_BOOM, SoundSource.NEUTRAL, 0.8f, 1.6f);
            }
        }
    }

    public static ItemStack sortearLivroExclusivo(ServerLevel sl, RandomSource random) {
        ResourceKey<Enchantment> key = TODOS_ENCANTAMENTOS_LUA[random.nextInt(TODOS_ENCANTAMENTOS_LUA.length)];
        // lookupOrThrow throws if the enchantment registry itself is missing. get is empty when
        // the key is not defined.
        Optional<Holder.Reference<Enchantment>> holderOpt = sl.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).get(key);
        if (holderOpt.isPresent()) {
            Holder<Enchantment> holder = holderOpt.get();
            int maxNivel = holder.value().getMaxLevel();
            // The level is uniform from 1 to the maximum: a maximum of 3 gives nextInt(3) of 0 to
            // 2, so a level of 1 to 3.
            int nivel = maxNivel > 1 ? 1 + random.nextInt(maxNivel) : 1;
            return EnchantedBookItem.createForEnchantment(new EnchantmentInstance(holder, nivel));
        }
        // Callers read the empty stack as "no book": fishing gives nothing and the trade listing
        // returns null.
        return ItemStack.EMPTY;
    }
}
