package com.galdarix.galdarix;

public class Configuration {
}
