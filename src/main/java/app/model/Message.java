package app.model;

/**
 * Marks an object that a MessageWriter can write as a message or a group.
 */
public interface Message {
}
