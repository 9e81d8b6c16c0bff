/*
 * Keeps parcel-to-owner, channel and position maps alongside an owner-to-parcels map, updating
 * them together on add and remove. Land-use definitions are found by the parcel's type name.
 */
package de.obmerex.usf.sonare;

import java.util.HashMap;
import java.util.Vector;

import saem.logic.LandUseTypeDefinition;
import saem.logic.Parcel;


class ParcelRegistry {
	Model model;

	/**
	 * Stays null until assigned from outside; while it is null, every lookup returns null.
	 */
	LandUseTypeDefinition[] landUseTypeDefinitions=null;

	HashMap<Farmer,Vector<Parcel>> farmers2parcels
			= new HashMap<Farmer,Vector<Parcel>>();
	HashMap<Parcel,Farmer> parcels2farmers = new HashMap<Parcel,Farmer>();
	HashMap<Parcel,Integer> parcels2Channels = new HashMap<Parcel,Integer>();
	HashMap<Parcel,Integer> parcels2Positions = new HashMap<Parcel,Integer>();


	public ParcelRegistry(Model model) {
		super();
		this.model = model;
	}


	/**
	 * The per-parcel maps keep one entry per parcel, but the owner's Vector appends on every call,
	 * so adding a parcel twice lists it twice.
	 */
	public void addParcel(int channelNo, int position, Parcel parcel, Farmer owner) {
		Vector parcels = farmers2parcels.get(owner);
		if (parcels==null) parcels = new Vector();
		parcels.add(parcel);
			farmers2parcels.put(owner,parcels);
		parcels2farmers.put(parcel,owner);
		parcels2Channels.put(parcel,channelNo);
		parcels2Positions.put(parcel,position);
	}


	/**
	 * An unknown parcel is ignored. An emptied owner Vector stays in the map, so the owner's count
	 * becomes zero.
	 */
	public void removeParcel(Parcel parcel) {
		Farmer farmer = parcels2farmers.get(parcel);
		if (farmer!=null) {
			parcels2farmers.remove(parcel);
			parcels2Channels.remove(parcel);
			parcels2Positions.remove(parcel);
			((Vector)farmers2parcels.get(farmer)).remove(parcel);
		}
	}


	public Vector<Parcel> getParcelsOwnedBy(Farmer farmer) {
		return farmers2parcels.get(farmer);
	}


	/**
	 * A farmer never passed to addParcel has no Vector, so this throws NullPointerException.
	 */
	public int getNumberOfParcelsOwnedBy(Farmer farmer) {
		return getParcelsOwnedBy(farmer).size();
	}


	public Farmer getOwnerOf(Parcel parcel) {
		return parcels2farmers.get(parcel);
	}


	/**
	 * Unboxing throws NullPointerException for an unregistered parcel.
	 */
	public int getPositionOf(Parcel parcel) {
		return parcels2Positions.get(parcel).intValue();
	}

	
	public LandUseTypeDefinition getLandUseTypeDefinitionFor(Parcel parcel) {
		
		if (landUseTypeDefinitions==null) return null;

		String landType = parcel.getLandUseType().getName();

		LandUseTypeDefinition landUseTypeDefinition = null;
		// The first definition whose name matches wins; no match returns null.
		for (LandUseTypeDefinition element : landUseTypeDefinitions) {
			if (landType.equals(element.name)) {
				landUseTypeDefinition = element;
				break;
			}
		}
		return landUseTypeDefinition;
	}
	

}
