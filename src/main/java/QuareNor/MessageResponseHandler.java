package QuareNor;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the chat message records handed in until the handler takes them.
 */
public class MessageResponseHandler {

    /**
     * Volatile, so a list swapped in through setStr is seen at once by the worker threads.
     */
    private static volatile List<String> str = new ArrayList<>();

    public static List<String> getStr() {
        return str;
    }

    public static void setStr(List<String> str) {
        MessageResponseHandler.str = str;
    }
}
