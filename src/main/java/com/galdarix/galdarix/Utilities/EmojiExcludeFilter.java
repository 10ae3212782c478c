package com.galdarix.galdarix.Utilities;

public class EmojiExcludeFilter {
}
