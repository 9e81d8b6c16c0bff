package de.obmerex.usf.memory;

import de.obmerex.usf.util.Stepable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * This class can be used to represent an agents memory. It basically
 * implements a priority queue but wraps items with a retention value,
 * which stores the number of steps after which an item is forgotten.
 * The default retention value can be changed at any time. Newly added
 * items will take the default retention value as initial retention value.
 * The stored retention value can be queried for any item in memory.
 */
public class Memory<Item> implements Iterable<Item>, Stepable
{
	/**
	 * Special capacity value to indicate that the number of items in
	 * memory is not limited.
	 */
	public static final int UNLIMITED_CAPACITY = -1;
	
	/**
	 * Special retention value to indicate that items are not forgotten
	 * if their TTL reaches zero.
	 */
	public static final int UNLIMITED_RETENTION = -2;
	
	/**
	 * Holds the memory content as well as the information on the lifetime of
	 * the items in memory stored in a {@link PriorityBlockingQueue} ascending ordered
	 * by the time the items were originally added to the memory.
	 */
	PriorityBlockingQueue<MemoryItemWrapper> memory;
	
	/**
	 * When true, items are ordered by the insertion counter n. When false, they are ordered by the
	 * step in which they were memorised, so items from the same step tie.
	 */
	boolean strictFIFO = false;
	
	/**
	 * Maximum allowed number of items in memory.
	 */
	int capacity;

	/**
	 * The number of steps after which an item is forgotten.
	 */
	int defaultRetentionTime;
	
	/**
	 * A counter which is used to store information on
	 * in which order items have been added to the memory.
	 */
	int n = 0;
	
	/**
	 * The current simulation step. It is used as the time stamp for new items unless strictFIFO is
	 * set, and step() advances it by one.
	 */
	int step;
	
	/**
	 * Listeners are called in no fixed order, and an equal listener is registered only once.
	 */
	private Set<MemoryChangeListener<Item>> listeners = new HashSet<MemoryChangeListener<Item>>();
	

	/**
	 * The queue head is the wrapper with the smallest time stamp; forget() and capacity trimming
	 * remove it first.
	 */
	public class MemoryItemWrapper implements Comparable<MemoryItemWrapper>
	{
		Item item;
		int retentionTime;
		int timeStamp;
		
		MemoryItemWrapper ( Item item, int retentionTime )
		{
			// Takes the next counter value, so FIFO time stamps strictly increase within one
			// Memory instance.
			this ( item, retentionTime, n++ );
		}
		
		MemoryItemWrapper ( Item item, int retentionTime, int timeStamp )
		{
			this.item = item;
			this.retentionTime = retentionTime;
			this.timeStamp = timeStamp;
		}
		
		public Item getItem ( )
		{
			return item;
		}
		
		public int getRetentionTime ( )
		{
			return retentionTime;
		}
		
		public void step ( )
		{
			// do not decrease if retention is unlimited
			if ( retentionTime > 0 )
			{
				// Only positive values count down. UNLIMITED_RETENTION (-2) and 0 stay unchanged,
				// so unlimited items never reach the zero check in step().
				retentionTime--;
			}
		}
		
	  /**
	   * Orders wrapped items ascending by their time stamps.
	   */
	  public int compareTo ( MemoryItemWrapper other ) 
	  {
			return timeStamp - other.timeStamp; // sort in ascending order
		}
	}
	
	/**
	 * Creates a new memory instance without a limit for the capacity but with
	 * no forgetting. The second condition can be changed with 
	 * {@link #setDefaultRetentionTime(int)}.
	 */
	public Memory ( )
	{
		// Unlimited capacity, no forgetting, and the step counter starts at 0.
		this ( UNLIMITED_CAPACITY, UNLIMITED_RETENTION );
	}
	
	/**
	 * Creates a new memory instance with the given maximum capacity and the
	 * given default retention time. Use 0 to limit the capacity to zero.
	 * No item can be memorised in this case.
	 * 
	 * @param capacity
	 * @param defaultRetentionTime
	 */
	public Memory ( int capacity, int defaultRetentionTime )
	{
		this ( capacity, defaultRetentionTime, 0 );
	}
	
	/**
	 * Creates a new memory instance with the given maximum capacity, the
	 * given default retention time. Use 0 to limit the capacity to zero.
	 * No item can be memorised in this case. The current simulation step
	 * counter {@code step} is used as time stamp for newly memorised items
	 * unless strict FIFO ordering is enabled.
	 * 
	 * @param capacity
	 * @param defaultRetentionTime
	 * @param startStep
	 */
	public Memory ( int capacity, int defaultRetentionTime, int startStep )
	{
		// The queue itself is unbounded; memorise and setCapacity enforce the capacity.
		memory = new PriorityBlockingQueue<MemoryItemWrapper> ( );
		this.capacity = capacity;
		this.defaultRetentionTime = defaultRetentionTime;
		this.step = startStep;
	}
	
