package de.obmerex.usf.memory;

/**
 * Listens to changes within a {@link Memory} instance.
 */
public interface MemoryChangeListener<Item>
{
	/**
	 * Sent by memorise after an item has been added.
	 */
	public static final int ITEM_MEMORISED = 0;
	
	/**
	 * Sent by forget() and step() when an item is dropped.
	 */
	public static final int ITEM_FORGOTTEN = 1;
	
	/**
	 * Invoked by the {@link Memory} instance every time an item changed.
	 * 
	 * @param item Changed item
	 * @param type Change operation type
	 */
	public void changed ( Item item, int type );
}
