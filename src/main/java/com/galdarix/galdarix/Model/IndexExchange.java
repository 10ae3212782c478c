package com.galdarix.galdarix.Model;

public class IndexExchange {
}
