// Stand-in for the colour picker library (not on the registries): the wheel types this app names.
package com.flask.colorpicker;

public class ColorPickerView {
    public enum WHEEL_TYPE {
        /** A colour wheel: hues around the rim, paler towards white at the centre. */
        CIRCLE
    }
}
