/*
 * Holds the constants for two armor materials, each tied to an equipment asset key under the
 * garnevex namespace.
 */
package garnevex.core.armor;

import java.util.Map;

import garnevex.common.tags.OverdriveTags;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.EquipmentAssets;

public final class MOArmorMaterial {
	/**
	 * Equipment asset of the Tritanium armor set.
	 */
	public static final ResourceKey<EquipmentAsset> TRITANIUM_ASSET = ResourceKey.create(EquipmentAssets.ROOT_ID, Identifier.fromNamespaceAndPath("garnevex", "tritanium"));
	/**
	 * Static fields initialize in textual order, so the asset key above must stay declared before
	 * this material, or the material would capture null; the first argument is a durability
	 * multiplier scaled per armor piece, and the map gives defense points per piece.
	 */
	public static final ArmorMaterial TRITANIUM_ARMOR_MATERIAL = new ArmorMaterial(33,
		Map.of(ArmorType.BOOTS, 3, ArmorType.LEGGINGS, 6, ArmorType.CHESTPLATE, 8, ArmorType.HELMET, 3, ArmorType.BODY, 11), 16,
		SoundEvents.ARMOR_EQUIP_NETHERITE, 2.0f, 0.1f, OverdriveTags.Items.INGOT_TRITANIUM, TRITANIUM_ASSET);

	/**
	 * Zero-protection armor material of the Spacetime Equalizer.
	 */
	public static final ResourceKey<EquipmentAsset> SPACETIME_EQUALIZER_ASSET = ResourceKey.create(EquipmentAssets.ROOT_ID, Identifier.fromNamespaceAndPath("garnevex", "spacetime_equalizer"));
	/**
	 * All defense, toughness and knockback values are zero, so wearing it adds no protection;
	 * repairs use the iron armor repair tag.
	 */
	public static final ArmorMaterial SPACETIME_EQUALIZER_MATERIAL = new ArmorMaterial(15,
		Map.of(ArmorType.BOOTS, 0, ArmorType.LEGGINGS, 0, ArmorType.CHESTPLATE, 0, ArmorType.HELMET, 0, ArmorType.BODY, 0),
		9, SoundEvents.ARMOR_EQUIP_IRON, 0.0f, 0.0f, ItemTags.REPAIRS_IRON_ARMOR, SPACETIME_EQUALIZER_ASSET);

	/**
	 * Only the static constants are used, so no instance is ever created.
	 */
	private MOArmorMaterial() {
	}
}
