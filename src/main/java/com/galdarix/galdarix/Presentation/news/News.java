package com.galdarix.galdarix.Presentation.news;

public class News {
}
