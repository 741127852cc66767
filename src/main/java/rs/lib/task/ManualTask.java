package rs.lib.task;

/**
 * Does nothing when started; finishes when someone calls done().
 */
public class ManualTask extends Task {
}
