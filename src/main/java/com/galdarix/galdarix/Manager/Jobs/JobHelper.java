package com.galdarix.galdarix.Manager.Jobs;

public class JobHelper {
}
