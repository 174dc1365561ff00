/*
 * Checks Datahandler's static text filters on chat record strings, with no database or models
 * needed.
 */
package QuareNor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class FiltersTest {

    @Test
    void chatRecordsAreCutAndFilteredToTheirText() {
        List<String> records = List.of(
                "Message{author: bob, content: (Counter-Terrorist) nice shot mate}",
                "Message{author: bob, content: are you there?}",
                "Message{author: bob, content: !play despacito}",
                "Message{author: bob, content: ok}",
                "Message{author: bob, embed: picture.png}");

        // A record with no content field is expected to be dropped; for the rest, the text after
        // "content: " up to the closing brace is kept.
        List<String> contents = Datahandler.cutContent(records);
        assertEquals(List.of("(Counter-Terrorist) nice shot mate", "are you there?", "!play despacito", "ok"), contents);

        // Filtering is expected to drop the team prefix, the bang command and ok, and to turn the
        // trailing question mark into :wlenny:.
        assertEquals(List.of("nice shot mate", "are you there :wlenny:"), Datahandler.filterContent(contents));
    }

    @Test
    void whiteSpaceIsTakenFromEmotes() {
        assertEquals("so :wlenny:", Datahandler.removeWhiteSpaceFromEmotes("so :wlenny: "));
        assertEquals("no emote here", Datahandler.removeWhiteSpaceFromEmotes("no emote here"));
    }

    @Test
    void longDigitRunsAreCutFromEmotes() {
        List<String> texts = List.of("hi <:pepe:123456789012345678> all", "hi <:pepe:12345678901234567> all", "call 12345",
                "hi <:pepe:1234567890123456789> all");
        // Expected: eighteen digits cut to one together with the closing >, seventeen left as they
        // are, five digits outside an emote kept, and nineteen cut to one with the > kept.
        assertEquals(List.of("hi <:pepe:1 all", "hi <:pepe:12345678901234567> all", "call 12345", "hi <:pepe:1> all"),
                Datahandler.cutLongsFromEmotes(texts));
    }
}
