package com.galdarix.galdarix.Manager.EventsManager;

public class EventFactoryDealsAward {
}
