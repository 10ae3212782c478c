package com.galdarix.galdarix.Presentation.mercato.top_andamento;

public class IndustriesOwned {
}
