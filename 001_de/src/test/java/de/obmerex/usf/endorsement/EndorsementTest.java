/*
 * Unit checks for endorsement ranking and for Memory, the store that holds endorsements. A
 * PlainRanking weighs each endorsee's tallies by the scheme's values. Memory drops items when
 * their retention runs out at step(), when it is over capacity, and when its capacity is lowered,
 * and it tells change listeners which items went.
 */
package de.obmerex.usf.endorsement;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

import org.junit.jupiter.api.Test;

import de.obmerex.usf.endorsement.functions.PlainRanking;
import de.obmerex.usf.memory.Memory;
import de.obmerex.usf.memory.MemoryChangeListener;

class EndorsementTest {

	@Test
	void rankingOrdersEndorseesByTheirWeightedTallies() {
		EndorsementScheme scheme = new EndorsementScheme("test");
		scheme.put("good", 2);
		scheme.put("bad", -1);
		Memory<Endorsement> memory = new Memory<Endorsement>(Memory.UNLIMITED_CAPACITY, 10);
		memory.memorise(new Endorsement("good", "a", 0));
		memory.memorise(new Endorsement("bad", "a", 0));
		memory.memorise(new Endorsement("good", "b", 0));
		memory.memorise(new Endorsement("good", "b", 0));
		memory.memorise(new Endorsement("bad", "c", 0));
		memory.memorise(new Endorsement("good", "d", 0));
		memory.memorise(new Endorsement("bad", "d", 0));
		// Tallies traced: a gets 2 - 1 = 1, b gets 2 + 2 = 4, c gets -1 and d gets 2 - 1 = 1, so c
		// ranks first and b last.
		PlainRanking oev = new PlainRanking();
		assertEquals(1.0, oev.getValue("a", scheme, memory));
		assertEquals(4.0, oev.getValue("b", scheme, memory));
		SortedSet<Object> ranking = oev.rankAll(scheme, memory);
		assertEquals("b", ranking.last());
		assertEquals("c", ranking.first());
		assertEquals(4, ranking.size(), "a and d, equally endorsed, are both ranked");
	}

	@Test
	void memoryForgetsAfterRetentionAndWhenFull() {
		// Going by the steps below, this is capacity 2 with a default retention of 3 steps; second
		// is given its own retention of 1.
		Memory<String> memory = new Memory<String>(2, 3);
		memory.memorise("first");
		memory.memorise("second", 1);
		memory.step();
		assertEquals(1, memory.size(), "retention 1 ends after one step");
		memory.memorise("third");
		memory.memorise("fourth");
		assertEquals(2, memory.size());
		assertFalse(memory.iterator().next().equals("first"), "the oldest is forgotten when full");
		// third and fourth were memorised one step in, so their 3-step retention lasts through
		// these two steps and ends at the next.
		memory.step();
		memory.step();
		assertEquals(2, memory.size());
		memory.step();
		assertEquals(0, memory.size());
	}

	@Test
	void loweringTheCapacityTellsListenersOfTheItemsForgotten() {
		Memory<String> memory = new Memory<String>(Memory.UNLIMITED_CAPACITY, 10);
		memory.setStrictFIFO(true);
		List<String> forgotten = new ArrayList<String>();
		memory.addMemoryChangeListener((item, type) -> {
			if (type == MemoryChangeListener.ITEM_FORGOTTEN) forgotten.add(item);
		});
		memory.memorise("first");
		memory.memorise("second");
		memory.memorise("third");
		// Under strict FIFO the two oldest items go, in the order they were memorised.
		memory.setCapacity(1);
		assertEquals(List.of("first", "second"), forgotten);
	}
}
