package com.galdarix.galdarix.Presentation.ProductSold.bestProducts;

public class BestProdDataObject {
}
