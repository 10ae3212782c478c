package com.galdarix.galdarix.Presentation.mercato.content;

public class Price {
}
