package com.galdarix.galdarix.InteractionManager;

public class DailyMissionsInteractionManager {
}
