/*
 * Serves as the base class for tests that use the database. JUnit calls loadModels once per test
 * class, and calls emptyDatabase before every test, so each test starts with no rows in Sentences
 * or SimilarityMatrix.
 */
package QuareNor;

import DataLayer.DataMapper;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Tests on the real database: the models are loaded once, and the tests' own database
 * (src/test/resources/database.properties) is emptied before each test.
 */
abstract class TestDatabase {

    @BeforeAll
    static void loadModels() throws Exception {
        Datahandler.loadModels();
    }

    @BeforeEach
    void emptyDatabase() throws Exception {
        // The tables must exist before the DELETE statements run, or those statements would fail
        // on a new database.
        DataMapper.createTables();
        Properties settings = new Properties();
        // getResourceAsStream gives null when the file is missing, and Properties.load then throws
        // a NullPointerException.
        try (InputStream in = TestDatabase.class.getResourceAsStream("/database.properties")) {
            settings.load(in);
        }
        try (Connection connection = DriverManager.getConnection(settings.getProperty("url"), settings.getProperty("user"), settings.getProperty("password"));
                Statement statement = connection.createStatement()) {
            statement.execute("DELETE FROM Sentences");
            statement.execute("DELETE FROM SimilarityMatrix");
        }
    }
}
