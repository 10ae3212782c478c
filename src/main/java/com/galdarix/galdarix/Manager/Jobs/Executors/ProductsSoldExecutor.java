package com.galdarix.galdarix.Manager.Jobs.Executors;

public class ProductsSoldExecutor {
}
