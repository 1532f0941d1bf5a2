package garnevex.core.capability.types.android;

import java.util.List;

import garnevex.common.entity.RogueAndroidLoot;
import garnevex.common.item.tools.electric.ItemBattery;
import garnevex.core.android.AndroidAbilities;
import garnevex.core.android.MODamageTypes;
import garnevex.core.android.PerkTree;
import garnevex.core.android.api.ICapabilityAndroid;
import garnevex.core.android.api.perk.AndroidPerkManager;
import garnevex.core.android.api.perk.IAndroidPerk;
import garnevex.core.config.GarneVexConfig;
import garnevex.core.packet.NetworkHandler;
import garnevex.core.packet.type.clientbound.android.PacketAndroidGlitch;
import garnevex.core.packet.type.clientbound.android.PacketAndroidSync;
import garnevex.core.packet.type.clientbound.android.PacketAndroidVisuals;
import garnevex.platform.INBTSerializable;
import garnevex.registry.AttachmentRegistry;
import garnevex.registry.ItemRegistry;
import garnevex.registry.SoundRegistry;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * A player's android state: the android flag and transformation countdown, perks, the selected
 * ability, body parts, and the shield/cloak/teleport/shockwave state used by {@link AndroidAbilities}.
 */
public class AndroidData implements ICapabilityAndroid, INBTSerializable<CompoundTag> {
    /** Ticks from swallowing the red pill to being an android (the HUD animation lasts as long). */
    public static final int TURNING_TIME = 680;
    /** Part slots: head, arms, legs, chest, other (tritanium spine), battery. */
    public static final int PART_SLOTS = 6;

    private final LivingEntity holder;
    private final SimpleContainer parts = new SimpleContainer(PART_SLOTS);
    private final AndroidPerkManager perks = new AndroidPerkManager();
    private boolean android;
    private int turningTime;
    private String activeAbility = "";
    private boolean dirty;
    private int sentVisuals;
    private int sentEnergy = -1;

    public boolean shieldOn;
    public boolean cloakOn;
    /** Whether the cloak's invisibility is currently applied (and announced to clients). */
    public boolean cloakApplied;
    /** Game time until which the shield cannot be raised again (its run plus the cooldown). */
    public long shieldUntil;
    public long nextTeleportTime;
    public long nextShockwaveTime;

    /** Detached default data, with no holder. */
    public AndroidData() {
        this(null);
    }

    public AndroidData(LivingEntity holder) {
        this.holder = holder;
        parts.addListener(container -> requestUpdate());
    }

    @Override
    public LivingEntity getHolder() {
        return holder;
    }

    @Override
    public boolean isAndroid() {
        return android;
    }

    @Override
    public void setAndroid(boolean android) {
        this.android = android;
    }

    @Override
    public int getTurningTime() {
        return turningTime;
    }

    @Override
    public void setTurningTime(int time) {
        turningTime = Math.max(0, time);
    }

    @Override
    public String getActiveAbility() {
        return activeAbility;
    }

    @Override
    public void setActiveAbility(String ability) {
        activeAbility = ability == null ? "" : ability;
    }

    @Override
    public AndroidPerkManager getPerkManager() {
        return perks;
    }

    @Override
    public Container getParts() {
        return parts;
    }

    @Override
    public void requestUpdate() {
        dirty = true;
    }

    // ---------------------------------------------------------------- parts

    /** Whether the stack fits the part slot: the rogue android part of that body place, a spine, a battery. */
    public static boolean isValidPart(int slot, ItemStack stack) {
        return switch (slot) {
            case 0 -> stack.is(ItemRegistry.ITEM_ROGUE_ANDROID_HEAD.get());
            case 1 -> stack.is(ItemRegistry.ITEM_ROGUE_ANDROID_ARMS.get());
            case 2 -> stack.is(ItemRegistry.ITEM_ROGUE_ANDROID_LEGS.get());
            case 3 -> stack.is(ItemRegistry.ITEM_ROGUE_ANDROID_CHEST.get());
            case 4 -> stack.is(ItemRegistry.ITEM_TRITANIUM_SPINE.get());
            case 5 -> stack.getItem() instanceof ItemBattery;
            default -> false;
        };
    }

    public boolean hasTritaniumSpine() {
        return parts.getItem(4).is(ItemRegistry.ITEM_TRITANIUM_SPINE.get());
    }