	/**
	 * Matches by identity (==), not equals(). Returns the first wrapper found in queue iteration
	 * order, or null if the item is absent.
	 */
	private MemoryItemWrapper getMemoryItemWrapper ( Item item )
	{
		for ( MemoryItemWrapper wrapped : memory )
		{
			if ( wrapped.item == item )
			{
				return wrapped;
			}
		}
		return null;
	}
	
	/**
	 * Sets whether the memory uses the current step or the time order by which
	 * items are memorised as order discriminator.
	 */
	public void setStrictFIFO ( boolean strictFIFO )
	{
		this.strictFIFO = strictFIFO;
	}
	
	/**
	 * Returns whether the memory uses the current step or the time order by
	 * which items are memorised as order discriminator.
	 */
	public boolean isStrictFIFO ( )
	{
		return strictFIFO;
	}
	
	/**
	 * Returns the memory capacity.
	 */
	public int getCapacity ( )
	{
		return capacity;
	}
	
	/**
	 * Sets the memory capacity.
	 */
	public void setCapacity ( int capacity )
	{
		// Trims only when going from unlimited to a limit, or when shrinking to a smaller
		// non-negative limit. For example, 5 items and capacity 3 forgets the two oldest, and
		// listeners hear of each. Raising the limit keeps every item.
		if (	( this.capacity == UNLIMITED_CAPACITY && capacity != UNLIMITED_CAPACITY ) 
				||
					( capacity >= 0 && capacity < this.capacity )
				)
		{
			while ( memory.size ( ) > capacity )
			{
				forget ( );
			}
		}
		
		this.capacity = capacity;
	}

	/**
	 * Returns the default time to live (TTL) of an item in memory. The TTL
	 * is specified as the number of steps after which the item is forgotten.
	 *
	 */
	public int getDefaultRetentionTime ( )
	{
		return defaultRetentionTime;
	}
	
	/**
	 * Sets the default time to live (TTL) of an item in memory. The TTL
	 * is specified as the number of steps after which the item is forgotten.
	 */
	public void setDefaultRetentionTime ( int defaultRetentionTime )
	{
		this.defaultRetentionTime = defaultRetentionTime;
	}

	/**
	 * Returns the stored remaining time to live (TTL) of the given item in memory.
	 */
	public int getTimeToLive ( Item item )
	{
		MemoryItemWrapper wrapped = getMemoryItemWrapper ( item );
		if ( wrapped != null )
		{
			return wrapped.getRetentionTime ( );
		}
		else
		{
			// Items that are not in memory also report 0.
			return 0;
		}
		
	}
	
	/**
	 * Forgets the oldest item in memory.
	 */
	public void forget ( )
	{
		// Removes the item with the smallest time stamp. The memory must not be empty, because
		// poll returns null in that case.
		Item item = memory.poll ( ).getItem ( );
		informListeners ( item, MemoryChangeListener.ITEM_FORGOTTEN );
	}
	
	/**
	 * Memorises an item with the default retention time.
	 * 
	 * @param item The item to memorise.
	 */
	public boolean memorise ( Item item )
	{
		return memorise ( item, defaultRetentionTime );
	}
	
	/**
	 * Memorises an item. If the memory is full, the oldest item is
	 * forgotten first.
	 * 
	 * @param item The item to memorise.
	 * @param retentionTime The number of steps after which the item is forgotten.
	 */
	public boolean memorise ( Item item, int retentionTime )
	{
		// Capacity 0 stores nothing. A positive capacity forgets the oldest item first when full,
		// and UNLIMITED_CAPACITY (-1) never evicts.
		if ( capacity == 0 )
		{
			// cannot memorise anything
			// TODO: throw some exception
			return false;
		}

		// check whether there is still space in memory
		if ( capacity > 0 && memory.size ( ) >= capacity )
		{
			// forget oldest item
			forget ( );
		}
		
		// now try to add the new item
		boolean added = false;
		
		// FIFO wrappers take the insertion counter n; otherwise the current step is the time
		// stamp.
		if ( strictFIFO )
		{
			added = memory.add ( new MemoryItemWrapper ( item, retentionTime ) );
		}
		else
		{
			added = memory.add ( new MemoryItemWrapper ( item, retentionTime, step ) );
		}
		
		// TODO: this might not be a good idea...
		if ( added )
		{
			// If the memory was full, listeners have already received ITEM_FORGOTTEN for the
			// evicted item before this call.
			informListeners ( item, MemoryChangeListener.ITEM_MEMORISED );
		}
		
		return added;
	}
	
