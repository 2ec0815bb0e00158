package app.model;

import java.nio.charset.Charset;

public final class Encoding {
    // Strings are written as UTF-8 bytes.
    public static final Charset CHARSET = Charset.forName("UTF-8");
}
