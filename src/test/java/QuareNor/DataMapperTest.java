/*
 * Round-trips strings and a scored pair through DataMapper, and checks that a failed statement
 * reaches the caller as CustomError.
 */
package QuareNor;

import DataLayer.DataMapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class DataMapperTest extends TestDatabase {

    @Test
    void storesStringsAndMatrixesAndReadsThemBack() throws Exception {
        // The emoji checks that four-byte characters survive storage and reading.
        DataMapper.InsertMYSQLStrings(List.of("how are you doing", "fine thanks :wlenny: 😀"));
        SimilarityMatrix SMX = new SimilarityMatrix("how are you doing", "fine thanks :wlenny: 😀");
        SMX.setDistance(1234.5);
        DataMapper.insertSementicMatrixes(List.of(SMX));
        // Creating the tables again keeps what they hold.
        DataMapper.createTables();

        // The order must match insertion, since reads sort by id.
        assertEquals(List.of("how are you doing", "fine thanks :wlenny: 😀"), DataMapper.getAllStrings());
        List<SimilarityMatrix> matrixes = DataMapper.getAllSementicMatrixes();
        assertEquals(1, matrixes.size());
        assertEquals("how are you doing", matrixes.get(0).getPrimaryString());
        assertEquals("fine thanks :wlenny: 😀", matrixes.get(0).getSecondaryString());
        assertEquals(1234.5, matrixes.get(0).getDistance());
    }

    @Test
    void failedStatementBecomesCustomError() {
        // A null string breaks the NOT NULL column, so the driver's SQLException comes back
        // wrapped.
        assertThrows(CustomError.class, () -> DataMapper.InsertMYSQLStrings(Arrays.asList((String) null)));
        // A null primary text fails the same way in the pair table.
        assertThrows(CustomError.class, () -> DataMapper.insertSementicMatrixes(List.of(new SimilarityMatrix(null, "text"))));
    }
}
