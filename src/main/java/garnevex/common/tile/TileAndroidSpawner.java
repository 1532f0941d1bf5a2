/*
 * Runs a spawner machine that keeps up to a set number of rogue androids alive near its block.
 * Each server tick it drops dead or removed androids from its set, decides whether it is active,
 * and tops the set back up on ticks that match the spawn delay. Each android gets the spawner as
 * its home, an optional scoreboard team, a visor and weapon color taken from the color module, and
 * a patrol path built from the flash drives' stored positions. The settings are tracked
 * properties, so changes made through them are synced and a new range re-paths every living
 * android. The live set is not saved; the first tick rebuilds it by scanning nearby androids.
 */
package garnevex.common.tile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import garnevex.common.block.type.TypeMachine;
import garnevex.common.entity.RogueAndroid;
import garnevex.common.inventory.InventoryAndroidSpawner;
import garnevex.common.item.tools.ItemNetworkFlashDrive;
import garnevex.common.item.tools.ItemTransporterFlashdrive;
import garnevex.common.item.weapon.ItemWeaponModule;
import garnevex.common.item.weapon.WeaponModuleSlot;
import garnevex.common.item.weapon.WeaponModules;
import garnevex.core.capability.types.item.CapabilityInventory;
import garnevex.core.property.Property;
import garnevex.core.property.PropertyTypes;
import garnevex.core.tile.types.GenericMachineTile;
import garnevex.core.utils.UtilsNbt;
import garnevex.registry.EntityRegistry;
import garnevex.registry.TileRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

public class TileAndroidSpawner extends GenericMachineTile
{
	/**
	 * Slot 0 holds the color module and slots 1 to 6 hold flash drives, giving seven slots in all.
	 */
	public static final int FLASH_DRIVE_COUNT = 6;
	public static final int COLOR_MODULE_SLOT = 0;
	public static final int SLOT_COUNT = FLASH_DRIVE_COUNT + 1;

	public final Property<CompoundTag> capInventoryProp;
	public final Property<Integer> maxSpawnProp;
	public final Property<Integer> spawnRangeProp;
	public final Property<Integer> spawnDelayProp;
	public final Property<String> teamProp;
	public final Property<Integer> spawnedCountProp;

	private int maxSpawn = FLASH_DRIVE_COUNT;
	private int spawnRange = 4;
	private int spawnDelay = 300;
	private String team = "";
	private int spawnedCount;

	/**
	 * Live androids owned by this spawner; this set is not written to NBT.
	 */
	private final Set<RogueAndroid> spawned = new HashSet<>();
	/**
	 * False until the first server tick has rebuilt the live set from the world.
	 */
	private boolean scanned;

	public TileAndroidSpawner(BlockPos pos, BlockState state)
	{
		super(TileRegistry.TILE_ANDROID_SPAWNER.get(), pos, state);
		capInventoryProp = getPropertyManager().addTrackedProperty(PropertyTypes.NBT.create(() -> getInventoryCap().serializeNBT(registries()), (tag) -> getInventoryCap().deserializeNBT(registries(), tag)));
		// Accepts values only from 0 to 32; for example, 50 is stored as 32.
		maxSpawnProp = getPropertyManager().addTrackedProperty(PropertyTypes.INTEGER.create(() -> maxSpawn, (val) -> maxSpawn = Mth.clamp(val, 0, 32)));
		spawnRangeProp = getPropertyManager().addTrackedProperty(PropertyTypes.INTEGER.create(() -> spawnRange, (val) ->
		{
			spawnRange = Mth.clamp(val, 0, 32);
			// Re-sends paths so androids that are already alive use the new range. Until the tile
			// has a level, assignPaths returns at once.
			assignPaths();
		}));
		spawnDelayProp = getPropertyManager().addTrackedProperty(PropertyTypes.INTEGER.create(() -> spawnDelay, (val) -> spawnDelay = Mth.clamp(val, 0, 100000)));
		// Null becomes the empty string, which means no team; other names are trimmed.
		teamProp = getPropertyManager().addTrackedProperty(PropertyTypes.STRING.create(() -> team, (val) -> team = val == null ? "" : val.trim()));
		spawnedCountProp = getPropertyManager().addTrackedProperty(PropertyTypes.INTEGER.create(() -> spawnedCount, (val) -> spawnedCount = val));

		// Slot contents are checked by isValid, and the inventory syncs through capInventoryProp.
		addInventoryCap(new CapabilityInventory(SLOT_COUNT, false, false).setInputs(SLOT_COUNT).setOwner(this).setValidator(TileAndroidSpawner::isValid).setPropertyManager(capInventoryProp));

		setMenuProvider(new SimpleMenuProvider((id, inv, player) -> new InventoryAndroidSpawner(id, player.getInventory(), getInventoryCap(), getCoordsData()), getContainerName(TypeMachine.ANDROID_SPAWNER.id())));
		setTickable();
	}

