package telmenix.component;

/**
 * A node of an {@link ITree}.
 */
public interface ITreeCell extends IEditable {
}
