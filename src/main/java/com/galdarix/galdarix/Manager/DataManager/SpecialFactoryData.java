package com.galdarix.galdarix.Manager.DataManager;

public class SpecialFactoryData {
}
