package com.garvonia.rellotcat;

import java.io.Serializable;

/**
 * One background choice: drawable id, display name (null when no name was found) and checkbox
 * state. It is Serializable, so every field must stay serializable.
 */
public class FonsItem implements Serializable {
    private int pictureResId;
    private String fonsname;
    private boolean isCheckboxChecked;  // Propiedad para el estado del checkbox

    // Getters y Setters para pictureResId y fonsname
    public int getPictureResId() {
        return pictureResId;
    }

    public void setPictureResId(int pictureResId) {
        this.pictureResId = pictureResId;
    }

    public String getFonsname() {
        return fonsname;
    }

    public void setFonsname(String fonsname) {
        this.fonsname = fonsname;
    }

    // Getter y Setter para isCheckboxChecked
    public boolean isCheckboxChecked() {
        return isCheckboxChecked;
    }

    public void setCheckboxChecked(boolean isCheckboxChecked) {
        this.isCheckboxChecked = isCheckboxChecked;
    }
}
