/*
 * Exposes an ItemStack's battery charge as a NeoForge energy storage. Charge is read and written
 * through LuaBatteryItem's static helpers, and the stack's max damage serves as capacity.
 * Simulated calls compute the same amount but leave the stack untouched.
 */
package net.prirevan.jo;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.energy.IEnergyStorage;

public class BatteryEnergyStorage implements IEnergyStorage {
    private final ItemStack stack;
    
    public BatteryEnergyStorage(ItemStack stack) {
        this.stack = stack;
    }
    
    @Override
    public int receiveEnergy(int maxReceive, boolean simulate) {
        if (!canReceive()) return 0;
        
        int cargaAtual = LuaBatteryItem.getCarga(stack);
        int max = stack.getMaxDamage();
        // Free space in the battery. For example, charge 700 on a stack with max damage 1000
        // leaves 300, so an offer of 500 accepts 300.
        int espacoLivre = max - cargaAtual;
        
        int aceitar = Math.min(espacoLivre, maxReceive);
        
        if (!simulate && aceitar > 0) {
            LuaBatteryItem.recarregar(stack, aceitar);
        }
        
        return aceitar;
    }
    
    @Override
    public int extractEnergy(int maxExtract, boolean simulate) {
        if (!canExtract()) return 0;
        
        int cargaAtual = LuaBatteryItem.getCarga(stack);
        int retirar = Math.min(cargaAtual, maxExtract);
        
        // Writes only for a real, non-zero extraction. The returned amount is the same whether or
        // not the call is simulated.
        if (!simulate && retirar > 0) {
            LuaBatteryItem.descarregar(stack, retirar);
        }
        
        return retirar;
    }
    
    @Override
    public int getEnergyStored() {
        return LuaBatteryItem.getCarga(stack);
    }
    
    @Override
    public int getMaxEnergyStored() {
        return stack.getMaxDamage();
    }
    
    @Override
    public boolean canExtract() {
        return true;
    }
    
    @Override
    public boolean canReceive() {
        return true;
    }
}
