package com.galdarix.galdarix.Utilities.Formatter;

public class DateTimeFormatter {
}