    /**
     * 1 plus the fractional (operation 1) legendary attributes of that name on the fitted parts,
     * e.g. "glitch_time" or "battery_use"; never below 0.
     */
    public double partMultiplier(String name) {
        double total = 1.0;
        for (int i = 0; i < PART_SLOTS; i++) {
            ListTag attributes = tag(parts.getItem(i)).getListOrEmpty(RogueAndroidLoot.ATTRIBUTES);
            for (int j = 0; j < attributes.size(); j++) {
                CompoundTag entry = attributes.getCompoundOrEmpty(j);
                if (name.equals(entry.getStringOr("Name", "")) && entry.getIntOr("Operation", 0) == 1) {
                    total += entry.getDoubleOr("Amount", 0);
                }
            }
        }
        return Math.max(0, total);
    }

    private static CompoundTag tag(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data == null ? new CompoundTag() : data.copyTag();
    }

    /**
     * The {@link PacketAndroidVisuals} mask of an android: spine, shield, and each fitted body part
     * (shifted by {@link PacketAndroidVisuals#RANGED_SHIFT} for a ranged rogue's part); 0 for a human.
     */
    public int getVisuals() {
        if (!android) return 0;
        int visuals = (hasTritaniumSpine() ? PacketAndroidVisuals.SPINE : 0) | (shieldOn ? PacketAndroidVisuals.SHIELD : 0);
        int[] bits = {PacketAndroidVisuals.HEAD, PacketAndroidVisuals.ARMS, PacketAndroidVisuals.LEGS, PacketAndroidVisuals.CHEST};
        for (int i = 0; i < bits.length; i++) {
            ItemStack part = parts.getItem(i);
            if (!part.isEmpty()) {
                visuals |= tag(part).getByteOr("Type", (byte) 0) == 1 ? bits[i] << PacketAndroidVisuals.RANGED_SHIFT : bits[i];
            }
        }
        return visuals;
    }

    // ---------------------------------------------------------------- energy / glitch helpers

    /** An energy cost after the holder's parts' "battery_use" reductions (rounded up). */
    public static int scaledEnergy(LivingEntity entity, int amount) {
        return AttachmentRegistry.android(entity)
                .map(a -> a instanceof AndroidData data ? (int) Math.ceil(amount * data.partMultiplier("battery_use")) : amount)
                .orElse(amount);
    }

    /** Shows the glitch screen effect to the player for the given ticks. */
    public static void glitch(ServerPlayer player, int ticks) {
        NetworkHandler.sendToClientPlayer(player, new PacketAndroidGlitch(ticks));
    }

