// Backend replacement for the app's server: a small multipart/form-data parser (fields and file parts).
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {

    /** One part: a field (filename null) or an uploaded file. */
    static final class Part {
        String name = "";
        String filename;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)(?:^|;)\\s*filename=\"([^\"]*)\"");

    private Multipart() {
    }

    /** Splits a body by the boundary named in the Content-Type header. */
    static List<Part> parse(byte[] body, String contentType) {
        List<Part> parts = new ArrayList<Part>();
        String boundary = boundaryOf(contentType);
        if (boundary == null) {
            return parts;
        }
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        if (pos < 0) {
            return parts;
        }
        pos += first.length;
        while (pos + 1 < body.length) {
            if (body[pos] == '-' && body[pos + 1] == '-') {
                break; // closing delimiter
            }
            if (body[pos] == '\r' && body[pos + 1] == '\n') {
                pos += 2;
            }
            int headersEnd = indexOf(body, headerEnd, pos);
            if (headersEnd < 0) {
                break;
            }
            String headers = new String(body, pos, headersEnd - pos, StandardCharsets.UTF_8);
            int dataStart = headersEnd + headerEnd.length;
            int dataEnd = indexOf(body, next, dataStart);
            if (dataEnd < 0) {
                break;
            }
            Part part = new Part();
            part.data = Arrays.copyOfRange(body, dataStart, dataEnd);
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    String value = line.substring(line.indexOf(':') + 1);
                    Matcher m = NAME.matcher(value);
                    if (m.find()) {
                        part.name = m.group(1);
                    }
                    m = FILENAME.matcher(value);
                    if (m.find()) {
                        part.filename = m.group(1);
                    }
                }
            }
            parts.add(part);
            pos = dataEnd + next.length;
        }
        return parts;
    }

    private static String boundaryOf(String contentType) {
        for (String piece : contentType.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                String b = p.substring("boundary=".length());
                if (b.length() > 1 && b.startsWith("\"") && b.endsWith("\"")) {
                    b = b.substring(1, b.length() - 1);
                }
                return b.isEmpty() ? null : b;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
