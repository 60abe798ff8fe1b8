package telmenix.model.script;

/**
 * A test script.
 */
public interface Script {
}