    public static void playGlitchSound(ServerPlayer player, float volume) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundRegistry.GLITCH.get(),
                SoundSource.PLAYERS, volume, 0.9f + player.getRandom().nextFloat() * 0.2f);
    }

    // ---------------------------------------------------------------- ticking

    @Override
    public void tickServer(Player player) {
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        if (turningTime > 0 && --turningTime == 0) {
            finishTurning(serverPlayer);
        }
        if (android) {
            removeEffects(serverPlayer);
            for (IAndroidPerk perk : IAndroidPerk.PERKS.values()) {
                int level = perks.getLevel(perk);
                if (level > 0) perk.onAndroidTick(this, level);
            }
        }
        applyModifiers(serverPlayer);
        AndroidAbilities.tickServer(serverPlayer, this);
        // Energy spent or gained by perks and abilities is sent as soon as it changes, like the state;
        // the turning countdown is sent each tick while it runs.
        int energy = serverPlayer.getData(AttachmentRegistry.ANDROID_ENERGY).getEnergyStored();
        if (dirty || turningTime > 0 || energy != sentEnergy) {
            dirty = false;
            sentEnergy = energy;
            // The running abilities and their cooldowns are sent with the saved state, not saved.
            CompoundTag tag = serializeNBT(serverPlayer.registryAccess());
            tag.putBoolean("ShieldOn", shieldOn);
            tag.putBoolean("CloakOn", cloakOn);
            tag.putLong("ShieldUntil", shieldUntil);
            tag.putLong("NextTeleportTime", nextTeleportTime);
            tag.putLong("NextShockwaveTime", nextShockwaveTime);
            NetworkHandler.sendToClientPlayer(serverPlayer, new PacketAndroidSync(serverPlayer.getId(), tag, energy));
            int visuals = getVisuals();
            if (visuals != sentVisuals) {
                sentVisuals = visuals;
                NetworkHandler.sendToClientEntityAndSelf(serverPlayer, new PacketAndroidVisuals(serverPlayer.getId(), visuals));
            }
        }
    }

    @Override
    public void tickClient(Player player) {
        PerkTree.clientMovement(player, this);
    }

    private void finishTurning(ServerPlayer player) {
        android = true;
        requestUpdate();
        if (GarneVexConfig.ANDROID_TRANSFORMATION_DEATH.get()) {
            player.hurtServer(player.level(), player.damageSources().source(MODamageTypes.ANDROID_TRANSFORMATION), Float.MAX_VALUE);
        }
    }

    /**
     * Androids lose potion effects (config), except blacklisted ones and the ambient, particle-less
     * effects the perks give themselves (night vision).
     */
    private static void removeEffects(ServerPlayer player) {
        if (!GarneVexConfig.ANDROID_REMOVE_POTION_EFFECTS.get()) return;
        List<? extends String> keep = GarneVexConfig.ANDROID_POTION_REMOVAL_BLACKLIST.get();
        for (MobEffectInstance effect : List.copyOf(player.getActiveEffects())) {
            if (!(effect.isAmbient() && !effect.isVisible()) && !keep.contains(effect.getEffect().getRegisteredName())) {
                player.removeEffect(effect.getEffect());
            }
        }
    }

    /** Keeps the perks' attribute modifiers on the player while it is an android owning them, off otherwise. */
    private void applyModifiers(ServerPlayer player) {
        for (IAndroidPerk perk : IAndroidPerk.PERKS.values()) {
            int level = perks.getLevel(perk);
            perk.getModifiers(this, Math.max(1, level)).forEach((attribute, modifier) -> {
                AttributeInstance instance = player.getAttribute(attribute);
                if (instance == null) return;
                if (!(android && level > 0)) instance.removeModifier(modifier.id());
                else if (!modifier.equals(instance.getModifier(modifier.id()))) instance.addOrUpdateTransientModifier(modifier);
            });
        }
    }

    // ---------------------------------------------------------------- reverting / resetting

    @Override
    public void revertToHuman(Player player) {
        resetPerks(player);
        android = false;
        turningTime = 0;
    }

    @Override
    public int getResetXP() {
        int xp = 0;
        for (IAndroidPerk perk : IAndroidPerk.PERKS.values()) {
            for (int level = 1; level <= perks.getLevel(perk); level++) {
                xp += perk.getRequiredXP(this, level);
            }
        }
        return xp;
    }

    /** Perks, the selected ability and the running shield and cloak are cleared. */
    @Override
    public int resetPerks(Player player) {
        int xp = getResetXP();
        perks.clear();
        activeAbility = "";
        shieldOn = false;
        cloakOn = false;
        requestUpdate();
        return xp;
    }

    // ---------------------------------------------------------------- saving

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("Android", android);
        tag.putInt("TurningTime", turningTime);
        tag.putString("ActiveAbility", activeAbility);
        tag.put("Perks", perks.save());
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        CompoundTag items = new CompoundTag();
        for (int i = 0; i < PART_SLOTS; i++) {
            String key = Integer.toString(i);
            if (!parts.getItem(i).isEmpty()) {
                ItemStack.OPTIONAL_CODEC.encodeStart(ops, parts.getItem(i)).ifSuccess(item -> items.put(key, item));
            }
        }
        tag.put("Parts", items);
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider registries, CompoundTag tag) {
        android = tag.getBooleanOr("Android", false);
        turningTime = tag.getIntOr("TurningTime", 0);
        activeAbility = tag.getStringOr("ActiveAbility", "");
        shieldOn = tag.getBooleanOr("ShieldOn", false);
        cloakOn = tag.getBooleanOr("CloakOn", false);
        shieldUntil = tag.getLongOr("ShieldUntil", 0);
        nextTeleportTime = tag.getLongOr("NextTeleportTime", 0);
        nextShockwaveTime = tag.getLongOr("NextShockwaveTime", 0);
        perks.load(tag.getCompoundOrEmpty("Perks"));
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        CompoundTag items = tag.getCompoundOrEmpty("Parts");
        for (int i = 0; i < PART_SLOTS; i++) {
            Tag item = items.get(Integer.toString(i));
            parts.getItems().set(i, item == null ? ItemStack.EMPTY
                    : ItemStack.OPTIONAL_CODEC.parse(ops, item).result().orElse(ItemStack.EMPTY));
        }
        requestUpdate();
    }
}
