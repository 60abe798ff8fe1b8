package telmenix.component;

/**
 * A spinner, edited like a text field.
 */
public interface ISpinner extends IEditbox {
}
