package colorpicker;

/** Holds the picker's value controller. */
public final class ColorPickerController {
    public final HsvController hsvController;

    public ColorPickerController(HsvController hsvController) {
        this.hsvController = hsvController;
    }
}
