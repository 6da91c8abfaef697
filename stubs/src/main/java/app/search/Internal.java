// Stand-in for protobuf-lite's Internal constants.
package app.search;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class Internal {
    public static final Charset UTF_8 = StandardCharsets.UTF_8;
}
