/*
 * Checks one economic year of the saem model on four arable parcels: two partnership members share
 * the fee, one owner maintains its own channel, and one without maintenance is fined.
 */
package saem.logic;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ModelTest {

	@Test
	void economicYearChargesCostsFeesAndFines() {
		ModelConfiguration mc = new ModelConfiguration();
		mc.parcelArea = 2;
		mc.personalChannelMaintananceCost = 30;
		mc.baseWaterPartnershipFee = 100;
		mc.notMaintainedChannelFine = 50;
		mc.landUseTypeDefinitions = new LandUseTypeDefinition[] {new LandUseTypeDefinition("arable", 10, 5)};
		mc.parcelOwnerConfigurations = new ParcelOwnerConfiguration[] {
				new ParcelOwnerConfiguration("member1", 0, true), new ParcelOwnerConfiguration("member2", 0, true),
				new ParcelOwnerConfiguration("self", 0, false), new ParcelOwnerConfiguration("none", 0, false)};
		mc.parcelConfigurations = new ParcelConfiguration[] {new ParcelConfiguration("arable", "member1", true),
				new ParcelConfiguration("arable", "member2", true), new ParcelConfiguration("arable", "self", true),
				new ParcelConfiguration("arable", "none", false)};
		Model model = new Model();
		model.configure(mc);
		for (int i = 0; i < 4; i++) model.getParcel(i).setYield(20);
		model.getParcel(3).getOwner().setFined(true);
		model.stepYear();
		// Revenues 20 * 5 = 100, production cost 2 * 10 = 20.
		assertEquals(50, model.getWaterPartnershipFee());
		// A fee of 100 shared by two members is 50 each, so parcel 0 keeps 100 - 20 - 50 = 30;
		// parcel 2 pays its own channel cost of 30 instead.
		assertEquals(100 - 20 - 50, model.getParcel(0).getProfit());
		assertEquals(100 - 20 - 30, model.getParcel(2).getProfit());
		assertEquals(100 - 20 - 50, model.getParcel(3).getProfit(), "fined for the unmaintained channel");
		// The owner's wealth of 30 equals this year's profit of parcel 0.
		assertEquals(30, model.getParcel(0).getOwner().getWealth());
		assertEquals(0, model.getParcel(0).getYield(), "yield is used up");
		// With member2 out, member1 is the only member and carries the full fee of 100.
		model.getParcel(1).getOwner().setWaterPartnershipMember(false);
		model.stepYear();
		assertEquals(100, model.getWaterPartnershipFee(), "one member pays the whole fee");
	}
}