	/**
	 * Slot 0 takes a color module; the others take flash drives of either kind, which both store
	 * their target as block_pos.
	 */
	public static boolean isValid(int slot, ItemStack stack, CapabilityInventory inv)
	{
		if (slot == COLOR_MODULE_SLOT)
		{
			return stack.getItem() instanceof ItemWeaponModule module && module.getSlot() == WeaponModuleSlot.COLOR;
		}
		return stack.getItem() instanceof ItemTransporterFlashdrive || stack.getItem() instanceof ItemNetworkFlashDrive;
	}

	@Override
	public void tickServer()
	{
		ServerLevel level = (ServerLevel)getLevel();

		// Androids that were spawned before a reload still carry this spawner's position, so the
		// set is rebuilt from those within 128 blocks.
		if (!scanned)
		{
			scanned = true;
			for (RogueAndroid android : level.getEntitiesOfClass(RogueAndroid.class, new AABB(getBlockPos()).inflate(128)))
			{
				if (getBlockPos().equals(android.getSpawnerPos()))
				{
					spawned.add(android);
				}
			}
			assignPaths();
		}
		spawned.removeIf((r) -> r.isRemoved() || !r.isAlive());

		// A change in the live count counts as a change, so the stored count is saved and synced.
		boolean changed = spawned.size() != spawnedCount;
		spawnedCount = spawned.size();
		boolean active = canRun() && isTeamValid() && spawned.size() <= maxSpawn;
		changed |= setRunning(active);

		// A delay of 0 spawns on every tick and also keeps the modulo from dividing by zero.
		if (active &&(spawnDelay == 0 || level.getGameTime() % spawnDelay == 0))
		{
			// Tries once for each missing android; for example, with maxSpawn 6 and 4 alive it
			// makes two attempts. Failed attempts wait for the next matching tick.
			for (int i = spawned.size(); i < maxSpawn; i++)
			{
				spawnOne(level);
			}
		}

		setShouldSaveData(updateTickable(true), changed);
	}

