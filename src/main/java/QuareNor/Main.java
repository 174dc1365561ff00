package QuareNor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The start: a console chat. Each line read is handed in as a chat message record, the handler
 * stores and pairs what it has collected, and its answer is printed. It ends with the input, once
 * the handler's worker threads are done.
 */
public class Main {

    public static void main(String[] args) throws Exception {
        // Models load before any line is read, because scoring cannot run without them.
        Datahandler.loadModels();
        Datahandler.instance.initiateMYSQL();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            // The line is wrapped in the record shape the handler cuts content from.
            // checkIfUpdateStrings takes this list and leaves it empty.
            MessageResponseHandler.getStr().add("Message{content: " + line + "}");
            Datahandler.instance.checkIfUpdateStrings();
            Datahandler.instance.checkIfUpdateMatrixes();
            System.out.println(Datahandler.instance.getResponseMsg(line));
        }
    }
}
