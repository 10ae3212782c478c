package com.galdarix.galdarix.Manager.IndustriesActionsManager;

public class IndustriesActionsAssetManager {
}
