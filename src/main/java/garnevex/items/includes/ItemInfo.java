/*
 * Mutable holder for one item's integer ID.
 */
package garnevex.items.includes;

public class ItemInfo
{
	/**
	 * Starts at zero; nothing checks its range.
	 */
	public int itemID;

	public ItemInfo()
	{
	}
}