	/**
	 * Returns the number of items stored in memory.
	 */
	public int size ( )
	{
		return memory.size ( );
	}
	
	/**
	 * Counts down retention, removes items that reached 0, then increments step. For example,
	 * retention 3 survives two calls and is removed on the third; retention 0 is removed on the
	 * next call.
	 */
	public void step ( )
	{
		// decrease retention time for all wrapped items
		for ( MemoryItemWrapper wrappedItem : memory )
		{
			wrappedItem.step ( );
		}
		
		// Expired wrappers are collected only after every retention time has been decreased, and
		// are removed afterwards.
		ArrayList<MemoryItemWrapper> toForget = new ArrayList<MemoryItemWrapper> ( );
		// remove all items with zero retention from memory
		for ( MemoryItemWrapper wrappedItem : memory )
		{
			if ( wrappedItem.getRetentionTime ( ) == 0 )
			{
				toForget.add ( wrappedItem );
			}
		}
		for ( MemoryItemWrapper wrappedItem : toForget )
		{
			// Listeners are informed once per removed item, in queue iteration order, which is not
			// time stamp order.
			memory.remove ( wrappedItem );
			
			informListeners ( wrappedItem.getItem ( ), MemoryChangeListener.ITEM_FORGOTTEN );
		}
		
		// increase global step counter
		step++;
	}
	
	/**
	 * @return the memory content as a string representation
	 */
	@SuppressWarnings ( "unchecked" )
	public String toString ( )
	{
		StringBuffer str = new StringBuffer ( );
		str.append ( "[ " );
		str.append ( "\n" );
		int i = 0;
		// Snapshot of the wrappers, used to look up each item's TTL while the items are listed
		// oldest first.
		Object[] wrappedItems = memory.toArray ( );
		MemoryItemWrapper wrapped = null;
		for ( Item item : this )
		{
			str.append ( "(#" + ( ++i ) + ") " );
			for ( int j = 0; j < wrappedItems.length; j++ )
			{
				if ( ( ( MemoryItemWrapper )wrappedItems[j] ).item == item )
				{
					wrapped = ( MemoryItemWrapper ) wrappedItems[j];
					break;
				}
			}
			// UNLIMITED_RETENTION prints as unlimited; other values print as numbers.
			str.append ( wrapped.item + " {TTL=" + ( wrapped.getRetentionTime ( ) == UNLIMITED_RETENTION ? "unlimited" : wrapped.getRetentionTime ( ) ) + "} " );
			str.append("\n");
		}
		str.append ( "]" );
		str.append ( "\nNumber of items in memory = " + memory.size ( ) );
		str.append ( "\nMemory capacity = " + ( capacity < 0 ? "unlimited" : capacity ) );
		str.append ( "\nDefault retention time = " + ( defaultRetentionTime < 0 ? "unlimited" : defaultRetentionTime ) );
		
		return str.toString ( );
	}

	/**
	 * Iterating the queue directly gives no particular order, so a copy is drained with poll to
	 * list items by ascending time stamp. The iterator works on a snapshot: later memorise or step
	 * calls do not affect it, and its remove does not change the memory.
	 */
	public Iterator<Item> iterator ( )
	{
		ArrayList<Item> items =  new ArrayList<Item> ( );
		
		PriorityBlockingQueue<MemoryItemWrapper> temp =
			new PriorityBlockingQueue<MemoryItemWrapper> ( memory );
		
		while ( ! temp.isEmpty ( ) )
		{
			items.add ( temp.poll ( ).getItem ( ) );
		}
		
		return items.iterator ( );
	}
	
	
	/**
	 * Informs all registered {@link MemoryChangeListener} about the given
	 * item being changed in the memory. The given int represents the type of
	 * the operation.
	 * 
	 * @param item
	 * @param type
	 */
	protected void informListeners ( Item item, int type )
	{
		for ( MemoryChangeListener<Item> mcl : listeners )
		{
			mcl.changed ( item, type );
		}
	}
	
	/**
	 * Adds the given {@link MemoryChangeListener} to the list of listeners
	 * known to this instance.
	 * 
	 * @param mcl
	 */
	public void addMemoryChangeListener ( MemoryChangeListener<Item> mcl )
	{
		listeners.add ( mcl );
	}
	
	/**
	 * Removes the given {@link MemoryChangeListener} from the list of listeners
	 * known to this {@link Memory} instance.
	 * 
	 * @param mcl
	 * @return {@code true} if the listeners list contained the given listener
	 */
	public boolean removeMemoryChangeListener ( MemoryChangeListener<Item> mcl )
	{
		return listeners.remove ( mcl );
	}
}
