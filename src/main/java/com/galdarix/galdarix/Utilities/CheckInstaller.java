package com.galdarix.galdarix.Utilities;

public class CheckInstaller {
}
