// Stand-in for MPAndroidChart's chart description text.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    /**
     * Starts empty and is never drawn, unlike the library's default label.
     */
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }
}