	private void spawnOne(ServerLevel level)
	{
		RandomSource random = level.getRandom();
		// Three of the ten possible draws pick melee, so about 30% of androids are melee and the
		// rest are ranged.
		EntityType<? extends RogueAndroid> type = random.nextInt(10) < 3 ? EntityRegistry.MELEE_ROGUE_ANDROID.get() : EntityRegistry.RANGED_ROGUE_ANDROID.get();
		RogueAndroid android = type.create(level, EntitySpawnReason.SPAWNER);
		if (android == null)
		{
			return;
		}
		BlockPos pos = getBlockPos();
		// Clamping the gaussian to [-1,1] spreads the offset on both sides, from -spawnRange to
		// spawnRange, so with range 4 a draw of -0.5 gives -2.
		double x = pos.getX() + Mth.clamp(random.nextGaussian(), -1, 1) * spawnRange;
		double z = pos.getZ() + Mth.clamp(random.nextGaussian(), -1, 1) * spawnRange;
		int topY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.floor(x), Mth.floor(z));
		// Stops the spawn Y from going more than 3 blocks above the spawner, even when the terrain
		// surface is higher.
		topY = Math.min(topY, pos.getY() + 3);
		android.snapTo(x, topY, z, random.nextFloat() * 360.0F, 0.0F);
		// A spot that is blocked or obstructed throws the android away rather than trying another
		// spot.
		if (level.noCollision(android) && android.checkSpawnObstruction(level))
		{
			android.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), EntitySpawnReason.SPAWNER, null);
			android.setSpawnerPos(pos);
			android.setPersistenceRequired();
			// Visor and weapon color are applied only when a team is set.
			PlayerTeam playerTeam = getTeam();
			if (playerTeam != null)
			{
				level.getScoreboard().addPlayerToTeam(android.getScoreboardName(), playerTeam);
				ItemStack module = getInventoryCap().getStackInSlot(COLOR_MODULE_SLOT);
				if (module.getItem() instanceof ItemWeaponModule colorModule)
				{
					int color = colorModule.getEffect().color();
					if (color >= 0)
					{
						// Forces the top byte to full, so the visor color is opaque.
						android.setVisorColor(0xFF000000 | color);
					}
					ItemStack weapon = android.getMainHandItem();
					if (!weapon.isEmpty())
					{
						NonNullList<ItemStack> modules = WeaponModules.get(weapon);
						// A single copy of the color module goes into the weapon's color slot.
						modules.set(WeaponModuleSlot.COLOR.index(), module.copyWithCount(1));
						WeaponModules.set(weapon, modules);
					}
				}
			}
			level.addFreshEntity(android);
			level.levelEvent(2004, pos, 0);
			android.spawnAnim();
			spawned.add(android);
			// The path is set after the android is added to the world and to the set.
			android.setPath(pathPoints(), spawnRange);
		}
		else
		{
			android.discard();
		}
	}

	/**
	 * Creates the scoreboard team when no team has that name yet, so a blank name is the only case
	 * that gives null.
	 */
	private PlayerTeam getTeam()
	{
		if (team.isEmpty())
		{
			return null;
		}
		Scoreboard scoreboard = getLevel().getScoreboard();
		PlayerTeam playerTeam = scoreboard.getPlayerTeam(team);
		if (playerTeam == null)
		{
			playerTeam = scoreboard.addPlayerTeam(team);
		}
		return playerTeam;
	}

	/**
	 * With a non-empty name this can create the team as a side effect.
	 */
	private boolean isTeamValid()
	{
		return team.isEmpty() ||getTeam() != null;
	}

	/**
	 * Every slot that holds a flash drive with a block_pos entry adds one waypoint, in slot order.
	 * With no such drives, the spawner's own position is the only point.
	 */
	private List<BlockPos> pathPoints()
	{
		List<BlockPos> points = new ArrayList<>();
		for (ItemStack drive : getInventoryCap().getItems())
		{
			if ((drive.getItem() instanceof ItemTransporterFlashdrive || drive.getItem() instanceof ItemNetworkFlashDrive) && UtilsNbt.hasTag(drive))
			{
				CompoundTag tag = UtilsNbt.readTag(drive);
				if (tag.contains("block_pos"))
				{
					points.add(UtilsNbt.readBlockPos(tag.getCompoundOrEmpty("block_pos")));
				}
			}
		}
		if (points.isEmpty())
		{
			points.add(getBlockPos());
		}
		return points;
	}

	/**
	 * Paths are only assigned on the server, and only once the tile has a level.
	 */
	private void assignPaths()
	{
		if (getLevel() == null || getLevel().isClientSide())
		{
			return;
		}
		List<BlockPos> points = pathPoints();
		for (RogueAndroid android : spawned)
		{
			android.setPath(points, spawnRange);
		}
	}

	/**
	 * Any change of slot re-paths the live androids, because the waypoints come from the drives.
	 */
	@Override
	public void onInventoryChange(int slot, CapabilityInventory inv)
	{
		super.onInventoryChange(slot, inv);
		assignPaths();
		setShouldSaveData(true);
	}

	/**
	 * Discards every tracked android and resets the count at once, without waiting for the next
	 * tick.
	 */
	public void removeAllAndroids()
	{
		for (RogueAndroid android : spawned)
		{
			android.discard();
		}
		spawned.clear();
		spawnedCount = 0;
		setShouldSaveData(true);
	}

	public int getMaxSpawn()
	{
		return maxSpawn;
	}

	public int getSpawnRange()
	{
		return spawnRange;
	}

	public int getSpawnDelay()
	{
		return spawnDelay;
	}

	public String getTeamName()
	{
		return team;
	}

	public int getSpawnedCount()
	{
		return spawnedCount;
	}

	@Override
	protected void saveNbt(CompoundTag tag, HolderLookup.Provider registries)
	{
		super.saveNbt(tag, registries);
		tag.putInt("max_spawn_amount", maxSpawn);
		tag.putInt("spawn_range", spawnRange);
		tag.putInt("spawn_delay", spawnDelay);
		tag.putString("team", team);
	}

	@Override
	protected void loadNbt(CompoundTag tag, HolderLookup.Provider registries)
	{
		super.loadNbt(tag, registries);
		// The defaults match the field initializers. The spawned count is not read here; the
		// first-tick scan rebuilds it.
		maxSpawn = tag.getIntOr("max_spawn_amount", FLASH_DRIVE_COUNT);
		spawnRange = tag.getIntOr("spawn_range", 4);
		spawnDelay = tag.getIntOr("spawn_delay", 300);
		team = tag.getStringOr("team", "");
	}
}
