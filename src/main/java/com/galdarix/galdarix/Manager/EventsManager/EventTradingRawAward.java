/*
 * Inherits every table and method of EventFactoryDealsAward unchanged and only hides TAG_LOG with
 * its own class name.
 */
package com.galdarix.galdarix.Manager.EventsManager;

/**
 * Reward table for the trading raw event: the same position bands, cash and bonuses as the factory
 * deals event (EventFactoryDealsAward), tagged with the given IDEventUI.
 */
public class EventTradingRawAward extends EventFactoryDealsAward {
    public static final String TAG_LOG = EventTradingRawAward.class.getSimpleName();
}
