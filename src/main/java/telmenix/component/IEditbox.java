package telmenix.component;

/**
 * A text field.
 */
public interface IEditbox extends ILabel, IEditable {
}
