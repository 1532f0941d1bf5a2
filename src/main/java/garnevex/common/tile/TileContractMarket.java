/*
 * Runs a contract board that fills its 18 slots over time with contract items for random quests.
 * Once the stored game time is reached, it checks every 20 ticks: it picks a quest, gives up for
 * that check if the quest is already on the board or no slot is empty, and otherwise writes a new
 * contract into the first empty slot. After a successful write, it pushes the next generation back
 * by a base delay plus an amount for each filled slot. The due time is synced through timeProp and
 * saved in NBT.
 */
package garnevex.common.tile;

import garnevex.common.block.type.TypeMachine;
import garnevex.common.inventory.InventoryContractMarket;
import garnevex.common.item.ItemContract;
import garnevex.common.quest.Quest;
import garnevex.common.quest.Quests;
import garnevex.core.capability.types.item.CapabilityInventory;
import garnevex.core.property.Property;
import garnevex.core.property.PropertyTypes;
import garnevex.core.tile.types.GenericMachineTile;
import garnevex.registry.ItemRegistry;
import garnevex.registry.TileRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;

public class TileContractMarket extends GenericMachineTile
{
	public static final int SLOTS = 18;
	public static final int DELAY_MIN = 36000;
	public static final int DELAY_PER_SLOT = 6000;

	/**
	 * Game time, in ticks, at which the next contract may be made; 0 means it is due at once.
	 */
	private long nextGeneration;

	public final Property<CompoundTag> timeProp;

	public TileContractMarket(BlockPos pos, BlockState state)
	{
		super(TileRegistry.TILE_CONTRACT_MARKET.get(), pos, state);
		addCapability(Capabilities.Item.BLOCK, new CapabilityInventory(SLOTS, true, true).setOwner(this).setInputs(SLOTS));

		// The client copy is wrapped in a tag under "Next", a key apart from the "NextContract"
		// key used for saving.
		timeProp = getPropertyManager().addTrackedProperty(PropertyTypes.NBT.create(() -> {
			CompoundTag tag = new CompoundTag();
			tag.putLong("Next", nextGeneration);
			return tag;
		}, (tag) -> nextGeneration = tag.getLongOr("Next", 0L)));

		setMenuProvider(new SimpleMenuProvider((id, inv, player) -> new InventoryContractMarket(id, player.getInventory(), (CapabilityInventory)exposeCapability(Capabilities.Item.BLOCK), getCoordsData()), getContainerName(TypeMachine.CONTRACT_MARKET.id())));
		setTickable();
	}

	public long timeUntilNext()
	{
		// Never negative; gives 0 when there is no level or the time has passed.
		return getLevel() == null ? 0 : Math.max(0, nextGeneration - getLevel().getGameTime());
	}

	@Override
	public void tickServer()
	{
		if (getLevel() == null || getLevel().getGameTime() < nextGeneration)
		{
			return;
		}
		if (ticks % 20 != 0)
		{
			return;
		}
		CapabilityInventory inv = (CapabilityInventory)exposeCapability(Capabilities.Item.BLOCK);
		Quest quest = Quests.randomContractQuest(getLevel().getRandom());
		if (quest == null)
		{
			return;
		}
		int free = -1;
		int filled = 0;
		for (int i = 0; i < inv.getSlots(); i++)
		{
			ItemStack stack = inv.getStackInSlot(i);
			if (stack.isEmpty())
			{
				if (free < 0)
				{
					free = i;
				}
				continue;
			}
			filled++;
			CompoundTag contract = ItemContract.contract(stack);
			// A duplicate quest returns without moving nextGeneration, so another quest is tried
			// at the next check.
			if (contract != null && contract.getCompoundOrEmpty("Quest").getStringOr("id", "").equals(quest.id.toString()))
			{
				return;
			}
		}
		// A full board also leaves nextGeneration unchanged and keeps retrying.
		if (free < 0)
		{
			return;
		}
		ItemStack contract = new ItemStack(ItemRegistry.ITEM_CONTRACT.get());
		Quests.fillContract(contract, quest, getLevel().getRandom(), getLevel().registryAccess());
		inv.setStackInSlot(free, contract);
		// The filled count includes the new contract; with 5 already filled the wait is 36000 + 6
		// × 6000 = 72000 ticks.
		nextGeneration = getLevel().getGameTime() + DELAY_MIN + (filled + 1) * DELAY_PER_SLOT;
		setChanged();
	}

	@Override
	public void onInventoryChange(int slot, CapabilityInventory inv)
	{
		setChanged();
	}

	@Override
	protected void saveNbt(CompoundTag tag, HolderLookup.Provider registries)
	{
		super.saveNbt(tag, registries);
		tag.putLong("NextContract", nextGeneration);
	}

	@Override
	protected void loadNbt(CompoundTag tag, HolderLookup.Provider registries)
	{
		super.loadNbt(tag, registries);
		nextGeneration = tag.getLongOr("NextContract", 0);
	}
}
