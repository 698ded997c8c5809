package com.lorbedex.plus.inoty.model;

/**
 * A font file name inside the "font_stt" asset folder.
 */
public class FontObjectModel {
    private String nameTypeLeft;

    public FontObjectModel(String nameTypeLeft) {
        this.nameTypeLeft = nameTypeLeft;
    }

    public String getNameTypeLeft() {
        return nameTypeLeft;
    }
}
