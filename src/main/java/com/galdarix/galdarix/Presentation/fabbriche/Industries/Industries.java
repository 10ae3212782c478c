package com.galdarix.galdarix.Presentation.fabbriche.Industries;

public class Industries {
}
