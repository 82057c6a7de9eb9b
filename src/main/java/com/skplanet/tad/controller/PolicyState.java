/*
 * Pairs one slot's snapshot and history, the unit PolicyManager caches and evaluates.
 */
package com.skplanet.tad.controller;

/**
 * state helper 
 *
 */
public class PolicyState {
	public PolicySnapshot snapshot;
	public PolicyHistory history;
	
	public PolicyState(PolicySnapshot snapshot, PolicyHistory history) {
		this.snapshot = snapshot;
		this.history = history;
	}
}
