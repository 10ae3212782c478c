package com.galdarix.galdarix.Presentation.datiEconomici;

public class FiscalPeriod {
}
