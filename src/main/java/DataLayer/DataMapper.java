/*
 * Stores and reads back the two tables over JDBC: one of plain strings and one of scored string
 * pairs. Each public method opens its own connection through getConnection, which reloads
 * database.properties on every call, and try-with-resources closes the connection, statement and
 * result set. Every SQLException or IOException is wrapped in a CustomError with a short message,
 * so callers handle one checked type. createTables has to run before the reads and inserts, which
 * assume both tables exist. Reads sort by the auto-increment id, so rows come back in insertion
 * order. Inserts send the whole list as one batch.
 */
package DataLayer;

import QuareNor.CustomError;
import QuareNor.SimilarityMatrix;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The handler's storage over JDBC: a table of the stored strings and a table of the scored pairs
 * of strings. The connection settings come from database.properties on the classpath.
 */
public class DataMapper {

    /**
     * Reads the url, user and password keys afresh on each call; a key missing from the file is
     * passed on as null.
     */
    private static Connection getConnection() throws SQLException, IOException {
        Properties settings = new Properties();
        try (InputStream in = DataMapper.class.getResourceAsStream("/database.properties")) {
            settings.load(in);
        }
        return DriverManager.getConnection(settings.getProperty("url"), settings.getProperty("user"), settings.getProperty("password"));
    }

    public static void createTables() throws CustomError {
        try (Connection connection = getConnection(); Statement statement = connection.createStatement()) {
            // The utf8mb4 charset lets four-byte characters such as emoji be stored, which
            // DataMapperTest checks; IF NOT EXISTS makes a repeated call keep existing rows.
            statement.execute("CREATE TABLE IF NOT EXISTS Sentences (id INT AUTO_INCREMENT PRIMARY KEY, "
                    + "String TEXT NOT NULL) DEFAULT CHARSET=utf8mb4");
            // Pairs hold the full texts rather than ids of Sentences rows, so pair rows do not
            // depend on what the Sentences table holds.
            statement.execute("CREATE TABLE IF NOT EXISTS SimilarityMatrix (id INT AUTO_INCREMENT PRIMARY KEY, "
                    + "PrimaryString TEXT NOT NULL, SecondaryString TEXT NOT NULL, Distance DOUBLE NOT NULL) DEFAULT CHARSET=utf8mb4");
        } catch (SQLException | IOException ex) {
            throw new CustomError("creating the tables failed", ex);
        }
    }

    public static List<String> getAllStrings() throws CustomError {
        List<String> strings = new ArrayList<>();
        try (Connection connection = getConnection(); Statement statement = connection.createStatement();
                ResultSet rs = statement.executeQuery("SELECT String FROM Sentences ORDER BY id")) {
            while (rs.next()) {
                strings.add(rs.getString(1));
            }
        } catch (SQLException | IOException ex) {
            throw new CustomError("reading the strings failed", ex);
        }
        return strings;
    }

    public static List<SimilarityMatrix> getAllSementicMatrixes() throws CustomError {
        List<SimilarityMatrix> matrixes = new ArrayList<>();
        try (Connection connection = getConnection(); Statement statement = connection.createStatement();
                ResultSet rs = statement.executeQuery("SELECT PrimaryString, SecondaryString, Distance FROM SimilarityMatrix ORDER BY id")) {
            while (rs.next()) {
                // Only the two texts and the distance are stored, so both analysis caches of a
                // matrix read back here stay null.
                SimilarityMatrix SMX = new SimilarityMatrix(rs.getString(1), rs.getString(2));
                SMX.setDistance(rs.getDouble(3));
                matrixes.add(SMX);
            }
        } catch (SQLException | IOException ex) {
            throw new CustomError("reading the matrixes failed", ex);
        }
        return matrixes;
    }

    public static void InsertMYSQLStrings(List<String> strings) throws CustomError {
        try (Connection connection = getConnection();
                PreparedStatement statement = connection.prepareStatement("INSERT INTO Sentences (String) VALUES (?)")) {
            for (String string : strings) {
                statement.setString(1, string);
                statement.addBatch();
            }
            // All rows go out in one executeBatch call; an empty list adds no rows.
            statement.executeBatch();
        } catch (SQLException | IOException ex) {
            throw new CustomError("inserting the strings failed", ex);
        }
    }

    public static void insertSementicMatrixes(List<SimilarityMatrix> matrixes) throws CustomError {
        try (Connection connection = getConnection();
                PreparedStatement statement = connection.prepareStatement("INSERT INTO SimilarityMatrix (PrimaryString, SecondaryString, Distance) VALUES (?, ?, ?)")) {
            for (SimilarityMatrix SMX : matrixes) {
                statement.setString(1, SMX.getPrimaryString());
                statement.setString(2, SMX.getSecondaryString());
                // The distance goes into the DOUBLE column; the matrix's analysis caches are not
                // written.
                statement.setDouble(3, SMX.getDistance());
                statement.addBatch();
            }
            statement.executeBatch();
        } catch (SQLException | IOException ex) {
            throw new CustomError("inserting the matrixes failed", ex);
        }
    }
}
