package app.model;

/**
 * Writes the fields of one kind of Message through a FieldWriter.
 */
public interface MessageWriter {

    void writeTo(Message message, FieldWriter writer);
}
